package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSDocVO;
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
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSDocFacade extends BaseFacade {

    public void listSearchCondition(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
        EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);

        // 1. Retrieve common search options (targets, folder types)
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_SEARCHLIST", user.getLocale());
        List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_ROOT_TREE", user.getLocale());

        // 2. Build the authorization SQL condition for filtering categories
        //    (Only categories authorized as "READER" are selected.)
        List<String> authKindList = new ArrayList<String>();
        authKindList.add("READER");

        DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                Arrays.asList(new String[]{"AUTH_EDMS_CATEGORY"}), authKindList, "cat", "categoryid", "*", false);

        String dtAuthSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());
        formData.setObject("_dtAuthSql", dtAuthSql);
        SQLData categoryList = categoryDAO.queryCategory(formData);

        // 3. Get the DocClass list to be used for the filter dropdown
        List<EDMSDocClassVO> docClassList = EDMSDocClassMgr.getInstance().listDocClass("ALL",
                user.getCompanyId());

        // 4. Retrieve the search period info for the EDMS search screen
        //    (Call getSrchPeriod with URL ID "/edms/edmsSearchList.jsp" and Type "*")
        SrchPeriodVO srchPeriodVO = sysBroker.getSrchPeriod("/edms/edmsSearchList.jsp", "*", user.getCompanyId());

        // FormData에 기간 정보 설정
        formData.setObject("srchStartDate", srchPeriodVO.getFromDate())
                .setObject("srchEndDate", srchPeriodVO.getToDate())
                .setObject("srchWholeYn", srchPeriodVO.getWholeYn());

        // 결과 설정
        svrData.setObject("srchTargetList", srchTargetList)
                .setObject("folderTypeList", folderTypeList)
                .setObject("categoryList", categoryList)
                .setObject("docClassList", docClassList);
    }

    // 검색기능
    public void listSearchFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        String srchFolderType = formData.getString("foldertype");
        formData.setObject("srchUseYn", "Y");

        // 1. 폴더 권한에 대한 처리
        // 1-1. 기본 조건 생성
        List<String> authHierachyIds = getSearchAuthSql(formData, user);
        SqlINVO authHierachySqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authHierachyIds, "");
        String authConditionSql = authHierachySqlINVO.getSql();
        formData.getMap().putAll(authHierachySqlINVO.getMapdata());
        // 1-2. 개인인 경우, 본인 것만 보이도록 조건 생성, 폴더권한은 필요 없음.
        if ("USER".equals(srchFolderType)) {
            authConditionSql = "";
        }
        // 권한 폴더 아이디 목록을 암호화하여 담아둠
        formData.setObject("_cachedReadableHierachyIds_" + srchFolderType, URLSecure.encrypt(authHierachyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
        formData.setObject("fldAuthSql", authConditionSql);

        // 2. 문서 권한에 대한 처리 조건 생성
        // 2-1. 기본
        String docAuthSql = "";
        if (!"USER".equals(srchFolderType)) {
            // 2-1-1. [검색창] 일때 문서 권한 만들기
            if (formData.getBoolean("_EDMSEXPLORER")) {
                SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D3", "fld", "doc", "doclink", user.getUserAuthVO(), false, user.getCompanyId());
                docAuthSql = docAuthSqlINVO.getSql();
                formData.getMap().putAll(docAuthSqlINVO.getMapdata());
            } else {
                // 2-1-1-1. [좌측메뉴] 클릭일때
                SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "doclink", user.getUserAuthVO(), false, user.getCompanyId());
                docAuthSql = docAuthSqlINVO.getSql();
                formData.getMap().putAll(docAuthSqlINVO.getMapdata());
            }
        } else {
            // 2-1-2. 개인 테마인 경우 본인 문서만 조회
            docAuthSql = "AND fld.ownerid = ?userid AND doc.userid = ?userid\n";
        }

        formData.setObject("docAuthSql", docAuthSql);

        // 3. 조건 담기
        setSrchCondition(formData);
        formData.setObject("userid", user.getUserId());
        formData.setObject("userauthlist", user.getUserAuthVO().getAuthAllList());

        SQLData listData = docQueryDAO.querySearchList(formData, "query");
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        boolean isFileSearch = !StringUtils.isEmpty(formData.getString("srchFileTargetSQL"));
        // 파일 검색일 때는 문서 파일 목록을 불러오지 않음 (탐색기 화면은 제외)
        if (!isFileSearch && listData.getRowCount() > 0) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(listData, user, isFileSearch ? "Y" : "N", formData.getString("srchKeyword"));
        } else if (formData.getBoolean("_EDMSEXPLORER")) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(listData, user, "N", "");
        }
        HashMap<String, String> pathMap = new HashMap<String, String>();
        Map<String, String> docSecurityMap = null;

        if (listData != null && listData.getRowCount() > 0) {
            // 조회한 리스트에서 폴더 아이디 IN 쿼리 생성 후 하나로 경로를 가져오는 [queryPathName] 쿼리 실행
            SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("folderid", listData, "folderid");
            String targetFolderIds = sqlINVO.getSql();
            formData.getMap().putAll(sqlINVO.getMapdata());
            formData.setObject("usetypename", "");
            List<String> upFolderIds = new ArrayList<String>();

            if ("DEPT".equals(srchFolderType)) {
                upFolderIds = user.getUserAuthVO().clone().getDeptList();
            } else if ("COMPANY".equals(srchFolderType)) {
                upFolderIds.add("COMPANY");
            } else if ("USER".equals(srchFolderType)) {
                upFolderIds.add(user.getUserId());
            } else if ("CLASS".equals(srchFolderType)) {
                Object categoryId = formData.getObject("categoryId");
                if (categoryId instanceof String) {
                    upFolderIds.add((String) categoryId);
                } else if (categoryId instanceof ArrayList) {
                    upFolderIds.addAll((ArrayList<String>) categoryId);
                }
            } else if ("SHARE".equals(srchFolderType)) {
                upFolderIds = EDMSAuthService.getAuthShareFolderIds(user, formData, "N", "F1");
                formData.setObject("usetypename", MessageServiceManager.getInstance().getValue("EDMS-000230", user.getLocale()));
                pathMap.put("S", MessageServiceManager.getInstance().getValue("EDMS-000230", user.getLocale()));
                formData.setObject("startFolderId", true);
            } else if ("FAVORITE".equals(srchFolderType)) {
                upFolderIds = EDMSAuthService.getAuthFavoriteFolderIds(user, formData, "N", "F1");
                formData.setObject("usetypename", MessageServiceManager.getInstance().getValue("EDMS-000049", user.getLocale()));
                pathMap.put("F", MessageServiceManager.getInstance().getValue("EDMS-000049", user.getLocale()));
                formData.setObject("startFolderId", true);
            } else {
                upFolderIds = user.getUserAuthVO().clone().getDeptList();
                upFolderIds.add("COMPANY");
                upFolderIds.add(user.getUserId());
            }

            formData.setObject("targetFolderIds", targetFolderIds)
                    .setObject("upfolderids", upFolderIds);
            SQLData folderPathData = folderDAO.queryPathName(formData);
            for (int i = 0; i < folderPathData.getTotalCount(); i++) {
                if (pathMap.get(folderPathData.getString(i, "folderid")) == null) {
                    pathMap.put(folderPathData.getString(i, "folderid"), folderPathData.getString(i, "path"));
                }
            }
            docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

        }
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());
        svrData.setObject("userConfigVO", configVO);
        svrData.setObject("listData", listData).
                setObject("pathMap", pathMap).
                setObject("docFileMap", docFileMap).
                setObject("docSecurityMap", docSecurityMap);
    }

    // 문서검색에 사용할 권한 폴더 아이디 목록 조회 (담아둔 값이 있으면 복호화하여 사용)
    private List<String> getSearchAuthSql(FormData formData, SessionUser user) throws BusinessException {
        String srchFolderType = formData.getString("foldertype");
        List<String> authHierachyIds = new ArrayList<String>();
        if (StringUtils.isEmpty(formData.getString("_cachedReadableHierachyIds_" + srchFolderType))) {
            Object shareAuthHierachyIds = null;
            Object favoriteAuthHierarchyIds = null;

            Object genAuthHierachyIds = null;
            if ("SHARE".equals(srchFolderType)) {
                shareAuthHierachyIds = EDMSAuthService.getAuthShareFolderIds(user, formData, "Y", "F1");
            }
            if ("FAVORITE".equals(srchFolderType)) {
                favoriteAuthHierarchyIds = EDMSAuthService.getAuthFavoriteFolderIds(user, formData, "Y", "F1");
            }
            if (!"SHARE".equals(srchFolderType) && !"FAVORITE".equals(srchFolderType)) {
                genAuthHierachyIds = EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType", "USER")).get("idlist");
            }
            if (shareAuthHierachyIds != null) {
                authHierachyIds.addAll((List<String>) shareAuthHierachyIds);
            }
            if (favoriteAuthHierarchyIds != null) {
                authHierachyIds.addAll((List<String>) favoriteAuthHierarchyIds);
            }
            if (genAuthHierachyIds != null) {
                authHierachyIds.addAll((List<String>) genAuthHierachyIds);
            }
        } else {
            String authCondition = URLSecure.decrypt(formData.getString("_cachedReadableHierachyIds_" + srchFolderType), "xclick6_etc", true);
            if (!StringUtils.isEmpty(authCondition)) {
                authHierachyIds = Arrays.asList(StringUtils.split(authCondition, ","));
            }
        }
        return authHierachyIds;
    }

    private void setSrchCondition(FormData formData) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        String srchKeyword = formData.getString("srchKeyword", "");
        String srchExceptWord = formData.getString("srchExceptWord", "");
        List<String> chkConditionList = formData.getList("srchChkConditionList", "\f");

        makeSearchDate(formData);

        String srchTargetSQL = "";
        String srchFileTargetSQL = "";
        String srchTargetExceptionSQL = "";
        String srchFileTargetExceptionSQL = "";

        if ((!StringUtils.isEmpty(srchKeyword)) && chkConditionList != null && chkConditionList.size() > 0) {
            String xmlfileName = "EDMS-EDMSDocQueryDAO";
            String upPath = "//querySearchList";
            for (int i = 0; i < chkConditionList.size(); i++) {
                if (chkConditionList.get(i).contains("srch-condition-filename")) {
                    srchFileTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName, upPath, Arrays.asList(new String[]{chkConditionList.get(i)}), srchKeyword);
                    formData.setObject("srchFileTargetSQL", srchFileTargetSQL);
                    chkConditionList.remove(i);
                    break;
                }
            }

            srchTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName, upPath, chkConditionList, srchKeyword);
            formData.setObject("srchTargetSQL", srchTargetSQL);
        }
        // 검색어 제외 처리
        if (!StringUtils.isEmpty(srchExceptWord)) {
            if (!StringUtils.isEmpty(srchTargetSQL) || !StringUtils.isEmpty(srchFileTargetSQL)) {

                srchTargetExceptionSQL = StringUtils.replace(srchTargetSQL, "srchkeyword_upper", "srchkeyword_upper_except");
                srchFileTargetExceptionSQL = StringUtils.replace(srchFileTargetSQL, "srchkeyword_upper", "srchkeyword_upper_except");
                formData.setObject("srchTargetExceptionSQL", srchTargetExceptionSQL);
                formData.setObject("srchFileTargetExceptionSQL", srchFileTargetExceptionSQL);

            }
        }

        formData.setObject("srchkeyword_upper", srchKeyword.trim().toUpperCase()).
                setObject("srchkeyword_upper_except", srchExceptWord.trim().toUpperCase());
    }


    // 검색기간 Set 하기
    public void makeSearchDate(FormData formData) {
        // 검색시작일과 검색종료일 형식 변경 처리
        // yyyy-MM-dd 형식의 일자를 yyyyMMdd 형식으로 변환
        String srchStartDate = formData.getString("srchStartDate");
        String srchEndDate = formData.getString("srchEndDate");

        srchStartDate = StringUtils.replace(srchStartDate, "-", "");
        srchEndDate = StringUtils.replace(srchEndDate, "-", "");

        // 시작일은 00:00:00, 종료일은 23:59:59 로 설정
        Timestamp startDate = DateUtils.getDetailTimestamp(srchStartDate, "00:00:00");
        Timestamp endDate = DateUtils.getDetailTimestamp(srchEndDate, "23:59:59");
        formData.setObject("srchStartDate", startDate);
        formData.setObject("srchEndDate", endDate);
    }

    // 보안설정 View
    public void viewSecurity(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
        EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        String docId = formData.getString("docId");
        List<String> docList = new ArrayList<String>();
        docList.add(formData.getString("doclinkid"));

        // 문서 기본정보 : 대외비문서 속성 정보를 가져옴.
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId(), formData.getString("doclinkid"));
        // 로그인한 유저의 문서 권한을 가져옴.
        SQLData securityList = securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));

        int sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0;
        List<CodeVO> docSecCdList = sysBroker.getCdList("EDMS_DOC_SECGRADE");

        // 문서 보안설정 목록 : 사용자가 문서에 대해 설정한 문서보안 레벨과 대상자가 리스트에 출력.
        SQLData authList = null;
        formData.setObject("docCatid", "DOC");
        formData.setObject("catid", "FOLDER");
        if ("Y".equals(docVO.getUpAuthUseYn())) {
            authList = docSecurityDAO.querySecurityUnion(formData);
        } else {
            authList = docSecurityDAO.querySecurity(formData);
        }
        svrData.setObject("docVO", docVO).
                setObject("userAuthLvl", securityList.getString(sqlIdx, "authlvl", "TD0").substring(1)).
                setObject("docSecCdList", docSecCdList).
                setObject("authList", authList);
    }

    // 상위폴더 권한 사용여부 설정
    public void editSecurityExtend(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        if (formData.isValidTransaction()) {
            String mode = formData.getString("extendmode");
            EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
            EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
            formData.setObject("catId", "DOC");
            if (!"extend".equals(mode)) {
                EDMSSecurityMgr.getInstance().editDocUpAuthUseYn("N", formData.getString("doclinkid"));
                List<EDMSSecurityVO> secList = securityDAO.queryCopySec(formData).getVOList();

                List<EDMSSecurityVO> copySecList = new ArrayList<EDMSSecurityVO>();
                List<EDMSDocSecurityVO> docSecList = new ArrayList<EDMSDocSecurityVO>();

                EDMSSecurityVO tempSecVO = null;

                for (int i = 0; i < secList.size(); i++) {
                    tempSecVO = secList.get(i);
                    tempSecVO.setSecurityId(UUID.generateId("ES"));
                    tempSecVO.setFolderAuthLvl("");
                    tempSecVO.setDocLinkId(formData.getString("doclinkid"));

                    copySecList.add(tempSecVO);

                    EDMSDocSecurityVO tempDocSecVO = new EDMSDocSecurityVO();

                    tempDocSecVO.setDocId(tempSecVO.getDocId());
                    tempDocSecVO.setSecurityId(tempSecVO.getSecurityId());
                    tempDocSecVO.setDocLinkId(formData.getString("doclinkid"));

                    docSecList.add(tempDocSecVO);
                }

                securityDAO.insert(copySecList);
                docSecurityDAO.insert(docSecList);
            } else {
                EDMSSecurityMgr.getInstance().editDocUpAuthUseYn("Y", formData.getString("doclinkid"));

                docSecurityDAO.deleteDocSecurityByDocId(formData);
                securityDAO.deleteSecurityByDocId(formData);
            }
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            historyVO.setDocId(formData.getString("docId"));
            historyVO.setWorkId("SECEDIT");
            EDMSHistoryService.addDocHistory(historyVO, user);
            if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC") && SyncEDMSDOCProcess.isCompanyDoc(formData.getString("docId"))) {
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("historyId", historyVO.getHistoryId());
                addParam.put("doclinkid", formData.getString("docLinkId"));
                if ("extend".equals(mode)) {
                    addParam.put("upauthuseyn", "Y");
                } else {
                    addParam.put("upauthuseyn", "N");
                }
                SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "EDIT_SECEX", addParam, user);
            }
        }
    }

}
