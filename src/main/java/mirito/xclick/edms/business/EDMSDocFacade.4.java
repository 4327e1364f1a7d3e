package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickXATransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.bpm.broker.BpmBroker;
import mirito.xclick.bpm.broker.BpmBrokerFactory;
import mirito.xclick.bpm.broker.BpmIFResult;
import mirito.xclick.bpm.kernel.Role;
import mirito.xclick.edms.dao.EDMSDocClassDAO;
import mirito.xclick.edms.dao.EDMSDocClassRoleDAO;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocProcessRoleDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSDocTagDAO;
import mirito.xclick.edms.dao.EDMSRelDocDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.thread.EDMSFavoriteAlarmWorker;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocTagVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSRelDocVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

public class EDMSDocFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(EDMSDocFacade.class.getName());
	//문서쓰기
	public void writeDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Prepares the write screen: code lists always, plus folder, class and, for an existing
		// document, its details, tags, related documents and roles.
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		String folderId = formData.getString("folderId");
		String docId = formData.getString("docId");
		formData.getString("writeGbn");
		//일반문서 폴더 구분 코드
		List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_ROOT_TREE", user.getLocale());
		//문서저장 구분 코드
		List<CodeVO> docSaveList = sysBroker.getCdList("EDMS_DOCSAVE", user.getLocale());
		//문서보안등급 코드
		List<CodeVO> docSecurityList = sysBroker.getCdList("EDMS_DOC_SECGRADE", user.getLocale());
		
		// With neither a folder nor a document id, only the code lists are returned.
		if (!folderId.isEmpty() || !docId.isEmpty()) {
			EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
			
			EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
			SQLData folderInfo = (SQLData)svrData.getObject("folderInfo");
			
			// The folder id is cleared when the folder was not found or the user lacks F3 rights
			// on it, but its class id is still used below.
			if(StringUtils.isEmpty(folderInfo.getString("folderid"))
					|| !EDMSAuthService.isFolderAuth(user.getUserAuthVO(), folderId, "F3", user.getCompanyId())){
				formData.setObject("folderId", "");
			}

			formData.setObject("docclassid", folderInfo.getString("docclassid"));
			
			EDMSDocClassVO docClassVO = (EDMSDocClassVO) docClassDAO.select(formData).getVO();
			
			if (!docId.isEmpty()) {
				EDMSDocTagDAO tagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
				EDMSDocSecurityDAO docSecDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
				EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO) DAOFactory.getDAO(EDMSRelDocDAO.class);
				
				formData.setObject("userid", user.getUserId());
				EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());
				// For an existing document, its registration folder replaces the requested one and
				// the basic info is reloaded, so folderInfo and the class selected above are
				// replaced by the document's own.
				formData.setObject("folderId", docVO.getRegFolderId() );
				EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
				
				formData.setObject("docclassid", docVO.getDocClassId() );
				docClassVO = (EDMSDocClassVO) docClassDAO.select(formData).getVO();
				
				List<EDMSFolderVO> categoryFolderVOs = EDMSFolderMgr.getInstance().makeFolderVOs(formData.getString("docId"),"CLASS", true);
				List<EDMSDocTagVO> tagVOs = tagDAO.queryDocTag(formData).getVOList();
				List<EDMSRelDocVO> relDocVOs = relDocDAO.queryRelDocByDocId(formData).getVOList();
				
				Map<String, String> mappingResult = null;
				// The profile value map is loaded only when both a form version and a profile file
				// id exist; otherwise mappingResult stays null.
				if (!StringUtils.isEmpty(docVO.getUdfFormVerId()) &&
				    !StringUtils.isEmpty(docVO.getDocProfFileId())) {
					mappingResult = (Map<String, String>) EDMSDocMgr.getInstance().getValueMap(docVO.getDocProfFileId());
				}
				// The security query reads its parameters from formData, so the category must be
				// set first.
				formData.setObject("docCatid", "DOC");
				SQLData authData = docSecDAO.querySecurity(formData);
				svrData.setObject("docVO", docVO)
						.setObject("authData", authData)
						.setObject("categoryFolderList", categoryFolderVOs)
						.setObject("tagVOs", tagVOs)
						.setObject("relDocVOs", relDocVOs)
						.setObject("mappingResult", mappingResult);
			}
			
			if (docClassVO != null && "Y".equals(docClassVO.getProcessUseYn())) {
				Role[] roles = null;
				try {
					BpmBroker bpmBroker = BpmBrokerFactory.getBroker();
					// Any broker failure while loading roles aborts the screen as
					// BusinessException.
					roles = bpmBroker.getRoles(docClassVO.getProcessAlias());
				} catch (Exception e) {
					throw new BusinessException(e);
				}
				SQLData roleData = null;
				// An existing document reads its own process roles, while a new one starts from
				// the class defaults.
				if(!docId.isEmpty()){
					EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO)DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);
					roleData = processRoleDAO.queryRoleList(formData);
				}else{
					EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO)DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
					roleData = docClassRoleDAO.queryRoleList(formData);
				}
				svrData.setObject("roleList", roleData)
					   .setObject("roles", roles);
			}
			
			svrData.setObject("docClassVO", docClassVO);
		}
		
		svrData.setObject("folderTypeList",folderTypeList)
				.setObject("docSaveList",docSaveList)
				.setObject("docSecurityList", docSecurityList);
		
	}
	//문서수정화면
	public void editDocDisp(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Prepares the edit screen for one document. With an empty docId only the code lists are
		// returned.
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		String docId = formData.getString("docId");
		//일반문서 폴더 구분 코드
		List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_FOLDERTYPE", user.getLocale());
		//문서저장 구분 코드
		List<CodeVO> docSaveList = sysBroker.getCdList("EDMS_DOCSAVE", user.getLocale());

		if (!docId.isEmpty()) {			
			EDMSDocTagDAO tagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
			EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
			EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
			
			formData.setObject("userid", user.getUserId());
			
			EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());			
			// The registration folder goes into formData before the tag and class queries, which
			// read it from there.
			formData.setObject("folderId", docVO.getRegFolderId() );
						
			List<EDMSFolderVO> folderVOs = EDMSFolderMgr.getInstance().makeFolderVOs(formData.getString("docId"),"CLASS", true);
			List<EDMSDocTagVO> tagVOs = tagDAO.queryDocTag(formData).getVOList();
			formData.setObject("docclassid", docVO.getDocClassId());
			EDMSDocClassVO docClassVO = (EDMSDocClassVO) docClassDAO.select(formData).getVO();
			
			List<String> docList = new ArrayList<String>();
			// The file query takes a list of ids, so the single document is wrapped.
			docList.add(formData.getString("docId"));
			List<EDMSDocFileVO> fileVOs = docFileDAO.queryMyRegFileList(docList,user.getLocale(),user.getUserId(),"N","",false).getVOList();
			
			Map<String, String> mappingResult = null;
			// Here either a form version or the class's additional-profile flag is enough to load
			// the value map.
			if (!StringUtils.isEmpty(docVO.getUdfFormVerId()) ||
					"Y".equals(docClassVO.getAddProfUseYn())) {
				mappingResult = (Map<String, String>) EDMSDocMgr.getInstance().getValueMap(docVO.getDocProfFileId());
			}
			
			if (docClassVO != null && "Y".equals(docClassVO.getProcessUseYn())) {
				Role[] roles = null;
				try {
					BpmBroker bpmBroker = BpmBrokerFactory.getBroker();
					roles = bpmBroker.getRoles(docClassVO.getProcessAlias());
				} catch (Exception e) {
					throw new BusinessException(e);
				}
				SQLData roleData = null;
				if(!docId.isEmpty()){
					EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO)DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);
					roleData = processRoleDAO.queryRoleList(formData);
				}else{
					EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO)DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
					roleData = docClassRoleDAO.queryRoleList(formData);
				}
				svrData.setObject("roleList", roleData)
					   .setObject("roles", roles);
			}
			svrData.setObject("docVO", docVO)
					.setObject("categoryFolderList", folderVOs)
					.setObject("tagVOs", tagVOs)
					.setObject("docClassVO", docClassVO)
					.setObject("fileVOs", fileVOs)
					.setObject("mappingResult", mappingResult);
		}		
		svrData.setObject("folderTypeList",folderTypeList)
				.setObject("docSaveList",docSaveList);
		 
	}
	
	//문서분류체계 내의 모든 문서분류체계를 트리로 전송
	public void listDocClassAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
		SQLData folderInfo = (SQLData)svrData.getObject("folderInfo");
		SQLData sqldata = (SQLData)svrData.getObject("folderDocClassList");
		// Exactly one mapped row whose docclassid is "*" means the folder allows every class, so
		// the full class list is sent instead of the mapping rows.
		boolean isCheckedAll = sqldata.getTotalCount() == 1 && "*".equals(sqldata.getString("docclassid"));

		String jsonString = "{}";
		if (isCheckedAll) {
			List<EDMSDocClassVO> docClassList = (List<EDMSDocClassVO>) svrData.getObject("docClassList");
			jsonString = JSONObject.toJSONStringFromList(docClassList, BaseVO.class);
		} else {
			jsonString = JSONObject.toJSONStringFromList(sqldata.getVOList(), BaseVO.class);
		}
		// Result shape: {"defaultdocclassid":"<folder class>","listdata":[...]}.
		svrData.setObject("ajax_result_data", new StringBuilder().append("{").append("\"defaultdocclassid\":\"").append(folderInfo.getString("docclassid")).append("\",").append("\"listdata\":").append(jsonString).append("}").toString());
	}
	
	//문서 추가
	public void addDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
		XClickXATransaction xt = null;
        try {
        	// The XA transaction is bound to XClickContext before any manager call, so the calls
        	// below run inside it and commit or roll back together.
        	xt = TransactionFactory.getXATransaction();
        	xt.begin();
        	XClickContext.setTransaction(xt);
        	XClickContext.setUser(user);
        	XClickContext.setRequest(getRequest());
        	
        	// The form object itself is used as the document VO, so the caller must pass an
        	// EDMSDocVO here; any other FormData fails the cast and is rethrown as
        	// BusinessException after rollback.
        	EDMSDocVO docVO = (EDMSDocVO)formData;
        	EDMSDocMgr.getInstance().makeNewDocVO(docVO, formData, user);
        	EDMSDocFileMgr.getInstance().makeDocFileVO(docVO, formData);
        	EDMSDocMgr.getInstance().addDoc(docVO);

			// Only END and ING documents get history, a process start and sync; any other status
			// is saved and nothing more.
			if ("END".equals(docVO.getStatus()) || "ING".equals(docVO.getStatus())) {
				EDMSDocHistoryVO historyVO = null;
				// History and the alert listener are created only for END; historyVO stays null
				// for ING, so sync then omits historyId.
				if ("END".equals(docVO.getStatus())) {
					//히스토리
					historyVO = new EDMSDocHistoryVO();
					historyVO.setWorkId("ADD");			//EWorkType
					historyVO.setDocId(docVO.getDocId());
					EDMSHistoryService.addDocHistory(historyVO, user);

				// The alarm worker gets a clone and starts only in afterCommit, so
				// favourite-folder alerts go out only for a committed document, never after a
				// rollback.
				EDMSDocVO cloneVO = (EDMSDocVO)docVO.clone();
				xt.addListener(new TransactionListener(){
					public void beforeRollback() throws SystemException {
					}
					public void beforeCommit() throws SystemException {
					}
					public void afterRollback() throws SystemException {
					}
					public void afterCommit() throws SystemException {
						//즐겨찾기 폴더 설정된 조직원에게 알림을 발송하는 쓰레드를 호출
						(new EDMSFavoriteAlarmWorker(cloneVO)).start();
					};
				});
				}
				
				//결재시작.				
				BpmIFResult result = EDMSDocMgr.getInstance().processStart(formData, user, docVO);
				// processStart may return null; only a returned instance id is stored on the
				// document as its root instance.
				if(result != null){
					log.info(new StringBuilder().append("processStart result code:").append(result.getReturnCode()).append(", message:").append(result.getReturnMessage()).append(", instId:").append(result.getInstanceId()).toString());
					long instId = result.getInstanceId();
					EDMSDocMgr.getInstance().editRootInstId(instId, docVO.getDocId() );
				}
	        	//통합그룹웨어 연동
	    		if(ConstantsManager.isSync()){
					// Sync runs only when global sync is on, the EDMSDOC module is enabled and the
					// document belongs to the company.
					if (SyncServiceManager.getInstance().isSyncModule("EDMSDOC")
							&& SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId())) {
						//연동데이타 추가
						SyncHashMap addParam = new SyncHashMap();
						addParam.put("docVO", docVO);
						addParam.put("tagList", docVO.getObject("tagList"));
						addParam.put("regdoclinkid", docVO.getObject("regdoclinkid") );
						if (historyVO != null) {
							addParam.put("historyId", historyVO.getHistoryId());
						}
						addParam.put("logUserName", user.getUserName());
						addParam.put("logUserLocale", user.getLocale());
						addParam.put("logUserTimezone", user.getTimeZone());
						SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "ADD", addParam, user);
					}
	    		}        	
        	}
        	xt.commit();
        } catch (MessageException e) {
			// Rollback happens before rethrowing. A MessageException is rebuilt from its message
			// alone, and anything else is wrapped in BusinessException.
			if (xt != null) xt.rollback();
        	throw new MessageException(e.getMessage());
        } catch (Exception e) {
			if (xt != null) xt.rollback();
        	throw new BusinessException(e);
        } finally {
        	// Always clears the transaction, user and request bound above, whether the work
        	// committed or failed.
        	XClickContext.remove();
        }
	}
	//문서수정
	public void editDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
		// Same flow as addDoc, but the VO is marked as an edit and synced with the EDIT action.
		XClickXATransaction xt = null;
        try {
        	xt = TransactionFactory.getXATransaction();
        	xt.begin();
        	XClickContext.setTransaction(xt);
        	XClickContext.setUser(user);
        	XClickContext.setRequest(getRequest());
        	
        	EDMSDocVO docVO = (EDMSDocVO)formData;
        	EDMSDocMgr.getInstance().makeNewDocVO(docVO, formData, user);
        	docVO.setObject("isEdit",true);
        	// The stored version is loaded before editDoc writes the new one, so file handling and
        	// the edit can compare old and new values.
        	EDMSDocVO orgDocVO = EDMSDocMgr.getInstance().makeEDMSVO(docVO.getDocId(), user.getUserId());
        	EDMSDocFileMgr.getInstance().makeDocFileVO(docVO, formData,orgDocVO);
        	EDMSDocMgr.getInstance().editDoc(docVO, orgDocVO);

			if ("END".equals(docVO.getStatus()) || "ING".equals(docVO.getStatus())) {
				EDMSDocHistoryVO historyVO = null;
				if ("END".equals(docVO.getStatus())) {
					//히스토리
					historyVO = new EDMSDocHistoryVO();
					historyVO.setWorkId("ADD");			//EWorkType
					historyVO.setDocId(docVO.getDocId());
					EDMSHistoryService.addDocHistory(historyVO, user);

					EDMSDocVO cloneVO = (EDMSDocVO)docVO.clone();
					xt.addListener(new TransactionListener(){
						public void beforeRollback() throws SystemException {
						}
						public void beforeCommit() throws SystemException {
						}
						public void afterRollback() throws SystemException {
						}
						public void afterCommit() throws SystemException {
							//즐겨찾기 폴더 설정된 조직원에게 알림을 발송하는 쓰레드를 호출
							(new EDMSFavoriteAlarmWorker(cloneVO)).start();
						};
					});
				}
				
				//결재시작.				
				BpmIFResult result = EDMSDocMgr.getInstance().processStart(formData, user, docVO);
				if(result != null){
					log.info(new StringBuilder().append("processStart result code:").append(result.getReturnCode()).append(", message:").append(result.getReturnMessage()).append(", instId:").append(result.getInstanceId()).toString());
					long instId = result.getInstanceId();
					EDMSDocMgr.getInstance().editRootInstId(instId, docVO.getDocId() );
				}
	        	//통합그룹웨어 연동
	    		if(ConstantsManager.isSync()){
					if (SyncServiceManager.getInstance().isSyncModule("EDMSDOC")
							&& SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId())) {
						//연동데이타 추가
						SyncHashMap addParam = new SyncHashMap();
						addParam.put("docVO", docVO);
						addParam.put("tagList", docVO.getObject("tagList"));
						// On edit the sync key regdoclinkid is filled from the document's
						// doclinkid value.
						addParam.put("regdoclinkid", docVO.getObject("doclinkid") );
						if (historyVO != null) {
							addParam.put("historyId", historyVO.getHistoryId());
						}
						addParam.put("logUserName", user.getUserName());
						addParam.put("logUserLocale", user.getLocale());
						addParam.put("logUserTimezone", user.getTimeZone());
						SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "EDIT", addParam, user);
					}
	    		}        	
        	}
        	xt.commit();
        } catch (MessageException e) {
			if (xt != null) xt.rollback();
        	throw new MessageException(e.getMessage());
        } catch (Exception e) {
			if (xt != null) xt.rollback();
        	throw new BusinessException(e);
        } finally {
        	XClickContext.remove();
        }
	}
}
