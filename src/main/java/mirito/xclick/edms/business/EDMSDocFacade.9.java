package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocReadListDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSDocService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EDMSDocFacade extends BaseFacade {




   /*
    * editSecurity Method.
    * 문서보안 정보 초기화/저장
    */  
    public void editSecurity(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException, MessageException
    {
        if (formData.isValidTransaction())
        {

            /*
             * 유저 정보 및 DocVO 정보 구성
             */
            EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());
            
            EDMSSecurityMgr.getInstance().procDocSecurity(formData, docVO);

            /*
             * 이력 저장
             */
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            historyVO.setDocId(formData.getString("docId"));
            historyVO.setWorkId("SECEDIT");           
            EDMSHistoryService.addDocHistory(historyVO, user);

            /*
             * 연동 등록
             */
            if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")
                && SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId()))
            {
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("historyId", historyVO.getHistoryId());
                addParam.put("doclinkid", formData.getString("docLinkId"));
                SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "EDIT_SEC", addParam, user);
            }
        }
    }

    /*
     * viewIntro Method.
     * <p>
     * 기본조회
     */
    public void viewIntro(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {
        List<String> comfldAuthList = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData, "USER", "F1", "Y",
            "COMPANY").get("idlist");
        List<String> deptFldAuthList = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData, "USER", "F1", "Y",
            "DEPT").get("idlist");
        List<String> allFldAuthList = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData, "USER", "F1", "Y", "").get(
            "idlist");

        formData.setObject("_cachedReadableHierachyIds_COMPANY",
            URLSecure.encrypt(comfldAuthList.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
        formData.setObject("_cachedReadableHierachyIds_DEPT",
            URLSecure.encrypt(deptFldAuthList.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
        formData.setObject("_cachedReadableHierachyIds_ALL",
            URLSecure.encrypt(allFldAuthList.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));

        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        Date curDate = new Date();
        Timestamp curTimestamp = new Timestamp(DateUtils.getDate(DateUtils.getStrDate(curDate, "yyyyMMdd"), "yyyyMMdd").getTime());

        SqlINVO authSqlINVO = EDMSAuthService.getDocAuthSqlWithFolder("D1", "doc", user.getUserAuthVO(), false,
            user.getCompanyId());
        String docAuthSql = authSqlINVO.getSql();
        formData.getMap().putAll(authSqlINVO.getMapdata());

        formData.setObject("curdate", curTimestamp).setObject("_docAuthSql", docAuthSql)
            .setObject("userid", user.getUserId());

        int todayCnt = queryDAO.queryTodayCount(formData);

        int checkOutCnt = queryDAO.queryCheckoutCount(formData);

        svrData.setObject("todayRegCnt", todayCnt).setObject("todayCheckoutCnt", checkOutCnt);

    }

    /*
     * listIntroRecentReg Method.
     * <p> 최근등록 (N개의 게시물)
     */
    public void listIntroRecentReg(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        String pageListCnt = formData.getString("pageListCnt", "5");

        //문서조회권한
        String folderType = formData.getString("folderType");
        String folderAuthSQL = formData.getString("_cachedReadableHierachyIds_" + folderType);

        SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "lnk", user.getUserAuthVO(), false,
            user.getCompanyId());
        String docAuthSql = docAuthSqlINVO.getSql();
        formData.getMap().putAll(docAuthSqlINVO.getMapdata());

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-recent-reg-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        String folderAuthId = URLSecure.decrypt(folderAuthSQL, "xclick6_etc", true);
        List<String> folderAuthIds = new ArrayList<String>();
        if (!StringUtils.isEmpty(folderAuthId))
        {
            folderAuthIds = Arrays.asList(StringUtils.split(folderAuthId, ","));
        }
        SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", folderAuthIds, "");
        String folderAuthSql = sqlINVO.getSql();
        formData.getMap().putAll(sqlINVO.getMapdata());

        formData.setObject("_folderAuthSql", folderAuthSql).setObject("_docAuthSql", docAuthSql)
            .setObject("userid", user.getUserId()).setObject("curdate", DateUtils.getCurTimestamp())
            .setObject("fromDate", srchFromDate).setObject("paging_listcnt", pageListCnt);

        SQLData listData = queryDAO.queryIntroRecentReg(formData);

        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

        svrData.setObject("listData", listData).setObject("docSecurityMap", docSecurityMap);
    }

    /*
     * listIntroPopular Method.
     * <p> 인기 문서 (N개의 게시물)
     */
    public void listIntroPopular(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        String pageListCnt = formData.getString("pageListCnt", "5");

        String folderType = formData.getString("folderType");
        String folderAuthSQL = formData.getString("_cachedReadableHierachyIds_" + folderType);

        SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "lnk", user.getUserAuthVO(), false,
            user.getCompanyId());
        String docAuthSql = docAuthSqlINVO.getSql();
        formData.getMap().putAll(docAuthSqlINVO.getMapdata());

        String folderAuthId = URLSecure.decrypt(folderAuthSQL, "xclick6_etc", true);
        List<String> folderAuthIds = new ArrayList<String>();
        if (!StringUtils.isEmpty(folderAuthId))
        {
            folderAuthIds = Arrays.asList(StringUtils.split(folderAuthId, ","));
        }
        SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", folderAuthIds, "");
        String folderAuthSql = sqlINVO.getSql();
        formData.getMap().putAll(sqlINVO.getMapdata());

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-max-view-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        formData.setObject("_folderAuthSql", folderAuthSql).setObject("_docAuthSql", docAuthSql)
            .setObject("userid", user.getUserId()).setObject("curdate", DateUtils.getCurTimestamp())
            .setObject("fromDate", srchFromDate).setObject("paging_listcnt", pageListCnt);

        SQLData listData = queryDAO.queryIntroPopular(formData);

        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

        svrData.setObject("listData", listData).setObject("docSecurityMap", docSecurityMap);
    }

    /*
     * listIntroRecentRead Method.
     * <p> 사용자가 최근 열람한 문서
     */
    public void listIntroRecentRead(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        formData.setObject("userid", user.getUserId());

        String pageListCnt = formData.getString("pageListCnt", "5");

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-recent-view-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "lnk", user.getUserAuthVO(), false,
            user.getCompanyId());
        String docAuthSql = docAuthSqlINVO.getSql();
        formData.getMap().putAll(docAuthSqlINVO.getMapdata());

        formData.setObject("curdate", DateUtils.getCurTimestamp()).setObject("fromDate", srchFromDate)
            .setObject("_docAuthSql", docAuthSql).setObject("paging_listcnt", pageListCnt);

        SQLData listData = queryDAO.queryIntroRecentRead(formData);

        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

        svrData.setObject("listData", listData).setObject("docSecurityMap", docSecurityMap);
    }

    /*
     * listIntroTodo Method.
     * <p> 해야할 일
     */
    public void listIntroTodo(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        String pageListCnt = formData.getString("pageListCnt", "5");

        // 부서관리자(ADMIN) 권한 조건
        List<String> authKindList = new ArrayList<String>(1);
        authKindList.add("ADMIN");

        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
            Arrays.asList(new String[] { "AUTH_EDMS_DEPTMGR" }), authKindList, "rm", "endpoint", "*", false);

        String authChkSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        formData.setObject("_authSql", authChkSql).setObject("userId", user.getUserId())
            .setObject("workListStatus", Arrays.asList(new String[] { "NEW", "CONFIRMED", "DRAFT" }))
            .setObject("roleIdList", user.getUserAuthVO().getAllRoleList())
            .setObject("deptIdList", user.getUserAuthVO().getAllDeptList()).setObject("paging_listcnt", pageListCnt);

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-todo-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        formData.setObject("curdate", DateUtils.getCurTimestamp()).setObject("fromDate", srchFromDate);

        SQLData listData = queryDAO.queryIntroTodo(formData);

        svrData.setObject("listData", listData);
    }

    /*
     * listIntroReq Method.
     * <p> 대장 업무 요청 List
     */
    public void listIntroReq(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        String pageListCnt = formData.getString("pageListCnt", "5");

        // 문서대장업무 권한 체크
        List<String> authFolderIds = EDMSAuthService.getAuthReqSignFolderIds(user, formData, "USER");

        SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authFolderIds, "");
        String folderAuthSql = sqlINVO.getSql();
        formData.getMap().putAll(sqlINVO.getMapdata());

        formData.setObject("_folderAuthSql", folderAuthSql).setObject("paging_listcnt", pageListCnt);

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-todo-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        formData.setObject("curdate", DateUtils.getCurTimestamp()).setObject("fromDate", srchFromDate);
        SQLData listData = queryDAO.queryIntroReq(formData);

        svrData.setObject("listData", listData);
    }

    /*
     * viewDocForProcess Method.
     * <p> 처리용 문서 조회 (조회수 및 열람 이력 기록)
     */
    public void viewDocForProcess(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {
        EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        EDMSDocReadListDAO readListDAO = (EDMSDocReadListDAO) DAOFactory.getDAO(EDMSDocReadListDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());
        String docId = formData.getString("pgmId");
        formData.setObject("docId", docId);

        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());

        if (docVO == null || docVO.getDocId().equalsIgnoreCase("")) {
            formData.setObject("nextpage","/edms/edmsViewError.jsp");
        } else {
            /*
             * 등록 폴더 정보 조회
             */
            EDMSFolderVO folderInfo = null;
            formData.setObject("folderId", docVO.getRegFolderId());
            folderInfo = (EDMSFolderVO) folderDAO.select(formData).getVO();

            if (formData.isValidTransaction()) {
                /*
                 * 조회수 합산
                 */
                docDAO.updateReadCnt(formData);

                FormData _formData = new FormData();
                _formData.setObject("readListId", UUID.generateId("ES"));
                _formData.setObject("docId", docId);
                _formData.setObject("userId", user.getUserId());
                _formData.setObject("companyId", user.getCompanyId());
                _formData.setObject("deptId", user.getDeptId());
                _formData.setObject("positionId", user.getPositionId());
                _formData.setObject("functionId", user.getFunctionId());
                _formData.setObject("ofcLevelId", user.getOfcLevelId());
                _formData.setObject("rollId", user.getRollId());
                _formData.setObject("readDate", DateUtils.getCurTimestamp());
                readListDAO.insert(_formData);

            }

            /*
             * Document 보여질 권한 설정
             */
            String userAuthLvl = "D9";

            List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_ROOT_TREE", user.getLocale());

            /*
             * 화면 처리
             */
            svrData.setObject("userAuthLvl", userAuthLvl)
                   .setObject("folderTypeList", folderTypeList)
                   .setObject("folderInfo", folderInfo);
        }
    }


};
