package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.dao.RoleDAO;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.acl.SyncROLEProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import org.apache.log4j.Logger;

public class RoleFacade extends BaseFacade {

	private static final Logger log = Logger.getLogger(RoleFacade.class.getName());

	/**
	 * 권한 목록
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listRole(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
		SQLData listData = null;
		boolean isSysAdmin = user.isSysAdmin();
		boolean isCompanyAdmin = user.isCompanyAdmin();
		boolean isGwAdmin = user.isGwAdmin();
		formData.setObject("companyId", user.getCompanyId());
		String srchTarget = "";
		if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget"); // 검색대상
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);
		}
		listData = roleDAO.queryRole(formData, isSysAdmin, isGwAdmin, isCompanyAdmin);
		List<SrchTargetVO> srchTargetList = SrchTargetService.getSrchTargetList("ROLELIST",
				user.getLocale());
		formData.setObject("srchTarget", srchTarget);
		svrData.setObject("listData", listData);
		svrData.setObject("srchTargetList", srchTargetList);
	}

	/**
	 * 권한 상세화면
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void viewRole(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {

		RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
		SQLData viewData = roleDAO.selectRole(formData);
		SQLData mgrCompanyData = roleDAO.queryMgrCompany(formData);
		List<CompanyVO> companyList = CompanyService.getCompanyList("Y");
		svrData.setObject("viewData", viewData);
		svrData.setObject("companyList", companyList);
		svrData.setObject("mgrCompanyData", mgrCompanyData);
	}

	/**
	 * 롤아이디 중복 체크
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void chkRoleIdAjax(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		boolean isValid = isRoleExist(formData);
		String rtnStr = new StringBuilder("{\"result\":\"").append(isValid).append("\"}")
				.toString();
		svrData.setObject("ajax_result_data", rtnStr);
	}

	/**
	 * 권한을 추가한다.
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void addRole(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, ScriptException {
		if (formData.isValidTransaction()) {
			if (!isRoleExist(formData)) {
				String message = new StringBuilder("alert('").append(
						MessageServiceManager.getInstance().getValue("ACL-000161", user.getLocale(),
								formData.getString("roleId"))).append("');").toString();
				throw new ScriptException(message);
			} else {
				SysBroker sysBroker = SysBrokerFactory.getBroker();
				RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
				String roleSysId = roleDAO.insertRole(formData);
				this.addRoleMgrCom(formData);
				formData.setObject("roleId", roleSysId);
				formData.setObject("_refId", roleSysId);
				sysBroker.addBatchResource(formData);
				if (ConstantsManager.isSync()
						&& SyncServiceManager.getInstance().isSyncModule("ROLE")) {
					SyncROLEProcess.addSyncModule(roleSysId, "ADD", null, user);
				}
			}
		}
	}

	/**
	 * 권한정보를 수정 하다.
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editRole(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		if (formData.isValidTransaction()) {
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
			String roleSysId = formData.getString("roleId");
			roleDAO.updateRole(formData);
			this.addRoleMgrCom(formData);
			formData.setObject("_refId", roleSysId);
			sysBroker.addBatchResource(formData);
			if (ConstantsManager.isSync()
					&& SyncServiceManager.getInstance().isSyncModule("ROLE")) {
				SyncROLEProcess.addSyncModule(roleSysId, "EDIT", null, user);
			}
		}
	}

	/**
	 * 권한을 삭제한다.<br>
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delRoleList(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		if (formData.isValidTransaction()) {
			RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
			List<String> arrayRole = formData.getList("delList", "\f");
			Map<String, Object>[] roleIds = this.collectionToMapArray(arrayRole, "roleId");
			roleDAO.deleteRole(roleIds);
			roleDAO.deleteBatchRoleMgrCom(roleIds);
			roleDAO.deleteRoleUserAll(roleIds);
			List<ResourceVO> resVOs = new ArrayList<ResourceVO>();
			ResourceVO resVO = null;
			for (int i = 0; i < arrayRole.size(); i++) {
				String roleId = arrayRole.get(i);
				resVO = new ResourceVO();
				resVO.setTableId("t_acl_role");
				resVO.setRefId(roleId);
				resVO.setResTableName("t_sys_resource");
				resVOs.add(resVO);
				authBroker.delDtAuthByAuthId("ROLE", roleId);
			}
			sysBroker.delBatchResource(resVOs);
			if (ConstantsManager.isSync()
					&& SyncServiceManager.getInstance().isSyncModule("ROLE")) {
				String roleId;
				for (int i = 0; i < arrayRole.size(); i++) {
					roleId = arrayRole.get(i);
					SyncROLEProcess.addSyncModule(roleId, "DEL", null, user);
				}
			}
			formData.setObject("retMsg", "OK");
		}
	}

	/**
	 * 해당 롤에 속한 사용자 목록을 보여준다.
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listRoleUser(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		try {
			RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
			SQLData listData = roleDAO.queryRoleUser(formData, user.isSysAdmin(), user.isGwAdmin());
			svrData.setObject("listData", listData);
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * 해당 롤에 속하지 않은 아이디 목록을 가져온다.<br>
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listRoleUserExcept(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		try {
			RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
			formData.setObject("companyid", user.getCompanyId());
			SQLData listData = roleDAO.listRoleUserExcept(formData, user.isSysAdmin(),
					user.isGwAdmin());
			svrData.setObject("listData", listData);
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * 롤에 사용자나 조직을 추가한다.<br>
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void addRoleUser(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		try {
			if (formData.isValidTransaction()) {
				RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
				List<String> arrayUser = formData.getList("insList");
				Map<String, Object>[] roleAuths = this.makeInsertRoleUserList(arrayUser, formData);
				roleDAO.insertRoleAuth(roleAuths);
				formData.setObject("retMsg", "OK");
				if (ConstantsManager.isSync()
						&& SyncServiceManager.getInstance().isSyncModule("ROLE")) {
					SyncROLEProcess.addSyncModule(formData.getString("roleId"), "ROLEUSER_ADD",
							null, user);
				}
			}
		} catch (JSONException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (XClickException xe) {
			log.error(xe.getCause().getLocalizedMessage(), xe.getCause());
			throw new BusinessException(xe.getLocalizedMessage(), xe);
		}
	}

	/**
	 * 롤에 속한 사용자나 조직을 삭제한다.<br>
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delRoleUser(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		try {
			if (formData.isValidTransaction()) {
				RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
				List<String> srcList = formData.getList("delList", "\f");
				Map<String, Object>[] delUserList = this.makeDelList(srcList);
				roleDAO.deleteRoleUser(delUserList);
				formData.setObject("retMsg", "OK");
				if (ConstantsManager.isSync()
						&& SyncServiceManager.getInstance().isSyncModule("ROLE")) {
					SyncROLEProcess.addSyncModule((String) delUserList[0].get("roleid"),
							"ROLEUSER_DEL", null, user);
				}
			}
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * UserID가 속한 권한 목록을 보여준다.
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listUserRole(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		try {
			RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
			formData.setObject("useyn", "Y");
			SQLData listData = roleDAO.queryUserRole(formData);
			svrData.setObject("listData", listData);
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * 사용자에게 롤을 추가한다.<br>
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void addUserRole(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		try {
			if (formData.isValidTransaction()) {
				RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
				List<String> arrayUser = formData.getList("insList");
				Map<String, Object>[] authList = this.makeInsertUserRoleList(arrayUser, formData);
				roleDAO.insertRoleAuth(authList);
				formData.setObject("retMsg", "OK");
				if (ConstantsManager.isSync()
						&& SyncServiceManager.getInstance().isSyncModule("ROLE")) {
					for (Map<String, Object> map : authList) {
						SyncROLEProcess.addSyncModule((String) map.get("roleid"), "USERROLE_ADD",
								null, user);
					}
				}
			}
		} catch (JSONException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (XClickException xe) {
			log.error(xe.getCause().getLocalizedMessage(), xe.getCause());
			throw new BusinessException(xe.getLocalizedMessage(), xe);
		}
	}

	/**
	 * 사용자에게 속한 롤을 삭제한다.<br>
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delUserRole(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		try {
			if (formData.isValidTransaction()) {
				RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
				List<String> arrayUser = formData.getList("delList", "\f");
				Map<String, Object>[] roleAuths = this.makeDelList(arrayUser);
				roleDAO.deleteRoleUser(roleAuths);
				formData.setObject("retMsg", "OK");
				if (ConstantsManager.isSync()
						&& SyncServiceManager.getInstance().isSyncModule("ROLE")) {
					for (Map<String, Object> map : roleAuths) {
						SyncROLEProcess.addSyncModule((String) map.get("roleid"), "USERROLE_DEL",
								null, user);
					}
				}
			}
		} catch (XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}

	private boolean isRoleExist(FormData formData) throws BusinessException {
		RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
		boolean isDelYn = false;
		isDelYn = roleDAO.isRoleExist(formData);
		formData.setObject("isDelYn", String.valueOf(isDelYn));
		return isDelYn;
	}

	private Map<String, Object>[] collectionToMapArray(List<String> srcList, String keyStr)
			throws BusinessException {
		@SuppressWarnings("unchecked")
		Map<String, Object>[] rtnArray = (Map<String, Object>[]) new java.util.HashMap<?, ?>[srcList
				.size()];
		Map<String, Object> tmpMap = null;
		for (int i = 0; i < srcList.size(); i++) {
			tmpMap = new java.util.HashMap<String, Object>();
			tmpMap.put(keyStr, srcList.get(i));
			rtnArray[i] = tmpMap;
		}
		return rtnArray;
	}

	private Map<String, Object>[] makeDelList(List<String> srcList) throws BusinessException {
		// 전달 받을 형식 : roleId, authIdType, authId, companyId (세로 탭 문자로 구분)
		@SuppressWarnings("unchecked")
		Map<String, Object>[] rtnArray = (Map<String, Object>[]) new java.util.HashMap<?, ?>[srcList
				.size()];
		Map<String, Object> tmpMap = null;
		String[] arrayDetail = null;
		for (int i = 0; i < srcList.size(); i++) {
			arrayDetail = (srcList.get(i)).split("\u000B");
			tmpMap = new java.util.HashMap<String, Object>();
			// 추가할 키값은 DAO 의 쿼리 파라미터와 일치 시켜야 한다.
			tmpMap.put("roleid", arrayDetail[0]);
			tmpMap.put("authidtype", arrayDetail[1]);
			tmpMap.put("authid", arrayDetail[2]);
			tmpMap.put("authidcomid", arrayDetail[3]);
			rtnArray[i] = tmpMap;
		}
		return rtnArray;
	}

	private Map<String, Object>[] makeInsertRoleUserList(List<String> srcList, FormData formData)
			throws BusinessException, JSONException {
		RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
		Map<String, Object>[] emptyArray = new java.util.HashMap[0];
		List<Map<String, Object>> tmpList = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = null;
		String roleId = formData.getString("roleId");
		String regUserId = formData.getChgUserId();
		Timestamp regDate = formData.getChgDate();
		String authType = "";
		String authId = "";
		String subIncludeYn = "";
		for (int i = 0; i < srcList.size(); i++) {
			tmpMap = new java.util.HashMap<String, Object>();
			String arrUserDetail = srcList.get(i);
			JSONObject jsonData = new JSONObject(arrUserDetail);
			String companyId = (String) jsonData.get("companyId");
			authType = (String) jsonData.get("idType");
			authId = (String) jsonData.get("authId");
			subIncludeYn = (String) jsonData.get("subIncludeYn");
			if (!roleDAO.isRoleUserExist(roleId, companyId, authType, authId)) {
				// 추가할 키값은 DAO 의 쿼리 파라미터와 일치 시켜야 한다.
				tmpMap.put("roleid", roleId);
				tmpMap.put("authidcomid", companyId);
				tmpMap.put("authidtype", authType);
				tmpMap.put("authid", authId);
				tmpMap.put("subincludeyn", subIncludeYn);
				tmpMap.put("reguserid", regUserId);
				tmpMap.put("regDate", regDate);
				tmpList.add(tmpMap);
			}
		}
		return tmpList.toArray(emptyArray);
	}

	private Map<String, Object>[] makeInsertUserRoleList(List<String> srcList, FormData formData)
			throws BusinessException, JSONException {
		RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
		Map<String, Object>[] emptyArray = new java.util.HashMap[0];
		List<Map<String, Object>> tmpList = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = null;
		String authId = formData.getString("userId");
		String companyId = formData.getString("companyId");
		String regUserId = formData.getRegUserId();
		Timestamp regDate = formData.getRegDate();
		String authIdType = "";
		String roleId = "";
		String subIncludeYn = "N";
		for (int i = 0; i < srcList.size(); i++) {
			tmpMap = new java.util.HashMap<String, Object>();
			String arrUserDetail = srcList.get(i);
			JSONObject jsonData = new JSONObject(arrUserDetail);
			authIdType = "USER";
			roleId = (String) jsonData.get("authId");
			if (!roleDAO.isRoleUserExist(roleId, companyId, authIdType, authId)) {
				// 추가할 키값은 DAO 의 쿼리 파라미터와 일치 시켜야 한다.
				tmpMap.put("roleid", roleId);
				tmpMap.put("authidcomid", companyId);
				tmpMap.put("authidtype", authIdType);
				tmpMap.put("authid", authId);
				tmpMap.put("subincludeyn", subIncludeYn);
				tmpMap.put("reguserid", regUserId);
				tmpMap.put("regDate", regDate);
				tmpList.add(tmpMap);
			}
		}
		return tmpList.toArray(emptyArray);
	}

	private Map<String, Object>[] makeInsertRoleComList(List<String> srcList, FormData formData)
			throws BusinessException {
		@SuppressWarnings("unchecked")
		Map<String, Object>[] rtnArray = (Map<String, Object>[]) new java.util.HashMap<?, ?>[srcList
				.size()];
		Map<String, Object> tmpMap = null;
		for (int i = 0; i < srcList.size(); i++) {
			tmpMap = new java.util.HashMap<String, Object>();
			// 추가할 키값은 DAO 의 쿼리 파라미터와 일치 시켜야 한다.
			tmpMap.put("roleid", formData.getString("roleId"));
			tmpMap.put("rolemgrcomid", srcList.get(i));
			tmpMap.put("reguserid", formData.getRegUserId());
			tmpMap.put("regDate", formData.getRegDate());
			tmpMap.put("chguserid", formData.getChgUserId());
			tmpMap.put("chgDate", formData.getChgDate());
			rtnArray[i] = tmpMap;
		}
		return rtnArray;
	}

	private void addRoleMgrCom(FormData formData) throws BusinessException {
		RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
		List<String> srcList = formData.getList("rolemgrcomid");
		Map<String, Object>[] insertList = this.makeInsertRoleComList(srcList, formData);
		roleDAO.deleteMultiRoleMgrCom(formData);
		roleDAO.insertBatchRoleMgrCom(insertList);
	}

	public void listUserSrchTarget(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		svrData.setObject(
				"srchTargetList",
				SysBrokerFactory.getBroker().getSrchTargetList("USERLIST", user.getLocale()));
	}

}
