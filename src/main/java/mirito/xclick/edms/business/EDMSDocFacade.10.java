package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSRelDocDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.edms.vo.EDMSUserConfigVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSDocFacade extends BaseFacade {

	/** <b>NAME:</b> 기존문서목록등록<br/> */
	public void addDocListLink(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO)DAOFactory.getDAO(EDMSDocLinkDAO.class);
		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
		EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO)DAOFactory.getDAO(EDMSDocSecurityDAO.class);
		@SuppressWarnings("unchecked")
		List<String> docList = (List<String>)formData.getList("docList", "\f");
		@SuppressWarnings("unchecked")
		List<String> categoryFolderIds = (List<String>)formData.getList("categoryFolderIds", "\f"); 
		List<FormData> linkDatas = new ArrayList<FormData>();
		for(int i = 0; i < docList.size(); i++) { // 선택된 문서별 작업
			
			String[] docInfoArr = StringUtils.split(docList.get(i), "\13");
			String docId = docInfoArr[0];
			String docLinkId = docInfoArr[1];
			List<EDMSSecurityVO> securityVOs = (List<EDMSSecurityVO>)securityDAO.queryDocSec(docId, docLinkId).getVOList();
			List<EDMSDocSecurityVO> insertDatas = new ArrayList<EDMSDocSecurityVO>();
			
			for (String categoryFolderId : categoryFolderIds) {
				
				FormData linkData0 = new FormData();
				String newDocLinkId = UUID.generateId("ES");
				linkData0.setObject("doclinkid", newDocLinkId);
				linkData0.setObject("docId", docId);
				linkData0.setObject("folderId", categoryFolderId);
				linkData0.setObject("upauthuseyn", "Y"); // 하위권한상속 여부
				
				if(!docLinkDAO.isExistDocLink(linkData0))
					linkDatas.add(linkData0);
				
				for (EDMSSecurityVO secVO : securityVOs) {
					
					EDMSDocSecurityVO docSecData = new EDMSDocSecurityVO();
					String securityId = UUID.generateId("ES");
					secVO.setDocLinkId(newDocLinkId);
					secVO.setSecurityId(securityId);
					docSecData.setDocLinkId(secVO.getDocLinkId());
					docSecData.setDocId(secVO.getDocId());
					docSecData.setSecurityId(secVO.getSecurityId());
					insertDatas.add(docSecData);
					
				}
				
			}
				
			securityDAO.insert(securityVOs);
			docSecurityDAO.insert(insertDatas);
			
		}
		
		if(formData.isValidTransaction()) {
		
			docLinkDAO.insert(linkDatas);
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
				
				// 문서간 1:N 매핑되도록 키 생성
				Map<String, List<FormData>> listData = new HashMap<String, List<FormData>>(docList.size());
				for (int i = 0; i < linkDatas.size(); i++) {
	
					if(!listData.containsKey(linkDatas.get(i).getString("docid"))) {
						List<FormData> tmp = new ArrayList<FormData>();
						listData.put(linkDatas.get(i).getString("docid"), tmp);
					}
					listData.get(linkDatas.get(i).getString("docid")).add(linkDatas.get(i));
				}
				
				for (int i = 0; i < docList.size(); i++) {
					// 목록 항목은 "문서ID\13링크ID" 형식
					String syncDocId = StringUtils.split(docList.get(i), "\13")[0];
					SyncHashMap addParam = new SyncHashMap();
					addParam.put("linkDatas", listData.get(syncDocId));
					SyncEDMSDOCProcess.addSyncModule(syncDocId, "ADD_LINK", addParam, user);
				}
			}
		}
		
	}
	
	/** <b>NAME:</b> 문서합치기<br/> */
	public void mergeDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
	}
	
	/** <b>NAME:</b> 관련문서 등록<br/> */
	public void addRelDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
		
		if(formData.isValidTransaction()) {
			
			EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO)DAOFactory.getDAO(EDMSRelDocDAO.class);
			relDocDAO.deleteRelDocByDocId(formData);
			
			List<String> formRelDocList = formData.getList("relDocFileList");
			JSONObject jo = null;
			FormData insertData = null;
			List<FormData> relDocInsertList = new ArrayList<FormData>();
			for (int i = 0; formRelDocList != null && i < formRelDocList.size(); i++) {
				
				jo = new JSONObject(formRelDocList.get(i));
				insertData = new FormData();
				insertData.setObject("docid", formData.getString("docId"))
					.setObject("reldocfileid", jo.optString("docfileid"))
					.setObject("reldocid", jo.optString("relDocId"))
					;
				relDocInsertList.add(insertData);
				
			}
			
			relDocDAO.insertBatch(relDocInsertList);
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
				SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "ADD_REL", null, user);
			}
		}
		
	}
	
	/** <b>NAME:</b> 전자결재 검색창 - 공람요청서 - 수신처 문서 수신확인<br/>
	 * */
	public void readDocReqSignAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO)DAOFactory.getDAO(EDMSDocReqReadDAO.class);
		
		formData.setObject("userid", user.getUserId());
        SQLData sqlData = reqReadDAO.selectReadExist(formData);
        String userMode = formData.getString("userMode", "USER");
		if(!"ADMIN".equals(userMode) && formData.isValidTransaction() && sqlData.getTotalCount() > 0) {
			reqReadDAO.updateReadDate(formData);
		}

	}
	
	/** <b>NAME:</b> 문서 메인팝업 조회<br/> */
	public void viewDocMain(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		
        //DAO
        EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
        
        //BROKER
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        
        String userMode = formData.getString("userMode", "USER");
        String docId = formData.getString("docId");
        String _menuGbn =formData.getString("_menuGbn");
        
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", formData.getString("companyId" , user.getCompanyId()));
        
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());

		if(docVO == null || docVO.getDocId().equalsIgnoreCase("")) {
			formData.setObject("nextpage", "/edms/edmsViewError.jsp");
			return;
		}

        String folderId = formData.getString("curFolderId", docVO.getRegFolderId());
        if( !StringUtils.isEmpty(formData.getString("doclinkid"))) {
        	EDMSDocLinkDAO linkDAO = (EDMSDocLinkDAO)DAOFactory.getDAO(EDMSDocLinkDAO.class);
        	SQLData folderinfo = linkDAO.findFolderIdByDocLink(formData);
        	folderId = folderinfo.getString("folderid", "");
        }
        formData.setObject("folderId", folderId);
        EDMSFolderVO folderInfo = (EDMSFolderVO)folderDAO.select(formData).getVO();
        if(folderInfo != null)
            formData.setObject("curfolderid", folderInfo.getFolderId()); 
        
        if("MYREQSIGN".equals(_menuGbn))
        	formData.setObject("docreqid", formData.getString("docFileId")); 
        
        boolean isDeptDocMgr = false;
        if(folderInfo != null && "DEPT".equals(folderInfo.getFolderType())) {
            isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(user.getUserAuthVO(), "AUTH_EDMS_DEPTMGR", folderInfo.getOwnerId(), "ADMIN");
        }
		
		String userAuthLvl = "D0";
		int sqlIdx = 0;
		if((user.isEDMSAdmin() || isDeptDocMgr) && folderInfo != null && !"USER".equals(folderInfo.getFolderType())
			){
			userAuthLvl = "D9";
		} else {
		    if("MYTRASH".equals(_menuGbn)) {
		        userAuthLvl = "D9";
		    } else if("MYGEN".equals(_menuGbn)) {
			    userAuthLvl = "D9";				
		    } else if("RELDOC".equals(_menuGbn)) {
		        userAuthLvl = "D3";
		    } else if("MYRCV".equals(_menuGbn)) {
		        List<String> docList = new ArrayList<String>();
		        docList.add(formData.getString("doclinkid"));
		        SQLData securityList = securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));
		        sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0;
		        userAuthLvl = securityList.getString(sqlIdx, "authlvl", "TD3").substring(1);
		    } else if("MYGEN".equals(_menuGbn)){
				
			} else {
		        List<String> docList = new ArrayList<String>();
		        docList.add(formData.getString("doclinkid"));
		        SQLData securityList = securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));
		        sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0;
		        userAuthLvl = securityList.getString(sqlIdx, "authlvl", "TD0").substring(1);
			}
		}
		
		// 권한을 체크해서 처리해야 되는 부분. 조회권한 이상이 아니면 창을 닫거나 이전 화면으로.
	    if("D3".compareTo(userAuthLvl) >= 1 && !"ADMIN".equals(userMode)) {
	    	String msg = MessageServiceManager.getInstance().getValue("EDMS-000260", user.getLocale());
	    	throw new ScriptException("alert('"+msg+"');if(xClickTop.opener){xClickTop.window.close()}else{history.back();}");

	    } else {		    
		    List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_ROOT_TREE", user.getLocale());
    		if(!"ADMIN".equals(userMode) && formData.isValidTransaction()) {
    			EDMSDocMgr.getInstance().procRead(user, docId);
    			
    			//동기화 모듈에 조회 데이터 적재
    			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
    				if(SyncEDMSDOCProcess.isCompanyDoc(docId)) {
    					
	    				SyncHashMap addParam = new SyncHashMap();
	    				addParam.put("readlistid", formData.getString("readlistid"));
	    				
	    				String syncType = "READDOC";
	    				SyncEDMSDOCProcess.addSyncModule(docId, syncType, addParam, user);
    				}
    			}
            }
	        svrData
	        .setObject("docVO", docVO)
	        .setObject("userAuthLvl", userAuthLvl)
	        .setObject("folderTypeList", folderTypeList)
	        .setObject("isDeptDocMgr", isDeptDocMgr)
	        .setObject("folderInfo", folderInfo);
	    }
		
	}
	
	public void listFavorite(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);

		SysBroker sysBroker = SysBrokerFactory.getBroker();
		
		formData.setObject("userId", user.getUserId());
		formData.setObject("companyId", user.getCompanyId());
		
		if(formData.getBoolean("_EDMSEXPLORER")){
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D3", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
		
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("authSql", docAuthSql);
		} else {
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
			
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("authSql", docAuthSql);
		}
		
		EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
		
		// 검색대상
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_GENLIST", user.getLocale());
		String fileSearchYn = (String)formData.getString("fileSearchYn");
		
		SQLData listData = null;
		
		
		if("FAVORITE".equals(formData.getString("listGbn")) || StringUtils.isEmpty(formData.getString("curFolderId"))) {
			formData.setObject("listGbn", "FAVORITE");
			formData.setObject("curFolderId", "");
			new EDMSFolderFacade().treeFavoriteFolderRoot(formData, svrData, user);
			
		} else {
			formData.setObject("listGbn", "GEN");
			formData.setObject("upTreeId", formData.getString("curFolderId")).setObject("allFolderType", "Y");
			new EDMSFolderFacade().treeFolderSub(formData , svrData , user);
        }
		listData = docQueryDAO.queryGenList(formData, "query");
		
		Map<String, List<EDMSDocFileVO>> docFileMap = null;
        if("N".equalsIgnoreCase(fileSearchYn) && listData.size() > 0) {
        	docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(listData, user, fileSearchYn, formData.getString("srchKeyword"));
		}
		Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");
		
		EDMSFolderVO folderInfo = null;
		formData.setObject("folderId", formData.getString("curFolderId"));
		folderInfo = (EDMSFolderVO)folderDAO.select(formData).getVO();
		
		EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());
		
		svrData
		.setObject("listData", listData)
		.setObject("docFileMap", docFileMap)
		.setObject("srchTargetList", srchTargetList)
		.setObject("docSecurityMap", docSecurityMap)
		.setObject("folderInfo", folderInfo)
		.setObject("configVO", configVO)
		;
		
	}
	
	/** <b>NAME:</b> 관련문서조회 팝업리스트 APP전용<br/> */
	public void listRelDocSrchTargetForApp(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO)DAOFactory.getDAO(EDMSCategoryDAO.class);
		
        String srchStartDate = "";
        String srchEndDate = "";
        String srchWholeYn = "";
        String targetJSP = "/app/pop/appRelDocListEDMSMain.jsp";
        SrchPeriodVO srchPeriodVO = (SrchPeriodVO)sysBroker.getSrchPeriod(targetJSP, "*", user.getCompanyId());
        srchStartDate = srchPeriodVO.getFromDate();
        srchEndDate = srchPeriodVO.getToDate();
        srchWholeYn = srchPeriodVO.getWholeYn();
		
		// 검색대상 보여주기
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_RELDOCLIST", user.getLocale());
		List<CodeVO> folderTypeList = SysBrokerFactory.getBroker().getCdList("EDMS_ROOT_TREE", user.getLocale());
		
		ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
		List<String> authKindList = new ArrayList<String>();
		authKindList.add("READER");
		DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(), Arrays.asList("AUTH_EDMS_CATEGORY"), authKindList, "cat", "categoryid", formData.getString("companyid", user.getCompanyId()), false);
        String dtAuthSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());
        formData.setObject("_dtAuthSql", dtAuthSql);
        formData.setObject("themeType", "USER");
        SQLData categoryList = categoryDAO.queryCategory(formData);
        
		svrData
		.setObject("srchTargetList", srchTargetList)
		.setObject("srchStartDate", srchStartDate)
		.setObject("srchEndDate", srchEndDate)
		.setObject("srchWholeYn", srchWholeYn)
		.setObject("folderTypeList", folderTypeList)
		.setObject("categoryList", categoryList)
		;
		
	}
}
