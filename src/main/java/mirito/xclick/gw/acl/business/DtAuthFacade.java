/*
 * Serves the path-protection screens and AJAX calls for document categories, with each public
 * method reading its request from FormData and writing results into SvrData. listDtAuth gathers
 * access types, catalog info, the managing-company id and target/exception lists for display, and
 * works out whether the user may edit. addBatchDtAuth and delMultiDtAuthAjax save and delete
 * entries through the DtAuthMgr singleton. editCatBaseTranfer copies one source kind/target onto
 * many destinations by deleting and then insert-selecting rows, and checkBoundaryAjax counts
 * upper-level differences for each access type that has the boundary flag set. Write paths run
 * only for a valid transaction token, queue a DTAUTH sync entry when sync is on, and rethrow
 * XClickException as BusinessException after logging its cause.
 */
package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.dao.DtAuthDAO;
import mirito.xclick.gw.acl.dao.DtAuthMgrComDAO;
import mirito.xclick.gw.acl.dao.DtAuthQueryDAO;
import mirito.xclick.gw.acl.dao.DtAuthTypeDAO;
import mirito.xclick.gw.acl.dao.DtAuthTypeQueryDAO;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.service.DtAuthCatalogService;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.DtAuthCatalogVO;
import mirito.xclick.gw.acl.vo.DtAuthTypeVO;
import mirito.xclick.gw.link.search.broker.SearchBrokerFactory;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.sync.process.acl.SyncDTAUTHProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 목록경로보호
 *
 */
public class DtAuthFacade extends BaseFacade {

	private static final Logger log = Logger.getLogger(DtAuthFacade.class.getName());


	/**
	 * 목록경로보호관리 상세조회
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listDtAuth(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		try {
			DtAuthMgrComDAO authComDAO = (DtAuthMgrComDAO) DAOFactory.getDAO(DtAuthMgrComDAO.class);

			String catId        = formData.getString("catId");
			String authKind     = formData.getString("authKind");
			String targetId     = formData.getString("targetId");
			String uptargetId   = formData.getString("uptargetId");
			String curAuthMgrComId = formData.getString("curAuthMgrComId");
			formData.getString("refCatId");
			formData.getString("refTargetId");
			String editYn		= "N";
			String userMode		= formData.getString("userMode");

			// The role flags are put into the request data before the DAO select below, which
			// receives the whole formData.
			formData.setObject("GwAdmin", user.isGwAdmin());
			formData.setObject("SysAdmin", user.isSysAdmin());
			formData.setObject("CompanyAdmin", user.isCompanyAdmin());
			boolean isMapAdmin = DtAuthMgr.getInstance().isDtAuthMapAdminYn(catId, targetId, user);

			// Editing is allowed for system, groupware or company admins, and for users DtAuthMgr
			// reports as map admins for this category and target.
			if((user.isSysAdmin() || user.isGwAdmin() || user.isCompanyAdmin() || isMapAdmin)) {
				editYn 			= "Y";
			}else {
				editYn			= "N";
			}

			// Only in USER mode does a non-empty editYn in the request replace the value computed
			// above, either way.
			if("USER".equals(userMode)) {
				if(!StringUtils.isEmpty(formData.getString("editYn"))) {
					editYn = formData.getString("editYn");
				}
			}


			DtAuthCatalogVO authCatalogVO = DtAuthCatalogService.getDtAuthCatalogInfo(catId, formData.getLocale());
			// Passes the whole request formData to the select, so the flags set above go with it.
			String  authMgrComId         = authComDAO.select(formData).getString("authMgrComId");
			List<CompanyVO> comList       = CompanyService.getCompanyList("Y");

			// getDtAuthTypeList may replace curAuthMgrComId with the user's own company or a "%"
			// pattern, so the list depends on the caller's role as well as the request.
			SQLData dtAuthTypeVOList = getDtAuthTypeList(user, catId, targetId, curAuthMgrComId, "Y");
			DtAuthTypeVO curAuthTypeVO = getDtAuthTypeDet(authKind, dtAuthTypeVOList.getVOList());
			// If no kind was requested, getDtAuthTypeDet returned the first type in the list. Its
			// kind becomes the default and is written back to formData so later steps see the same
			// value.
			if(StringUtils.isEmpty(authKind) && curAuthTypeVO != null) {
				authKind = curAuthTypeVO.getAuthKind();
				formData.setObject("authKind", authKind);
			}


			// Looks up the parent target with the resolved authKind, so the parent's setting of
			// the same access type can be shown next to the current one.
			SQLData upDtAuthTypeVOList = getDtAuthTypeList(user, catId, uptargetId, curAuthMgrComId, "Y");
			DtAuthTypeVO upAuthTypeVO = getDtAuthTypeDet(authKind, upDtAuthTypeVOList.getVOList());

			// Entries are split by the last argument: TARGET for granted entries and EXCEPT for
			// exceptions, both filtered by the same user, mode, category, target and kind.
			SQLData authTrgtList = DtAuthMgr.getInstance().getDtAuthListByUser(user, userMode, catId, targetId, authKind, curAuthMgrComId, "TARGET");
			SQLData authExctList = DtAuthMgr.getInstance().getDtAuthListByUser(user, userMode, catId, targetId, authKind, curAuthMgrComId, "EXCEPT");

			svrData.setObject("dtAuthTypeVOList", dtAuthTypeVOList)
				   .setObject("authCatalogVO", 	  authCatalogVO)
				   .setObject("authMgrComId",     authMgrComId)
				   .setObject("authKind",         authKind)
				   .setObject("curAuthTypeVO",    curAuthTypeVO)
				   .setObject("upAuthTypeVO",     upAuthTypeVO)
				   .setObject("editYn",           editYn)
				   .setObject("curAuthMgrComId",  curAuthMgrComId)
				   .setObject("comList",          comList)
				   .setObject("authTrgtList",     authTrgtList)
				   .setObject("authExctList",     authExctList);

		} catch (XClickException e) {

			log.error(e.getCause().getLocalizedMessage(), e.getCause());

			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}


	/**
	 * 목록경로보호 저장
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void addBatchDtAuth(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {

		try {

			String catId       = formData.getString("catId");
			String targetId    = formData.getString("targetId");
			String authKind    = formData.getString("authKind");
			String authChangeYn= formData.getString("authChangeYn");
			String mgrComChangeYn= formData.getString("mgrComChangeYn");
			String authAssgnMeth= formData.getString("authAssgnMeth");
			String curAuthMgrComId= formData.getString("curAuthMgrComId");
			String authMgrComId  = formData.getString("authMgrComId");
			List<String>   authTrgtList = formData.getList("authTrgtList");
			List<String>   authExctList = formData.getList("authExctList");
			String userMode		= formData.getString("userMode");

			// With an invalid or reused transaction token, nothing is saved or synced and no error
			// is raised.
			if(formData.isValidTransaction()) {

				DtAuthMgr.getInstance().saveDtAuthInfo(userMode, catId, targetId, authAssgnMeth, authChangeYn, authKind, curAuthMgrComId, mgrComChangeYn, authMgrComId, authTrgtList, authExctList, user);

				// The search change date is updated only when the license has search enabled.
				boolean searchUseYn =  SysBrokerFactory.getBroker().getLicenseInfo().isSearchUseYn();
				if(searchUseYn) SearchBrokerFactory.getBorkerl().editChageDate(formData, catId, targetId);

				//권한 자동 동기화 처리
				if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("DTAUTH")) {

					// The sync key joins category, target and kind with "^". For example, catId
					// C1, targetId T9 and authKind READ give "C1^T9^READ".
					String syncKey = catId.concat("^").concat(targetId).concat("^").concat(authKind);
					SyncDTAUTHProcess.addSyncModule(syncKey, "EDIT", null, user);
				}
			}
		} catch (MessageException e) {

			// MessageException carries a user-facing message, so it is passed on unchanged instead
			// of being wrapped.
			throw e;

		} catch (XClickException e) {

			log.error(e.getCause().getLocalizedMessage(), e.getCause());

			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}


	/**
	 * 목록경로보호정책 삭제
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delMultiDtAuthAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {

		try {
			String catId            = formData.getString("catId");
			String targetId    		= formData.getString("targetId");
			String authKind    		= formData.getString("authKind");
			String trgtExctDiv		= formData.getString("trgtExctDiv");
			String authListStr 		= formData.getString("authList");
			// Starts as an empty list, so an empty authList string passes zero entries to the
			// delete.
			List<String> authList 	= new ArrayList<String>();

			if(formData.isValidTransaction()) {

				boolean isMapAdmin = DtAuthMgr.getInstance().isDtAuthMapAdminYn(catId, targetId, user);

				// Only admins or map admins may delete. Anyone else gets the localized ACL-000301
				// message.
				if(!(user.isSysAdmin() || user.isGwAdmin() || user.isCompanyAdmin() || isMapAdmin)) {
					throw new MessageException(MessageServiceManager.getInstance().getValue("ACL-000301", user.getLocale()));
				}

				try {
					JSONArray tgtArr = null;
					if(!StringUtils.isEmpty(authListStr)) {
						tgtArr = new JSONArray(authListStr);
						authList = tgtArr.getJSONStringList();
					}

				} catch (JSONException e) {
					// Malformed authList JSON is reported as a BusinessException and nothing is
					// deleted.
					throw new BusinessException("DtAuth JSON data err");
				}

				int[] rst = DtAuthMgr.getInstance().delMultiDtAuth(catId, targetId, authKind, authList, trgtExctDiv);

				// The array returned by the delete only needs to be non-empty. For example, {1}
				// gives "Y", while null or {} gives "N".
				String delOkYn = (rst!=null && rst.length > 0)? "Y" :"N";
				String rtnStr  = JSONObject.makeJSONString("delOkYn", delOkYn);

				svrData.setObject("ajax_result_data", rtnStr);

			}

		} catch (MessageException e) {

			throw e;

		} catch (XClickException e) {

			log.error(e.getCause().getLocalizedMessage(), e.getCause());

			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}


	/**
	 * 문서카테고리별 대상목록 접근권한 추가
	 * 목록경로보호 설정 및 동기화처리
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editCatBaseTranfer(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {

		try {

			if(formData.isValidTransaction()) {

				// Lists are captured before the helper calls change formData. The sync loop below
				// needs the full destination lists.
				List<String> destKind = formData.getList("destKind");
				// saveMultiDtAuth overwrites "destId" in formData, so read the list first
				List<String> destId = formData.getList("destId", "\f");

				// Deleting first means the insert-selects that follow replace any existing
				// destination rows instead of adding to them.
				delMultiDtAuth(formData);
				saveMultiDtAuth(formData);

				// Resets the token when the user chose to continue, so the same form can be
				// submitted again.
				if("Y".equals(formData.getString("isContinue"))) {

					formData.resetTransactionTokenKey();
				}

				//목록경로보호 자동 동기화 처리
				if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("DTAUTH")) {
					String catId = formData.getString("catId");
					int destKindSize = destKind.size();

					int targetSize = destId.size();

					String syncKey = "";
					String targetId = "";
					String authKind = "";

					// Queues one sync entry for each destination target and kind pair. For
					// example, 2 targets and 3 kinds give 6 entries, including any pair equal to
					// the source.
					for(int j = 0; j < targetSize; j++) {
						for(int i = 0; i < destKindSize; i++) {
							targetId = destId.get(j);
							authKind = destKind.get(i);
							syncKey = catId.concat("^").concat(targetId).concat("^").concat(authKind);
							SyncDTAUTHProcess.addSyncModule(syncKey, "EDIT", null, user);
						}
					}

				}
			}

		} catch (XClickException e) {

			log.error(e.getCause().getLocalizedMessage(), e.getCause());

			throw new BusinessException(e.getLocalizedMessage(), e);
		}


	}


	/**********************************************************************
	 *
	 * 												Private Method Source
	 *
	 **********************************************************************/

	/**
	 * 목록경로보호 접근유형 조회
	 *
	 * @param user 사용자정보
	 * @param catId
	 * @param targetId
	 * @param curAuthMgrComId 관리회사 Id
	 * @param useYn
	 * @throws BusinessException
	 */
	private SQLData getDtAuthTypeList(SessionUser user, String catId, String targetId, String curAuthMgrComId, String useYn) throws BusinessException{

		SQLData dtAuthTypeList = null;
		DtAuthTypeQueryDAO dtAuthTypeDAO = (DtAuthTypeQueryDAO) DAOFactory.getDAO(DtAuthTypeQueryDAO.class);

		// System or groupware admins who supply a company id keep it, and "*" becomes "%".
		// Everyone else, including an admin with an empty id, is limited to their own company.
		if((user.isSysAdmin() || user.isGwAdmin()) && !StringUtils.isEmpty(curAuthMgrComId)) {

			if("*".equals(curAuthMgrComId)) {
				curAuthMgrComId = "%";
			}
		}else {
			curAuthMgrComId = user.getCompanyId();
		}

		// A fresh FormData is used, so the caller's request data is not changed by this query.
		FormData formData = new FormData();
		formData.setObject("catId",        catId);
		formData.setObject("targetId",     targetId);
		formData.setObject("curAuthMgrComId", curAuthMgrComId);
		formData.setObject("useYn",        useYn);
		formData.setLocale(user.getLocale());

		dtAuthTypeList = dtAuthTypeDAO.queryDtAuthType(formData);

		return dtAuthTypeList;
	}

	/**
	 * 목록경로보호 접근유형 상세조회
	 *
	 * @param authKind 접근유형
	 * @param dtAuthTypeList 접근유형 목록
	 * @throws BusinessException
	 */
	private DtAuthTypeVO getDtAuthTypeDet(String authKind, List<DtAuthTypeVO> dtAuthTypeList) throws BusinessException{

		// Returns null when the list is null or empty, or when no entry's authKind matches. An
		// empty authKind selects the first entry.
		DtAuthTypeVO curAuthType = null;

		if(dtAuthTypeList != null && dtAuthTypeList.size() > 0) {

			if(StringUtils.isEmpty(authKind)) {

				curAuthType = dtAuthTypeList.get(0);
			}else {

				for(int i=0; i < dtAuthTypeList.size(); i++) {
					if(authKind.equals(dtAuthTypeList.get(i).getAuthKind())) {
						curAuthType = dtAuthTypeList.get(i);
						break;
					}
				}
			}
		}

		return curAuthType;
	}




	/**
	 * 목록경로보호 삭제
	 *
	 * @param authFormData
	 * @throws BusinessException
	 */
	private void delMultiDtAuth(FormData authFormData) throws BusinessException {

		DtAuthDAO        authDAO = (DtAuthDAO)        DAOFactory.getDAO(DtAuthDAO.class);
		DtAuthTypeDAO    authTypeDAO = (DtAuthTypeDAO)    DAOFactory.getDAO(DtAuthTypeDAO.class);
		DtAuthMgrComDAO  mgrComDAO = (DtAuthMgrComDAO)DAOFactory.getDAO(DtAuthMgrComDAO.class);

		String fromKind    = authFormData.getString("fromKind");
		String fromId      = authFormData.getString("fromId");

		List<String>   destKind = authFormData.getList("destKind");
		// Destination ids are split on form feed ("\f"), while destination kinds are read as a
		// plain list.
		List<String>   destId   = authFormData.getList("destId", "\f");
		int destKindSize = destKind.size();
		int destIdSize   = destId.size();

		String transMgrComYn = authFormData.getString("transMgrComYn", "N");

		// Every destination target and kind pair is deleted except the pair equal to the source,
		// so the source's own settings survive the copy. Each pair is written into authFormData
		// before the two DAO deletes, and the last pair is left there afterwards.
		for(int j=0; j < destIdSize; j++) {

			for(int i=0; i < destKindSize; i++) {

				// 선택한 문서카테고리별 경로보호 일 경우 예외처리
				if(!fromKind.equals(destKind.get(i)) || !fromId.equals(destId.get(j))) {

					authFormData.setObject("authKind", destKind.get(i));
					authFormData.setObject("targetId", destId.get(j));
					authDAO.delete(authFormData);
					authTypeDAO.delete(authFormData);
				}
			}

			// Managing-company rows are removed once per destination target that differs from the
			// source, and only when transMgrComYn is "Y" (default "N"). This relies on the
			// targetId set in the inner loop above.
			if(!fromId.equals(destId.get(j)) && "Y".equals(transMgrComYn)) {
				mgrComDAO.delete(authFormData);
			}
		}
	}


	/**
	 * 목록경로보호 저장
	 *
	 * @param authFormData
	 * @throws BusinessException
	 */
	private void saveMultiDtAuth(FormData authFormData) throws BusinessException {

		DtAuthDAO        authDAO = (DtAuthDAO)        DAOFactory.getDAO(DtAuthDAO.class);
		DtAuthTypeDAO    authTypeDAO = (DtAuthTypeDAO)    DAOFactory.getDAO(DtAuthTypeDAO.class);
		DtAuthMgrComDAO  mgrComDAO = (DtAuthMgrComDAO)DAOFactory.getDAO(DtAuthMgrComDAO.class);

		String fromKind    = authFormData.getString("fromKind");
		String fromId      = authFormData.getString("fromId");

		// targetId and authKind name the source here, while destId and destKind name the
		// destination, so each insert-select copies source rows to the destination.
		authFormData.setObject("targetId", fromId);
		authFormData.setObject("authKind", fromKind);

		List<String>   destKind = authFormData.getList("destKind");
		List<String>   destId   = authFormData.getList("destId", "\f");
		int destKindSize = destKind.size();
		int listSize     = destId.size();

		String transMgrComYn = authFormData.getString("transMgrComYn", "N");

		for(int j=0; j < listSize; j++) {

			for(int i=0; i < destKindSize; i++) {

				// 선택한 문서카테고리별 경로보호 일 경우 예외처리
				if(!fromKind.equals(destKind.get(i)) || !fromId.equals(destId.get(j))) {

					// This overwrites the destId list in formData with one value. Callers that
					// need the list must read it before calling.
					authFormData.setObject("destId", destId.get(j));
					authFormData.setObject("destKind", destKind.get(i));
					authDAO.insertSelect(authFormData);
					authTypeDAO.insertSelectTrans(authFormData);
				}
			}

			// Managing-company rows are copied once per destination target that differs from the
			// source, and only when transMgrComYn is "Y".
			if(!fromId.equals(destId.get(j)) && "Y".equals(transMgrComYn)) {
				mgrComDAO.insertSelect(authFormData);
			}
		}
	}

	/**
	 * 경로보호 상위 전파 권한 체크
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException
	 */
	public void checkBoundaryAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {

		DtAuthQueryDAO authDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);

		String catId       = formData.getString("catId");
		String targetId    = formData.getString("targetId");
		String upTargetId  = formData.getString("upTargetId");
		// A "*" company id lets admins see types for all companies through getDtAuthTypeList.
		// Other users still get their own company.
		String curAuthMgrComId= "*";
		String  authBoundaryYn = "";
		String authKind		   = "";
		int diffCnt = 0;

		SQLData dtAuthTypeVOList = getDtAuthTypeList(user, catId, targetId, curAuthMgrComId, "Y");

		Map<String, String> map = new HashMap<String, String>();
		// When upTargetId is "*", no counts are queried and the response is the empty map.
		if(!"*".equals(upTargetId)) {
			for(int i=0; i < dtAuthTypeVOList.size(); i++) {

				// Columns are read by lower-case keys, and each kind is put into formData because
				// queryUpperDiffCount takes its parameters from there.
				authKind 		= dtAuthTypeVOList.getString(i, "authkind");
				authBoundaryYn 	= dtAuthTypeVOList.getString(i, "authboundaryyn");
				formData.setObject("authKind", authKind);

				// Only types with authboundaryyn "Y" are counted. The map pairs each kind with its
				// count as a string, such as READ to "2".
				if("Y".equals(authBoundaryYn)) {
					diffCnt = authDAO.queryUpperDiffCount(formData);

					map.put(authKind, String.valueOf(diffCnt));
				}
			}
		}
		svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromHashMap(map));

	}

}
