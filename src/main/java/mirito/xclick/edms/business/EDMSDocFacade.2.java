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
import mirito.xclick.bpm.activitytypes.EdmsMailHandler;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocFileReadListDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocReadListDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocReqReadVO;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.edms.vo.EDMSUserConfigVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSDocFacade extends BaseFacade{

    /**
     * 내보관문서함을 리턴한다.
     */
    public void listMyDoc(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        String[] statuslist = {"END", "ING"};
        _fdata.setObject("statuslist", Arrays.asList(statuslist));
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYGENLIST", _userData.getLocale());
        
        //subObject
        String fileSearchYn = _fdata.getString("fileSearchYn");
        
        //SearchList
        SQLData myRegList = _dao.queryMyRegList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        if("N".equalsIgnoreCase(fileSearchYn)) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myRegList, _userData, fileSearchYn, _fdata.getString("srchKeyword"));
            
        } else if (_fdata.getBoolean("_EDMSEXPLORER")) { //파일 미사용시 EXPLORER처리
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myRegList, _userData, "N", "");
        }
 
        //DIC:CDList(문서상태, 파일상태 통합)
        List<CodeVO> docStatusList = _sysBroker.getCdList("EDMS_DOC_STATUS");
        List<CodeVO> docFileStatusList = _sysBroker.getCdList("EDMS_DOCFILE_STATUS");
        List<CodeVO> statusList = _sysBroker.getMergeCdList(docStatusList, docFileStatusList);
        
        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());

        _sdata.setObject("myRegList", myRegList)
              .setObject("docFileMap", docFileMap)
              .setObject("codeMap", codeMap)
              .setObject("statusList", statusList)
              .setObject("srchTargetList", srchTargetList)
              .setObject("configVO", configVO)
        ;
    }
    
    /**
     * 나의 임시저장문서를  리턴한다.
     */
    public void listMyTempDoc(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        //SessionUser
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYTEMPLIST", _userData.getLocale());

        //문서확인용
        String[] statuslist = {"READY"};
        _fdata.setObject("statuslist", Arrays.asList(statuslist));

        //List SubObject
        String fileSearchYn = _fdata.getString("fileSearchYn");

        //SearchList
        SQLData tempList = _dao.queryImsiSaveList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        Map<String, List<EDMSDocFileVO>> docFileMap = null;

        if("N".equalsIgnoreCase(fileSearchYn)) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(tempList, _userData, fileSearchYn, _fdata.getString("srchKeyword"));
        }

        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());
        
        //setAttribute
        _sdata.setObject("tempList", tempList)
              .setObject("docFileMap", docFileMap) //파일리스트
              .setObject("codeMap", codeMap) //폴더
              .setObject("srchTargetList", srchTargetList)
              .setObject("configVO", configVO)
        ;
    }
    
    /**
     * 미리보기 AJAX
     */
    public void previewDocDataAjax(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSDocFileDAO _fileDAO = (EDMSDocFileDAO)DAOFactory.getDAO(EDMSDocFileDAO.class);

        String previewContent = "";
        List<EDMSDocFileVO> fileList = null;
        String authLvl = _fdata.getString("authLvl");
        
        SQLData previewData = _dao.selectPreviewDoc(_fdata);
        if(previewData != null && previewData.getRowCount() > 0  && "D3".compareTo(authLvl) < 1){ //열람이하는 미리보기가 안보임
            previewContent = previewData.getString("description");
            
            //파일리스트
            fileList = _fileDAO.queryMyRegFileList(Arrays.asList(_fdata.getString("docId")), _userData.getLocale(), _userData.getUserId(), "N", "", false).getVOList();
        }
        _sdata.setObject("fileList", fileList)
        .setObject("previewContent", previewContent)
        ;
    }
    
    /**
     * 미리보기 문서파일 AJAX
     */
    public void previewDocFileDataAjax(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSDocFileDAO _fileDAO = (EDMSDocFileDAO)DAOFactory.getDAO(EDMSDocFileDAO.class);

        String previewContent = "";
        List<EDMSDocFileVO> fileList = new ArrayList<EDMSDocFileVO>();
        String authLvl = _fdata.getString("authLvl");
        SQLData previewData = _dao.selectPreviewDoc(_fdata);
        if(previewData != null && previewData.getRowCount() > 0  && "D3".compareTo(authLvl) < 1){
            previewContent = previewData.getString("description");
            EDMSDocFileVO fileVO = (EDMSDocFileVO)_fileDAO.selectFile(_fdata).getVO();
            
            if(fileVO != null){
                fileList.add(fileVO);
            }
        }
        _sdata.setObject("fileList", fileList)
              .setObject("previewContent", previewContent)
        ;
    }
    
    /**
     * 문서열람리스트 함수
     */
    public void listReadUser(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocReadListDAO _read_dao = (EDMSDocReadListDAO)DAOFactory.getDAO(EDMSDocReadListDAO.class);
        EDMSDocFileReadListDAO _fileread_dao = (EDMSDocFileReadListDAO)DAOFactory.getDAO(EDMSDocFileReadListDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        List<CodeVO> readGubnList = new ArrayList<CodeVO>();

        String listType = _fdata.getString("listType");
        
        SQLData readList = new SQLData();
        if("DOC".equals(listType)){
        	readList = _read_dao.queryDocReadList(_fdata);
        }else{
        	readList = _fileread_dao.queryDocFileReadList(_fdata);
            readGubnList = _sysBroker.getCdList("EDMS_FILE_READGUBN");
        }
        _sdata.setObject("readList", readList)
        	  .setObject("readGubnList", readGubnList);
    }
    
    /**
     * 나의 체크아웃문서 리턴 
     */
    public void listMyCheckOutDoc(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        //SessionUser
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYCHECKOUTLIST", _userData.getLocale());
        
        //SearchList
        SQLData myCheckOutList = _dao.queryMyCheckOutList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();

        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());
        
        //setAttribute
        _sdata.setObject("myCheckOutList", myCheckOutList)
              .setObject("codeMap", codeMap) //폴더
              .setObject("srchTargetList", srchTargetList)
              .setObject("configVO", configVO)
        ;
    }
    
    /**
     * 열람 반출/반입신청 내역(처리중/결재상신하는 문서리스트)
     */
    public void listMyReqList(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();

        //SessionUser
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYREQLIST", _userData.getLocale());
        
        //subObject
        String fileSearchYn = _fdata.getString("fileSearchYn");
        
        //SearchList
        SQLData myReqList = _dao.queryMyReqList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        
        docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myReqList, _userData, fileSearchYn, _fdata.getString("srchKeyword"));

        //문서 권한SET
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(myReqList, _userData, "");
        
        //DIC:CDList
        List<CodeVO> docReqStatusList = _sysBroker.getCdList("EDMS_DOC_REQSTATUS");
        
        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());
        
        //setAttribute
        _sdata.setObject("myReqList", myReqList)
              .setObject("codeMap", codeMap) //폴더
              .setObject("docFileMap", docFileMap) //파일리스트
              .setObject("docSecurityMap", docSecurityMap) //문서권한
              .setObject("srchTargetList", srchTargetList)
              .setObject("docReqStatusList", docReqStatusList)
              .setObject("configVO", configVO)
        ;
    }
    
    /**
     * 문서열람신청 의견조회 POPUP
     * @param _fdata
     * @param _sdata
     * @param _userData
     * @throws BusinessException
     */
    public void viewReqOpinion(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocReqReadDAO _dao = (EDMSDocReqReadDAO)DAOFactory.getDAO(EDMSDocReqReadDAO.class);
        
        //신청정보
        SQLData reqData = _dao.selectReqInfo(_fdata);
        
        //결재정보
        SQLData acceptData = _dao.selectAcceptInfo(_fdata);
        
        _sdata.setObject("reqData", reqData)
        	  .setObject("acceptData", acceptData)
        ;
    }

    /**
     * 나의신청결재 리턴 
     */
    public void listMyReqSignList(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        SQLData myReqSignList = null;
        
        //SessionUser
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYREQSIGNLIST", _userData.getLocale());

        List<String> authFolderIds = EDMSAuthService.getAuthReqSignFolderIds(_userData, _fdata, "USER");
        
        SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("d.folderid", authFolderIds, "");
        String authFolderIdSql = sqlINVO.getSql();
        _fdata.getMap().putAll(sqlINVO.getMapdata());
        _fdata.setObject("authFolderIdSql", authFolderIdSql);
        
        //SearchList
        myReqSignList = _dao.queryMyReqSignList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        Map<String, List<EDMSDocFileVO>> docFileMap = null;

        docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myReqSignList, _userData, _fdata.getString("fileSearchYn"), _fdata.getString("srchKeyword"));
        List<CodeVO> docReqStatusList = _sysBroker.getCdList("EDMS_DOC_REQSTATUS");

        //문서 권한SET
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(myReqSignList, _userData, "");
        
        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());
        
        //setAttribute
        _sdata.setObject("myReqSignList", myReqSignList)
              .setObject("codeMap", codeMap) //폴더
              .setObject("docFileMap", docFileMap) //파일리스트
              .setObject("docSecurityMap", docSecurityMap) //문서권한
              .setObject("docReqStatusList", docReqStatusList) //DIC
              .setObject("srchTargetList", srchTargetList)
              .setObject("configVO", configVO)
        ;
    }


    /**
     * 문서열람신청 결재설정
     * @param _fdata
     * @param _sdata
     * @param _userData
     * @throws BusinessException
     */
    public void signConfig(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        //DIC:보안등급
        List<CodeVO> edmsSecGrade = _sysBroker.getCdList("EDMS_DOC_SECGRADE");
       
        _sdata.setObject("edmsSecGrade", edmsSecGrade)
        ;
    }
    
    /**
     * 문서열람신청 처리중인 건인지 체크 처리 확인 AJAX
     * (이미 타결재자가 처리를 하였다면 결재 방지)
     * @param _fdata
     * @param _sdata
     * @param _userData
     * @throws BusinessException
     */
    public void chkReqSignAjax(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException, JSONException{
        boolean isExists = EDMSDocMgr.getInstance().chkReqSign(_fdata);
        
        String rtnStr = JSONObject.makeJSONString("result", String.valueOf(!isExists));
        
        _sdata.setObject("ajax_result_data", rtnStr);
    }
    
    /**
     * 문서열람신청 결재처리
     * @param _fdata
     * @param _sdata
     * @param _userData
     * @throws BusinessException
     */
    public void editReqDoc(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException, JSONException, ScriptException{
        EDMSDocReqReadDAO _reqdao = (EDMSDocReqReadDAO)DAOFactory.getDAO(EDMSDocReqReadDAO.class);
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
        EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO)DAOFactory.getDAO(EDMSDocSecurityDAO.class);
        
        boolean isExists = EDMSDocMgr.getInstance().chkReqSign(_fdata);
        if(isExists){
            String msg = MessageServiceManager.getInstance().getValue("EDMS-000113", _userData.getLocale()); //이미처리된열람신청입니다
        	throw new ScriptException("alert('"+msg+"');");
        }
        
        List<EDMSDocReqReadVO> readVOs = EDMSDocMgr.getInstance().makeDocReqReadVO(_fdata);
        List<EDMSDocReqReadVO> newReadVOs = new ArrayList<EDMSDocReqReadVO>();
        List<EDMSSecurityVO> securityVOs = null;
        List<EDMSDocSecurityVO> docSecurityVOs = null;
        
        EDMSDocReqReadVO readVO = null;
        
        //의견
        String content = _fdata.getString("content", "");
        
        //결재상태
        String status = _fdata.getString("nextStepGbn");
 
        //보안등급
        String edmsSecGrade = _fdata.getString("edmssecgrade");
        
        String securityId = "";

        if(readVOs != null && readVOs.size() > 0) {
        	for(int i=0;i<readVOs.size();i++) {
	        	securityId = UUID.generateId("ES");
                //문서권한설정 UUID를 생성함
	            readVO = readVOs.get(i);
	            readVO.setSignUserId(_fdata.getChgUserId());
	            readVO.setSignDate(_fdata.getChgDate());
	            
	            readVO.setSignOpinion(content);
	            readVO.setStatus(status);
	
	            if("SIGN".equals(status)) {
	              readVO.setSecurityId(securityId);
	            } else {
	              readVO.setSecurityId(null);
	            }
	
	            newReadVOs.add(readVO);
	        
	            //신청자에게 결재결과 메일 송신
	            try {
	            	Map<String, String> mailTgtUser = null;
	            	EdmsMailHandler mailHandler = null;
	            	mailTgtUser = new HashMap<String, String>();
	
	            	mailTgtUser.put(readVO.getReqUserId(), readVO.getReqUserId());
	            	mailHandler = new EdmsMailHandler("EDMS-000375", "/edms/pop/edmsMailPop.jsp", EdmsMailHandler.MAILTYPE_DOCREQ_MAIL, readVO.getDocId(), readVO.getDocLinkId(), status, mailTgtUser, _userData.getUserId());
	            	mailHandler.send(true);
	            } catch(Exception e) {
	            	throw new BusinessException(e);
	            }
        	}
        }
        
        if(_fdata.isValidTransaction()){
	        //결재정보 변경
	        _reqdao.updateReqDocSign(newReadVOs);

	        if("SIGN".equals(status)){ //결재완료이면
	            //EDMS권한 등록 
	            if(readVOs != null && readVOs.size() > 0 ){
	                securityVOs = EDMSSecurityMgr.getInstance().makeSecurityVOs(readVOs, edmsSecGrade);
	            }
	            
	            //권한대상생성
	            if(securityVOs != null && securityVOs.size() > 0){
	                docSecurityVOs = EDMSSecurityMgr.getInstance().makeDocSecurityVOs(securityVOs);
	            }
	    
	            //권한 INSERT
	            securityDAO.insert(securityVOs);
	            docSecurityDAO.insert(docSecurityVOs);
	        }
	        
	        //문서동기화상태정보를 추가 한다.
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) { 
				if (readVOs != null) {
			        for (int i = 0; i < readVOs.size(); i++) {
			        	if (SyncEDMSDOCProcess.isCompanyDoc(readVOs.get(i).getDocId())) {
				        	SyncHashMap addParam = new SyncHashMap();
				        	addParam.put("doclinkid", readVOs.get(i).getDocLinkId());
				        	addParam.put("docreqid", readVOs.get(i).getDocReqId());
				        	SyncEDMSDOCProcess.addSyncModule(readVOs.get(i).getDocId(), "EDIT_REQ", addParam, _userData);
			        	}
			        }
				}
			}
        }
    }
}
