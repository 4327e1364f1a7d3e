package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocHistoryDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocOwnerHistoryDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSDocTagDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.dao.EDMSTagDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSDocFacade extends BaseFacade {

    /**
     * 문서 담당자 변경
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editOwner(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if(formData.isValidTransaction()) {
            EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
            EDMSDocOwnerHistoryDAO historyDAO = (EDMSDocOwnerHistoryDAO) DAOFactory.getDAO(EDMSDocOwnerHistoryDAO.class);
            
            // 문서 정보
            EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());
            
            docDAO.updateOwner(formData);
            
            // 문서 담당자 변경이력 등록
            int seq = historyDAO.selectMaxSeq(formData);
            formData.setObject("seq", seq + 1);
            historyDAO.insert(formData);
            
            // 문서 활동 이력 등록
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            
            UserVO userVO = ACLBrokerFactory.getBroker().getUserInfo(formData.getString("ownerId"), formData.getLocale());
            
            historyVO.setEtc(new StringBuilder(String.valueOf(docVO.getUserName())).append(" ").append(docVO.getTitleName()).append(" / ").append(docVO.getDeptName())
                    .append(" --> ").append(userVO.getUserName()).append(" ").append(userVO.getAppTitleName()).append(" / ").append(userVO.getDeptName()).toString());
            historyVO.setWorkId("CHGOWNER");
            historyVO.setDocId(formData.getString("docId"));
            
            EDMSHistoryService.addDocHistory(historyVO, user);
            
            // 동기화 모듈 처리.
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
            	if(SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId())) {
            		SyncHashMap addParam = new SyncHashMap();
            		addParam.put("historyId", historyVO.getHistoryId());
            		SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "EDIT_OWNER", addParam, user);
            	}
            }
        }
    }

    /**
     * 문서 이력 조회.
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listHistory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocHistoryDAO docHistoryDAO = (EDMSDocHistoryDAO) DAOFactory.getDAO(EDMSDocHistoryDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        
        formData.setObject("companyId", formData.getString("companyId", user.getCompanyId()));
        
        SQLData historyList = docHistoryDAO.queryHistory(formData);
        
        List<CodeVO> workCdList = sysBroker.getCdList("EDMS_DOC_WORK");
        
        svrData.setObject("historyList", historyList).
                setObject("workCdList", workCdList);
    }
    
    /**
     * 문서 이력 다운로드.
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     * @throws JSONException 
     * @throws InvocationTargetException 
     * @throws IntrospectionException 
     * @throws IllegalAccessException 
     */
    public void downloadHistory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
        String strUserId = user.getUserId();
        String strLocale = user.getLocale();
        String docTitle = formData.getString("docTitle");
        ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("EDMS", strUserId, strLocale);
        String strFileName = new StringBuilder().append(docTitle).append(" ").append(MessageServiceManager.getInstance().getValue("EDMS-000129", strLocale)).toString();
        
        fileConfigManager.setExcelFileName(new StringBuilder().append(strFileName).append(" ").append(DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd")).append(".xls").toString());
        
        ExcelDownSheetConfigManager sheet1Config = new ExcelDownSheetConfigManager(MessageServiceManager.getInstance().getValue("EDMS-000129", strLocale), 0);
        EDMSDocFileMgr.getInstance().setDownLoadConfig(sheet1Config, formData, strLocale);
        
        fileConfigManager.addSheetConfig(sheet1Config);
        ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
        downHandler.init(fileConfigManager, "", "");
        downHandler.exec();
        formData.setObject("down_path", fileConfigManager.getExcelFilePath());
        formData.setObject("down_filename", fileConfigManager.getExcelFileName());
    }

    /**
     * 문서 링크 편집
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editDocLink(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
        EDMSDocSecurityDAO docSecDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
        
        String docId = formData.getString("docId");
        String docLinkId = formData.getString("docLinkId");     // 원래 문서 링크.
        
        SQLData sqldata = null;
        List<FormData> linkDatas = new ArrayList<FormData>();
        List<String> delList = new ArrayList<String>();         // 링크로 삭제해야 할 문서 링크 Id
        
        FormData linkData = null;
        
        sqldata = docLinkDAO.queryByDocId(formData);
        
        List<String> categoryFolderIds = formData.getList("categoryFolderIds", "\f");
        List<EDMSSecurityVO> securityVOs = securityDAO.queryDocSec(docId, docLinkId).getVOList();
        List<EDMSDocSecurityVO> insertDatas = new ArrayList<EDMSDocSecurityVO>();
        
        categoryFolderIds.add(formData.getString("regFolderId"));
                        
        for(int i = 0; categoryFolderIds != null && i < categoryFolderIds.size(); i++) {
            boolean isExist =false;
            for(int k = 0; k < sqldata.getRowCount(); k++) {
                if(sqldata.getString(k, "folderid", "").equals(categoryFolderIds.get(i))) {
                    isExist = true;
                    break;
                }
            }
            if(!isExist) {
                linkData = new FormData();
                String newDocLinkId = UUID.generateId("ES");
                linkData.setObject("doclinkid", newDocLinkId);
                linkData.setObject("docId", formData.getString("docId"));
                linkData.setObject("folderId", categoryFolderIds.get(i));
                linkData.setObject("upauthuseyn", "Y");
                linkDatas.add(linkData);
                for(EDMSSecurityVO secVO : securityVOs) {
                    // 보안 정보 복사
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
        }
        
        for(int i = 0; i < sqldata.getRowCount(); i++) {
            if(!categoryFolderIds.contains(sqldata.getString(i, "folderid", ""))) {
                delList.add(sqldata.getString(i, "doclinkid", ""));
            }
        }
        
        if(formData.isValidTransaction()) {
            docLinkDAO.delete(delList);
            docLinkDAO.insert(linkDatas);
            if(linkDatas.size() > 0) {
                securityDAO.insert(securityVOs);
                docSecDAO.insert(insertDatas);
            }
            if(delList.size() > 0) {
                // 문서보안, 문서 열람요청, 즐겨찾기 삭제
                EDMSDocReqReadDAO reqDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
                EDMSFavoriteDAO favDAO = (EDMSFavoriteDAO) DAOFactory.getDAO(EDMSFavoriteDAO.class);
                
                docSecDAO.deleteByDocLinkId(delList);
                securityDAO.delDocSec(delList);
                reqDAO.deleteByDocLinkId(delList);
                favDAO.deleteByDocLinkId(delList);
            }
            
            // 동기화를 위해서 Sync Table에 Sync 항목을 처리한다.
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("delList", delList);       // 삭제 목록.
                addParam.put("linkDatas", linkDatas);   // 추가 목록.
                SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "EDIT_LINK", addParam, user);
            }
        }        
    }

    /**
     * 문서 기본속성 변경
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editDocBasic(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if(formData.isValidTransaction()) {
            String docId = formData.getString("docId");
            String docSave = formData.getString("docSave");

            EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId(), formData.getString("doclinkid")); 
            docVO.setTitle(formData.getString("title"));
            docVO.setDocSave(docSave);
            
            /* 종료일이 설정된 문서 저장기간에 따라 종료일 설정 */
            Timestamp endDate = null;
            
            if("ZZ".equals(docSave)) {
                endDate = new Timestamp(DateUtils.getDate("29991231", "yyyyMMdd").getTime());
            } else if(docSave.indexOf("Y") > -1) {
                int addY = Integer.parseInt(docSave.replace("Y", ""));
                endDate = new Timestamp(DateUtils.getAddYear(new Date(docVO.getNotifyDate().getTime()), addY).getTime());
            }
            
            docVO.setEndDate(endDate);
            docVO.setDescription(formData.getString("description"));
            docVO.setDocNo(formData.getString("docno"));
            
            // 문서 기본속성 업데이트 태그 포함
            EDMSDocMgr.getInstance().editDocBasic(docVO, formData, user);
            
            // 문서 활동 이력
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            historyVO.setWorkId("BASICEDIT");
            historyVO.setDocId(docVO.getDocId());
            EDMSHistoryService.addDocHistory(historyVO, user);
            
            // 동기화 모듈 처리.
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
            	if(SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId())) {
            		SyncHashMap addParam = new SyncHashMap();
            		addParam.put("docVO", docVO);
            		addParam.put("tagList", docVO.getObject("tagList"));
            		addParam.put("historyId", historyVO.getHistoryId());
            		SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "EDIT_BASIC", addParam, user);
            	}
            }
        }
    }
    
    /**
     * 문서 태그 수정.
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editDocTag(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if(formData.isValidTransaction()) {
            EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
            EDMSDocTagDAO docTagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
            String docId = formData.getString("docId");
            
            EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());
                        
            docTagDAO.deleteDocTagByDocId(docVO);
            
            String[] formTagList = StringUtils.split(formData.getString("tag", ""), ",", false);
            List<FormData> tagList = new ArrayList<FormData>();
            List<FormData> docTagList = new ArrayList<FormData>();
            SQLData existData = null;
            FormData tagData = null;
            
            String targetTagName = null;
            
            Map<String, String> dupCheckMap = new HashMap<String, String>();
            for(int i = 0; formTagList != null && i < formTagList.length; i++) {
                targetTagName = formTagList[i].trim().toUpperCase();
                if(!StringUtils.isEmpty(targetTagName)) {
                    // 태그 등록.
                	docVO.setObject("tagname", targetTagName);
                	docVO.setObject("companyid", user.getCompanyId());
                    existData = tagDAO.selectExist(docVO);
                    tagData = new FormData();
                    
                    if(dupCheckMap.get(existData.getString("tagid")) == null) {
	                    if(existData.getTotalCount() > 0) {
	                        // 해당 태그가 이미 존재
	                        tagData.setObject("tagid", existData.getString("tagid"));
	                        tagData.setObject("docId", docVO.getDocId());
	                        docTagList.add(tagData);
	                    } else {
	                        // 해당 태그가 존재하지 않음.
	                        tagData.setObject("tagid", UUID.generateId("ES"));
	                        tagData.setObject("tagName", targetTagName);
	                        tagData.setObject("companyId", user.getCompanyId());
	                        tagData.setObject("docId", docVO.getDocId());
	                        tagList.add(tagData);
	                        docTagList.add(tagData);
	                    }
	                    dupCheckMap.put(existData.getString("tagid"), docVO.getDocId());
                    }
                }
            }
            
            tagDAO.insertBatch(tagList);
            docTagDAO.insertBatch(docTagList);
        }
    }
    
    /**
     * 공유 설정 화면 조회
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewShare(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        
        String docId = formData.getString("docId");
        
        formData.setObject("folderId", "");
        
        // 문서 정보
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId(), formData.getString("doclinkid"));
        
        // 사용자 최대 권한 정보 조회.
        List<String> docList = new ArrayList<String>();
        docList.add(formData.getString("doclinkid"));
        SQLData securityList = securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));

        int sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0; 
        
        List<CodeVO> docSecCdList = sysBroker.getCdList("EDMS_DOC_SECGRADE");
        
        formData.setObject("catid", "DOC_SHARE");
        SQLData authList = securityDAO.queryShareAuth(formData);
        
        svrData.setObject("docVO", docVO).
                setObject("userAuthLvl", securityList.getString(sqlIdx, "authlvl", "TD0").substring(1)).
                setObject("docSecCdList", docSecCdList).
                setObject("authList", authList);
    }

    
    /**
     * 공유 설정 변경
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editShare(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if(formData.isValidTransaction()) {
            EDMSDocLinkDAO linkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
            EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            
            String docId = formData.getString("docId");
            
            String orgShareYn = formData.getString("orgShareYn");
            String shareYn = formData.getString("shareYn");
            
            if("Y".equals(shareYn)) {
                EDMSShareMgr.getInstance().procDocShare(formData, user);
                
                historyVO.setWorkId("SHARE");
            } else if("N".equals(shareYn)) {
                EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
                // 공유 자료 삭제
                // 보안 삭제.
                formData.setObject("catId", "DOC_SHARE"); 
                docSecurityDAO.deleteBySecExists(formData);
                // 보안 삭제 시 보안 정보에서도 삭제
                securityDAO.deleteSecurityByDocId(formData);
                
                historyVO.setWorkId("RESSHARE");
            }
            
            linkDAO.updateShareYn(formData);
            
            if(!orgShareYn.equals(shareYn)) {
                historyVO.setDocId(docId);
                EDMSHistoryService.addDocHistory(historyVO, user);
            }
            
            // 동기화 모듈 처리.
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
            	if(SyncEDMSDOCProcess.isCompanyDoc(docId)) {
            		SyncHashMap addParam = new SyncHashMap();
            		addParam.put("historyId", historyVO.getHistoryId());
            		addParam.put("doclinkid", formData.getString("docLinkId"));
            		addParam.put("catid", "DOC_SHARE");
            		String syncType = "SHARE";
            		if("N".equals(shareYn)) syncType = "UNSHARE";
            		
            		SyncEDMSDOCProcess.addSyncModule(docId, syncType, addParam, user);
            	}
            }
        }
    }
}
