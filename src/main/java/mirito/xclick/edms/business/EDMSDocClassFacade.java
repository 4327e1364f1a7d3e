package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.bpm.broker.BpmBroker;
import mirito.xclick.bpm.broker.BpmBrokerFactory;
import mirito.xclick.bpm.kernel.Role;
import mirito.xclick.edms.dao.EDMSDocClassDAO;
import mirito.xclick.edms.dao.EDMSDocClassRoleDAO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.vo.EDMSDocClassRoleVO;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.form.broker.FormBrokerFactory;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCCLASSProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EDMSDocClassFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(EDMSDocClassFacade.class.getName());

	// 文档分类管理
	public void listDocClass(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		String companyId = formData.getString("_selCompanyId");
		// 文档分类列表
		List<EDMSDocClassVO> docClassList = EDMSDocClassMgr.getInstance().listDocClass("ALL", companyId);

		svrData.setObject("docClassList", docClassList);
	}

	// 文档分类详情
	public void viewDocClass(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
		EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO) DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
		// 文档分类信息
		SQLData docClassData = docClassDAO.select(formData);
		EDMSDocClassVO docClassInfo = (EDMSDocClassVO)docClassData.getVO();
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		List<CodeVO> edmsDocSave = sysBroker.getCdList("EDMS_DOCSAVE");

		svrData.setObject("docClassInfo",docClassInfo)
		.setObject("edmsDocSave",edmsDocSave);
	}

	// 文档分类角色列表
	public void viewDocClassRoleList(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO) DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
		String processUseYn = formData.getString("processUseYn");
		List<EDMSDocClassRoleVO> roleList = null;
		if ("Y".equalsIgnoreCase(processUseYn)) {
			SQLData roleData = docClassRoleDAO.queryRoleList(formData);
			roleList = roleData.getVOList();
		}
		svrData.setObject("roleList",roleList);
	}

	public void chkDocClassIdAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
		boolean isExists = docClassDAO.isDocClassIdExist(formData);
		String rtnStr = JSONObject.makeJSONString("result",String.valueOf(!isExists));
		svrData.setObject("ajax_result_data", rtnStr);
	}

	// 新增文档分类
	public void addDispInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		List<CodeVO> edmsDocSave = sysBroker.getCdList("EDMS_DOCSAVE");

		svrData.setObject("edmsDocSave",edmsDocSave);
	}

	public void addDocClass(FormData formData, SvrData svrData, SessionUser user)
	throws BusinessException, ScriptException {
		if (formData.isValidTransaction()) {
			EDMSDocClassVO docClassVO = (EDMSDocClassVO)formData;
			EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
			//所选公司id
			docClassVO.setCompanyId(formData.getString("_selCompanyId", ""));
			if (!chkDocClassId(docClassVO.getDocClassId())) {
				//文档类型id已存在,请重新指定！
				String dupMsg = MessageServiceManager.getInstance().getValue("EDMS-000011", user.getLocale());
				throw new ScriptException("alert('" + dupMsg + "')");
			}

			docClassDAO.insert(docClassVO);

			SysBroker sysBroker = SysBrokerFactory.getBroker();
			formData.setObject("_refId", docClassVO.getDocClassId());
			sysBroker.addBatchResource(formData);
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCCLASS")) {
				SyncEDMSDOCCLASSProcess.addSyncModule(docClassVO.getDocClassId(),"ADD",null, user);
			}
		}
	}

	private boolean chkDocClassId(String docClassId) throws BusinessException{
		EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
		FormData formData = new FormData();
		formData.setObject("docClassId",docClassId);
		boolean isExists = docClassDAO.isDocClassIdExist(formData);
		return !isExists;
	}

	// 删除文档分类
	public void delDocClass(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException, ScriptException, Exception{
		if (formData.isValidTransaction()) {
			EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
			EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO) DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
			EDMSDocClassVO docClassVO = new EDMSDocClassVO();
			SQLData docClassInfo = docClassDAO.select(formData);
			docClassVO = (EDMSDocClassVO)docClassInfo.getVO();

			// 删除关联资源
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			sysBroker.delMultiResource("t_edms_resource", "t_edms_docclass", docClassVO.getDocClassId());

			// 删除文档分类
			docClassDAO.delete(docClassVO);
			// 删除审批流角色
			if ("Y".equalsIgnoreCase(docClassVO.getProcessUseYn())) {
				docClassRoleDAO.deleteRoleList(docClassVO);
			}
			// 删除动态表单
			//UDF表關聯ID
			if(!StringUtils.isEmpty(docClassVO.getUdfFormId())) {
				FormBrokerFactory.getBroker().delForm(docClassVO.getUdfFormId());
			}
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCCLASS")) {
				SyncEDMSDOCCLASSProcess.addSyncModule(docClassVO.getDocClassId(),"DEL",null, user);
			}
		}
	}


	// 修改文档分类
	public void editDocClass(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException{
		if (formData.isValidTransaction()) {
			EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
			EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO) DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
			EDMSDocClassVO docClassVO = (EDMSDocClassVO)formData;
			if (!"Y".equals(docClassVO.getProcessUseYn())) docClassVO.setProcessAlias("");
			docClassDAO.update(docClassVO);

			// 审批流角色
			String[] roleList = StringUtils.split(formData.getString("roleList"), "\u000b");
			String docClassId = docClassVO.getDocClassId();

			JSONObject jo = null;
			List<EDMSDocClassRoleVO> roleVOList = new ArrayList<EDMSDocClassRoleVO>();
			for (int i = 0; roleList != null && i < roleList.length; i++) {
				List<String> roleData = formData.getList(roleList[i] + "_sel");
				jo = null;
				int sortNo = 0;
				for (String roleStr : roleData) {
					jo = new JSONObject(roleStr);
					EDMSDocClassRoleVO roleVO = new EDMSDocClassRoleVO();
					roleVO.setRoleMappingId(UUID.generateId("ES"));
					roleVO.setDocClassId(docClassId);
					roleVO.setRoleName(roleList[i]);
					roleVO.setAuthIdType(jo.getString("idType"));
					roleVO.setAuthId(jo.getString("authId"));
					roleVO.setSortNo(sortNo);
					++sortNo;
					roleVOList.add(roleVO);
				}
			}

			// 删除审批角色
			docClassRoleDAO.deleteRoleList(docClassVO);
			// 添加審批角色
			if (roleVOList.size() > 0 && "Y".equals(docClassVO.getProcessUseYn())) {
				docClassRoleDAO.insertRoleList(roleVOList);
			}

			// 保存关联资源
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			sysBroker.addBatchResource(formData);
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOCCLASS")) {
				SyncEDMSDOCCLASSProcess.addSyncModule(docClassVO.getDocClassId(),"EDIT",null, user);
			}
		}
	}

	// 修改文档分类的审批流参数
	public void editDocClassProcess(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException{
		if (formData.isValidTransaction()) {
			EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
			EDMSDocClassVO docClassVO = (EDMSDocClassVO)formData;
			if (!"Y".equals(docClassVO.getProcessUseYn())) docClassVO.setProcessAlias("");
			docClassDAO.update(docClassVO);
		}
	}

	// 以JSON返回文档分类信息
	public void viewDocClassAjax(FormData formData, SvrData svrData, SessionUser user)   throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException{
		EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);

		// 查询文档分类信息
		EDMSDocClassVO docClassInfo = (EDMSDocClassVO)docClassDAO.select(formData).getVO();
		StringBuffer rtnStr = new StringBuffer();
		rtnStr.append("{");
		rtnStr.append("\"docClassVO\":").append(JSONObject.toJSONStringFromObject(docClassInfo, BaseVO.class));
		rtnStr.append("}");

		svrData.setObject("ajax_result_data", rtnStr.toString());
	}

	// 文档分类角色设定
	public void viewDocClassRole(FormData formData, SvrData svrData, SessionUser user)   throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException{
		EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO) DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
		
		Role[] roles = null;
        // 审批流角色
		try {
            BpmBroker bpmBroker = BpmBrokerFactory.getBroker();
    		roles = bpmBroker.getRoles(formData.getString("processAlias"));
		} catch (Exception e) {
			throw new BusinessException(e);
		}
        // 查询文档分类审批流角色信息
		SQLData roleData = null;
		roleData = docClassRoleDAO.queryRoleList(formData);
		
		svrData.setObject("roleList",roleData)
			   .setObject("roles",roles);
	}

	public void isDocClassUseAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException,JSONException, ScriptException {
		String docClassId = formData.getString("docClassId");
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
		String rtnStr = docDAO.isDocClassUse(docClassId);
		svrData.setObject("ajax_result_data", JSONObject.makeJSONString("result", rtnStr));
	}
}
