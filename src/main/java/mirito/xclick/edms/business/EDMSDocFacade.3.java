package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocRcvListDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocReqReadVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSUserConfigVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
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

/**
 * Facade for EDMS document lists, the access-level check, and read requests. Each method fills
 * formData with session-derived conditions, calls DAOs, and puts results into svrData under fixed
 * keys.
 */
public class EDMSDocFacade extends BaseFacade {

    /**
     * 내 휴지통 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listMyTrash(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        // ownerId and userId both hold the session user, and status CLOSE selects trashed
        // documents.
        formData.setObject("userId", user.getUserId());
        formData.setObject("status", "CLOSE");
        formData.setObject("ownerId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_MYTRASHLIST", user.getLocale());

        String fileSearchYn = formData.getString("fileSearchYn");
        // 내 휴지통 목록 조회
        SQLData myTrashList = docQueryDAO.queryTrashList(formData, "query");

        // 폴더 코드 목록 조회
        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();

        // 선택한 검색타겟중 파일 내용검색이 있을 경우 - 첨부파일정보 조회
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        // File info is loaded only when fileSearchYn is exactly N, ignoring case. Otherwise
        // docFileMap is sent as null.
        if ("N".equalsIgnoreCase(fileSearchYn)) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myTrashList, user, formData.getString("fileSearchYn"),
                    formData.getString("srchKeyword"));
        }

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("myTrashList", myTrashList).setObject("docFileMap", docFileMap)
                .setObject("srchTargetList", srchTargetList).setObject("codeMap", codeMap).setObject("configVO", configVO);
    }

    /**
     * 결재할 (To-Do) 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listTodoDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        // Only ADMIN-kind grants of AUTH_EDMS_DEPTMGR are used to build the department-manager
        // condition.
        List<String> authKindList = new ArrayList<String>(1);
        authKindList.add("ADMIN");

        // 부서문서관리자(AUTH_EDMS_DEPTMGR) 권한 조건 조회
        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                Arrays.asList("AUTH_EDMS_DEPTMGR"), authKindList, "rm", "endpoint", "*", false);

        // 권한 체크 쿼리 생성
        String authChkSql = dtAuthSQLVO.getSql();
        // The bind values of the department-manager condition are merged into formData so that
        // authChkSql can resolve them in the query. userId and companyId are set afterwards and
        // win over any same-named keys from this map.
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        // 사용자 아이디 (권한 체크)
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        // 결재할 문서 (To-Do) 조회 조건 - NEW:신규, CONFIRMED:확인문서, DRAFT:임시저장문서
        formData.setObject("workListStatus", Arrays.asList("NEW", "CONFIRMED", "DRAFT"));

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_TODOLIST", user.getLocale());

        // 결재할 (To-Do) 목록 조회
        SQLData todoList = docQueryDAO.queryProcessList(formData, authChkSql, "query", user.getUserAuthVO());

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("todoList", todoList).setObject("srchTargetList", srchTargetList).setObject("configVO", configVO);
    }

    /**
     * 진행중 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listIngDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        List<String> authKindList = new ArrayList<String>(1);
        authKindList.add("ADMIN");

        // 부서문서관리자(AUTH_EDMS_DEPTMGR) 권한 조건 조회
        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                Arrays.asList("AUTH_EDMS_DEPTMGR"), authKindList, "rm", "endpoint", "*", false);

        // 권한 체크 쿼리 생성
        String authChkSql = dtAuthSQLVO.getSql();
        // The bind values for authChkSql must be in formData before queryProcessList runs. Later
        // setObject calls overwrite keys of the same name.
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        // 사용자 아이디 (권한 체크)
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        // 진행중 목록 조회 조건 - 업무종료상태:COMPLETED, 진행중인 프로세스:Running
        formData.setObject("workListStatus", "COMPLETED");
        // Unlike the to-do list, workListStatus here is a single string, paired with a
        // process-instance status of Running.
        formData.setObject("procIncStatus", "Running");

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_INGLIST", user.getLocale());

        // 진행중 목록 조회
        SQLData ingList = docQueryDAO.queryProcessList(formData, authChkSql, "query", user.getUserAuthVO());

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("ingList", ingList).setObject("srchTargetList", srchTargetList).setObject("configVO", configVO);
    }

    /**
     * 완료(Finish) 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listEndDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        List<String> authKindList = new ArrayList<String>(1);
        authKindList.add("ADMIN");

        // 부서문서관리자(AUTH_EDMS_DEPTMGR) 권한 조건 조회
        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                Arrays.asList("AUTH_EDMS_DEPTMGR"), authKindList, "rm", "endpoint", "*", false);

        // 권한 체크 쿼리 생성
        String authChkSql = dtAuthSQLVO.getSql();
        // The finished list shares the permission condition of the to-do and in-progress lists but
        // sets no status keys before querying.
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        // 사용자 아이디 (권한 체크)
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_ENDLIST", user.getLocale());

        // 완료 목록 조회
        SQLData endList = docQueryDAO.queryProcessEndList(formData, authChkSql, "query", user.getUserAuthVO());

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("endList", endList).setObject("srchTargetList", srchTargetList).setObject("configVO", configVO);
    }

    /**
     * 일반 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listGen(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        // The session user's auth id list goes into formData for use by the general list query.
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());
        formData.setObject("authidlist", user.getUserAuthVO().getAuthList());

        // 현재 폴더 정보 조회
        EDMSFolderVO folderInfo = null;
        // The folder lookup reads folderId, so the current folder id from the form is copied into
        // it first.
        formData.setObject("folderId", formData.getString("curFolderId"));
        folderInfo = (EDMSFolderVO) folderDAO.select(formData).getVO();

        // 부서문서관리자 권한 체크
        boolean isDeptDocMgr = false;
        // A department manager check is made only for DEPT folders, against the folder's owner.
        // Any other folder type, or no folder, leaves isDeptDocMgr false.
        if (folderInfo != null && "DEPT".equals(folderInfo.getFolderType())) {
            isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(user.getUserAuthVO(),
                    "AUTH_EDMS_DEPTMGR", folderInfo.getOwnerId(), "ADMIN");
        }

        // 전사문서관리자, 부서문서관리자가 아닐 경우 - 문서 권한 체크 쿼리 생성
        if (!user.isEDMSAdmin() && !isDeptDocMgr) {
            // When neither admin nor department manager, an authSql filter is added. The document
            // explorer demands level D3, any other list D1. Admins and department managers get no
            // authSql, so their list is not filtered by document permission.
            if (formData.getBoolean("_EDMSEXPLORER")) {
                // 문서 권한 체크 sql 쿼리 생성 - 문서탐색기: D3 이상
                SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D3", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
                String docAuthSql = docAuthSqlINVO.getSql();
                formData.getMap().putAll(docAuthSqlINVO.getMapdata());
                formData.setObject("authSql", docAuthSql);
            } else {
                // 문서 권한 체크 sql 쿼리 생성 - D1 이상
                SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
                String docAuthSql = docAuthSqlINVO.getSql();
                formData.getMap().putAll(docAuthSqlINVO.getMapdata());
                formData.setObject("authSql", docAuthSql);
            }
        }

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_GENLIST", user.getLocale());

        String fileSearchYn = formData.getString("fileSearchYn");
        // 일반 문서 목록 조회
        SQLData genList = docQueryDAO.queryGenList(formData, "query");

        // 선택한 검색타겟중 파일 내용검색이 있을 경우 - 첨부파일정보 조회
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        // Attachment info is looked up only when fileSearchYn is N and the list has rows.
        if ("N".equalsIgnoreCase(fileSearchYn) && genList.size() > 0) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(genList, user, fileSearchYn, formData.getString("srchKeyword"));
        }

        // 로그인 사용자의 문서보안등급을 조회
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(genList, user, "");

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        String listGbn = formData.getString("listGbn", "GEN");

        // codeMap defaults to an empty map rather than null. It is filled only for the SHARE list
        // or a SHARE folder.
        Map<String, String> codeMap = new HashMap<String, String>();
        if ("SHARE".equals(listGbn)) {
            // 폴더 코드 목록 조회
            codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        } else if (folderInfo != null && "SHARE".equals(folderInfo.getFolderType())) {
            // 폴더 코드 목록 조회
            codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        }

        svrData.setObject("genList", genList).setObject("docFileMap", docFileMap).setObject("srchTargetList", srchTargetList)
                .setObject("docSecurityMap", docSecurityMap).setObject("isDeptDocMgr", isDeptDocMgr).setObject("folderInfo", folderInfo)
                .setObject("codeMap", codeMap).setObject("configVO", configVO);
    }

    /**
     * 수신된 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listMyRcv(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSDocRcvListDAO rcvListDAO = (EDMSDocRcvListDAO) DAOFactory.getDAO(EDMSDocRcvListDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_MYRCVLIST", user.getLocale());

        String fileSearchYn = formData.getString("fileSearchYn");

        // 문서 관리 수신 리스트 조회
        SQLData docData = rcvListDAO.listRcvListByAuthId(user.getUserId(), user.getUserAuthVO().getAllDeptList());

        List<String> docLists = new ArrayList<String>();
        SQLData myRcvList = null;

        // When no received rows exist, docLists is never set and the list query is skipped,
        // leaving myRcvList null.
        if (docData != null && docData.getRowCount() > 0) {
            for (int i = 0; i < docData.getTotalCount(); i++) {
                docLists.add(docData.getString(i, "docid", ""));
            }

            // Received document ids become the IN list for queryMyRcvList. Rows with no docid add
            // an empty string.
            formData.setObject("docLists", docLists);

            // 나에게 수신된 문서 목록 조회
            myRcvList = docQueryDAO.queryMyRcvList(formData, "query");
        }

        // 폴더 코드 목록 조회
        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();

        Map<String, List<EDMSDocFileVO>> docFileMap = null;

        // 선택한 검색타겟중 파일 내용검색이 있을 경우 - 첨부파일정보 조회
        if ("N".equalsIgnoreCase(fileSearchYn)) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myRcvList, user, fileSearchYn, formData.getString("srchKeyword"));
        }

        // 로그인 사용자의 문서보안등급을 조회
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(myRcvList, user, "");

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("myRcvList", myRcvList).setObject("docFileMap", docFileMap).setObject("codeMap", codeMap)
                .setObject("srchTargetList", srchTargetList).setObject("docSecurityMap", docSecurityMap).setObject("configVO", configVO);
    }

    /**
     * 접근제어리스트 권한체크
     */
    public void chkEdmsAuthAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, ScriptException {
        EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);

        String docLinkId = formData.getString("docLinkId", "");
        boolean isDeptDocMgr = false;

        // 문서 링크의 폴더로 부서문서관리자 권한 체크
        {
            String folderId = "";
            EDMSDocLinkDAO linkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
            EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);

            SQLData folderinfo = linkDAO.findFolderIdByDocLink(formData);
            // If the link has no folder row value, folderId becomes "" rather than null, and it
            // overwrites any folderId already in formData.
            folderId = folderinfo.getString("folderid", "");

            // 폴더 정보 조회
            formData.setObject("folderId", folderId);
            EDMSFolderVO folderInfo = (EDMSFolderVO) folderDAO.select(formData).getVO();
            // 부서문서관리자 권한 체크
            if (folderInfo != null && "DEPT".equals(folderInfo.getFolderType())) {
                isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(user.getUserAuthVO(),
                        "AUTH_EDMS_DEPTMGR", folderInfo.getOwnerId(), "ADMIN");
            }
        }

        // 로그인 사용자의 문서보안등급을 조회
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(docLinkId, user, "");

        // 권한등급 결정 - 관리자는 D9, D3 이상이면 등급 반환, 미만이면 열람요청 중복 여부 확인
        String authLvl = "D0";
        String rtnStr = "";

        // Company-wide EDMS admins and department document managers of the link's folder are fixed
        // at D9. Everyone else starts at D0 and takes their level from docSecurityMap when it has
        // an entry for this link.
        if (!user.isEDMSAdmin() && !isDeptDocMgr) {
            if (docSecurityMap.get(docLinkId) != null) {
                authLvl = docSecurityMap.get(docLinkId);
            }
        } else {
            authLvl = "D9";
        }

        // Levels are compared as strings, so this holds when authLvl sorts at or above "D3". For
        // example, "D3".compareTo("D5") is -2 and passes, while "D3".compareTo("D1") is 2 and
        // falls through. This ordering holds only for single-digit levels D0 to D9.
        if ("D3".compareTo(authLvl) < 1) {
            rtnStr = JSONObject.makeJSONString("result", authLvl);
        } else {
            // The duplicate-request lookup runs only below D3, and it needs the session user id in
            // formData.
            formData.setObject("userId", user.getUserId());
            boolean isDupReq = reqReadDAO.isDupReq(formData);

            // DUP is the default answer. It is replaced by the user's own security level only when
            // the DAO finds no existing read request for these form values.
            rtnStr = JSONObject.makeJSONString("result", "DUP");
            if (!isDupReq) {
                rtnStr = JSONObject.makeJSONString("result", docSecurityMap.get(docLinkId));
            }
        }

        svrData.setObject("ajax_result_data", rtnStr);
    }

    /**
     * 열람요청 등록
     */
    public void addReqDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Nothing is inserted or synced unless the transaction check passes, and the method
        // returns silently in that case.
        if (formData.isValidTransaction()) {
            EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);

            EDMSDocReqReadVO reqVO = new EDMSDocReqReadVO();

            // Dashes are stripped from reqEndDate, leaving eight digits. Line 421 then appends
            // 235959, giving a fourteen-digit value at the last second of that day.
            String reqEndDateStr = StringUtils.replace(formData.getString("reqEndDate"), "-", "");

            reqVO.setDocReqId(UUID.generateId("ES"));
            reqVO.setDocId(formData.getString("docId"));
            reqVO.setReqUserId(user.getUserId());
            reqVO.setReqOpinion(formData.getString("content"));
            reqVO.setReqDate(formData.getRegDate());
            reqVO.setReqEndDate(DateUtils.getDetailTimestamp(reqEndDateStr + "235959"));
            reqVO.setStatus("REQ"); // 신청
            reqVO.setDocLinkId(formData.getString("doclinkid"));    // 문서 링크 id

            // DB로우 등록
            reqReadDAO.insert(reqVO);

            // 연동 사용 시 - 연동 대상 문서일 경우
            if (ConstantsManager.isSync()
                    && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")
                    && SyncEDMSDOCProcess.isCompanyDoc(reqVO.getDocId())) {

                // The sync payload carries the new request id, so this block must run after the id
                // is generated and the row inserted.
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("docreqid", reqVO.getDocReqId());

                // 연동 데이터 등록
                SyncEDMSDOCProcess.addSyncModule(reqVO.getDocId(), "ADD_REQ", addParam, user);
            }
        }
    }
}
