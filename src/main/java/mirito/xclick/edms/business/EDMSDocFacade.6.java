package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.bpm.broker.BpmBroker;
import mirito.xclick.bpm.broker.BpmBrokerFactory;
import mirito.xclick.bpm.kernel.Role;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSDocClassDAO;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocProcessRoleDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocRcvListDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocTagDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.dao.EDMSRelDocDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocTagVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFavoriteVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSRelDocVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facade for the document view screens. Each method reads request fields from formData and
 * publishes its results into svrData under fixed keys that the view reads.
 */
public class EDMSDocFacade extends BaseFacade {

    /**
     * 문서 조회(문서 상세보기 페이지 이동)
     * 결재 정보 조회
     * 이전 다음글 설정 처리
     *
     * @param formData
     * @param svrData
     * @param user
     */
    public void viewDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSDocRcvListDAO rcvListDAO = (EDMSDocRcvListDAO) DAOFactory.getDAO(EDMSDocRcvListDAO.class);
        EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
        EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        String docId = formData.getString("docId");
        String _menuGbn = formData.getString("_menuGbn");
        String menuKind = formData.getString("menuKind");
        String userMode = formData.getString("userMode", "USER");

        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());
        Map<String, String> mappingResult = null;

        // Control mapping needs both the form version id and the profile file id. Otherwise
        // mappingResult stays null and is still published as null.
        if (!StringUtils.isEmpty(docVO.getUdfFormVerId()) && !StringUtils.isEmpty(docVO.getDocProfFileId())) {
            // 사용자 정의 양식 컨트롤 매핑용
            mappingResult = (Map<String, String>) EDMSDocMgr.getInstance().getValueMap(docVO.getDocProfFileId());
        }

        // SEARCH is excluded because that branch builds its own conditions with setSrchCondition
        // below.
        if (!"SEARCH".equals(_menuGbn)) {
            if ("USER".equals(userMode)) {
                EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
            } else {
                EDMSDocMgr.getInstance().setSearchCondition(formData, user);
            }
        }

        SQLData prevNextData = null;

        // 이전글 다음글 설정
        if ("MYGEN".equals(_menuGbn)) {
            formData.setObject("statuslist", Arrays.asList("END", "ING"));

            prevNextData = docQueryDAO.queryMyRegList(formData, "queryBefNext");
        } else if ("MYRCV".equals(_menuGbn)) {
            // If no received documents are found, docLists is never set, the query is skipped and
            // prevNextData stays null.
            SQLData docData = rcvListDAO.listRcvListByAuthId(user.getUserId(), user.getUserAuthVO().getAllDeptList());
            List<String> docLists = new ArrayList<String>();
            if (docData != null && docData.getRowCount() > 0) {
                for (int i = 0; i < docData.getTotalCount(); i++) {
                    docLists.add(docData.getString(i, "docid", ""));
                }
                formData.setObject("docLists", docLists);

                prevNextData = docQueryDAO.queryMyRcvList(formData, "queryBefNext");
            }
        } else if ("MYCHECKOUT".equals(_menuGbn)) {
            prevNextData = docQueryDAO.queryMyCheckOutList(formData, "queryBefNext");
        } else if ("MYREQVIEW".equals(_menuGbn)) {
            prevNextData = docQueryDAO.queryMyReqList(formData, "queryBefNext");
        } else if ("MYREQSIGN".equals(_menuGbn)) {
            List<String> authFolderIds = EDMSAuthService.getAuthReqSignFolderIds(user, formData, "USER");

            // Each SQL fragment comes with its own bind parameters. Those parameters are merged
            // into the same formData map the query reads, so the fragment and its map must always
            // be added together.
            SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("d.folderid", authFolderIds, "");
            String authFolderIdSql = sqlINVO.getSql();
            formData.getMap().putAll(sqlINVO.getMapdata());

            formData.setObject("authFolderIdSql", authFolderIdSql);
            // The existence check works on a one-element list holding this docFileId. A pending
            // request sets the button mode to REQ; otherwise it is SIGN.
            formData.setObject("reqIds", Arrays.asList(formData.getString("docFileId")));

            boolean isReqAccept = reqReadDAO.isReqSignExist(formData);

            formData.setObject("isReqBtnMode", isReqAccept ? "REQ" : "SIGN");

            prevNextData = docQueryDAO.queryMyReqSignList(formData, "queryBefNext");
        } else if ("MYTRASH".equals(_menuGbn)) {
            // Trash navigation is limited to closed documents owned by the current user.
            formData.setObject("status", "CLOSE");
            formData.setObject("ownerId", user.getUserId());

            prevNextData = docQueryDAO.queryTrashList(formData, "queryBefNext");
        } else if ("TAG".equals(_menuGbn)) {
            EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
            ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();

            List<String> authKindList = new ArrayList<String>();
            authKindList.add("READER");

            // CATEGORY 권한 처리
            DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                    Arrays.asList(new String[] {"AUTH_EDMS_CATEGORY"}), authKindList, "cat", "categoryid",
                    formData.getString("companyid", user.getCompanyId()), false);

            String dtAuthSql = dtAuthSQLVO.getSql();
            formData.getMap().putAll(dtAuthSQLVO.getMapdata());
            formData.setObject("_dtAuthSql", dtAuthSql);

            List<String> categoryIds = new ArrayList<String>();
            SQLData categoryList = categoryDAO.queryCategory(formData);

            // A null category result leaves categoryIds empty instead of failing.
            for (int i = 0; categoryList != null && i < categoryList.getTotalCount(); i++) {
                categoryIds.add(categoryList.getString(i, "categoryid"));
            }

            formData.setObject("categoryId", categoryIds);

            // FOLDER AUTH 처리
            List<String> idlist = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData,
                    formData.getString("themeType", "USER")).get("idlist");

            SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("d.folderid", idlist, "");
            String authConditionSql = sqlINVO.getSql();
            formData.getMap().putAll(sqlINVO.getMapdata());

            formData.setObject("_folderAuthSql", authConditionSql);

            // DOC AUTH 처리
            SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
            String docAuthSql = docAuthSqlINVO.getSql();
            formData.getMap().putAll(docAuthSqlINVO.getMapdata());

            formData.setObject("authSql", docAuthSql);

            prevNextData = docQueryDAO.queryTagList(formData, "queryBefNext");
        } else if ("SEARCH".equals(_menuGbn)) {
            String srchFolderType = formData.getString("foldertype");

            formData.setObject("srchUseYn", "Y");

            //폴더 검색 조건 처리
            List<String> authHierachyIds = EDMSDocFacade.this.getSearchAuthSql(formData, user);

            SqlINVO authHierachySqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authHierachyIds, "");
            String authConditionSql = authHierachySqlINVO.getSql();
            formData.getMap().putAll(authHierachySqlINVO.getMapdata());

            // For user folders, the folder restriction is dropped unless the search is over
            // favorites. Its parameters were already merged above and are simply unused.
            if ("USER".equals(srchFolderType)) {
                // 사용자 폴더 검색은 즐겨찾기가 아니면 폴더 권한 조건을 쓰지 않음
                if (!"FAVORITE".equals(formData.getString("srchFolderId"))) {
                    authConditionSql = "";
                }
            }

            formData.setObject("fldAuthSql", authConditionSql);

            // 각 테이블별 권한 설정
            SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "doclink", user.getUserAuthVO(), false, user.getCompanyId());
            String docAuthSql = docAuthSqlINVO.getSql();
            formData.getMap().putAll(docAuthSqlINVO.getMapdata());

            formData.setObject("docAuthSql", docAuthSql);

            //검색 조건 세팅
            EDMSDocFacade.this.setSrchCondition(formData);
            formData.setObject("userid",user.getUserId());
            formData.setObject("userauthlist",user.getUserAuthVO().getAuthAllList());

            prevNextData = docQueryDAO.querySearchList(formData, "queryBefNext");
        } else if ("XCLICKMAIL".equals(_menuGbn)) {
            String reqRead = formData.getString("reqRead", "N");

            if ("Y".equals(reqRead)) {
                // This runs before the existence check below, so the button mode reflects the
                // state after this call. This path never sets prevNextData.
                readDocReqSignAjax( formData,svrData,user);

                formData.setObject("reqIds", Arrays.asList(formData.getString("docreqid")));

                boolean isReqAccept = reqReadDAO.isReqSignExist(formData);

                formData.setObject("isReqBtnMode", isReqAccept ? "REQ" : "SIGN");
            }
        } else if ("COMPANYCLOSE".equals(_menuGbn) || "DEPTCLOSE".equals(_menuGbn)) {
            // Company and department closed lists share the same CLOSE status filter and query.
            formData.setObject("status", "CLOSE");

            prevNextData = docQueryDAO.queryCloseList(formData, "queryBefNext");
        } else if ("FAVORITE".equals(_menuGbn)) {
            // listGbn is marked FAVORITE only when no current folder is given.
            if (StringUtils.isEmpty(formData.getString("curfolderid")) ) {
                formData.setObject("listGbn", _menuGbn);
            }

            SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
            String docAuthSql = docAuthSqlINVO.getSql();
            formData.getMap().putAll(docAuthSqlINVO.getMapdata());

            formData.setObject("authSql", docAuthSql);

            prevNextData = docQueryDAO.queryGenList(formData, "queryBefNext");
        } else if (!StringUtils.isEmpty(menuKind)) {
            List<String> authKindList = new ArrayList<String>(1);
            authKindList.add("ADMIN");

            // The ADMIN right on department manager auth is checked for every company, as "*"
            // shows.
            DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                    Arrays.asList(new String[] {"AUTH_EDMS_DEPTMGR"}), authKindList, "rm", "endpoint", "*", false);

            String authChkSql = dtAuthSQLVO.getSql();
            formData.getMap().putAll(dtAuthSQLVO.getMapdata());

            if ("TODOLIST".equals(menuKind)) { // 신규결재
                formData.setObject("workListStatus", Arrays.asList(new String[] {"NEW", "CONFIRMED", "DRAFT"}));

                // When a formName filter is present, no previous/next data is loaded.
                if (StringUtils.isEmpty(formData.getString("formName"))) {
                    prevNextData = docQueryDAO.queryProcessList(formData, authChkSql, "queryBefNext", user.getUserAuthVO());
                }
            } else if ("INGLIST".equals(menuKind)) { // 진행중결재
                formData.setObject("workListStatus", "COMPLETED");
                formData.setObject("procIncStatus", "Running");

                prevNextData = docQueryDAO.queryProcessList(formData, authChkSql, "queryBefNext", user.getUserAuthVO());
            } else if ("ENDLIST".equals(menuKind)) { // 결재문서함
                // Any other menuKind leaves prevNextData null.
                prevNextData = docQueryDAO.queryProcessEndList(formData, authChkSql, "queryBefNext", user.getUserAuthVO());
            }
        } else {
            SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
            String docAuthSql = docAuthSqlINVO.getSql();
            formData.getMap().putAll(docAuthSqlINVO.getMapdata());

            formData.setObject("authSql", docAuthSql);
            formData.setObject("authidlist", user.getUserAuthVO().getAuthList());

            prevNextData = docQueryDAO.queryGenList(formData, "queryBefNext");
        }

        // docClassVO 조회
        formData.setObject("docclassid", docVO.getDocClassId());

        // select may yield no VO. In that case the process role data is skipped.
        EDMSDocClassVO docClassVO = (EDMSDocClassVO) docClassDAO.select(formData).getVO();

        if (docClassVO != null && "Y".equals(docClassVO.getProcessUseYn())) {
            Role[] roles = null;

            // A broker failure aborts the whole view as a BusinessException, and nothing is
            // published to svrData.
            try {
                BpmBroker bpmBroker = BpmBrokerFactory.getBroker();

                roles = bpmBroker.getRoles(docClassVO.getProcessAlias());
            } catch (Exception e) {
                throw new BusinessException(e);
            }

            SQLData roleData = null;
            EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO) DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);

            roleData = processRoleDAO.queryRoleList(formData);

            // roleList, roles and docClassVO are present only for classes with process use set to
            // Y. The view must handle their absence.
            svrData.setObject("roleList", roleData).setObject("roles", roles).setObject("docClassVO", docClassVO);
        }

        // prevNextData can be null on several paths, and mappingResult can be null too.
        svrData.setObject("docVO", docVO).setObject("prevNextData", prevNextData)
        .setObject("mappingResult", mappingResult);
    }

    /**
     * 문서 즐겨찾기 등록/삭제
     *
     * @param formData
     * @param svrData
     * @param user
     */
    public void editDocFavoriteAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // 정합성 체크
        if (formData.isValidTransaction()) {
            String mode = formData.getString("mode");
            // Document ids arrive as one form-feed separated string.
            List<String> docList = formData.getList("docList", "\f");
            String userId = user.getUserId();

            formData.setObject("userId", userId);
            formData.setObject("refidtype", "DOC");

            EDMSFavoriteDAO favDAO = (EDMSFavoriteDAO) DAOFactory.getDAO(EDMSFavoriteDAO.class);

            if ("ADD".equals(mode)) { // 즐겨찾기 등록
                // New favorites continue numbering after the user's current highest sort number.
                // For example, a max of 4 and three documents gives 5, 6 and 7. Duplicate ids in
                // docList are not filtered, and all entries share the same doclinkid.
                int maxSortNo = favDAO.selectMaxSortNo(formData);
                List<EDMSFavoriteVO> VOs = new ArrayList<EDMSFavoriteVO>();

                EDMSFavoriteVO vo = null;
                for (String docId : docList) {
                    maxSortNo = maxSortNo + 1;

                    vo = new EDMSFavoriteVO();
                    vo.setUserId(userId);
                    vo.setRefId(docId);
                    vo.setRefIdType("DOC");
                    vo.setSortNo(maxSortNo);
                    vo.setDocLinkId(formData.getString("doclinkid"));

                    VOs.add(vo);
                }

                favDAO.insertBatch(VOs);
            } else if ("DEL".equals(mode)) { // 즐겨찾기 삭제
                // Deletion matches on userId, refId and refIdType only, so doclinkid plays no part
                // in which favorites are removed.
                List<FormData> _formDatas = new ArrayList<FormData>();

                FormData _formData = null;
                for (String docId : docList) {
                    _formData = new FormData();

                    _formData.setObject("userId", userId).setObject("refId", docId).setObject("refIdType", "DOC");

                    _formDatas.add(_formData);
                }

                favDAO.deleteBatch(_formDatas);
            }
        }
    }

    /**
     * 문서 상세정보 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocTagDAO tagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);

        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());
        // The tag query reads docId straight from formData, the same key used to build docVO.
        List<EDMSDocTagVO> tagVOs = tagDAO.queryDocTag(formData).getVOList();
        // Folder VOs are built for the document with type CLASS.
        List<EDMSFolderVO> folderVOs = EDMSFolderMgr.getInstance().makeFolderVOs(formData.getString("docId"), "CLASS", true);

        svrData.setObject("docVO", docVO).setObject("tagVOs", tagVOs).setObject("folderVOs", folderVOs);
    }

    /**
     * 문서 첨부파일 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocFileInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);

        List<String> docList = new ArrayList<String>();
        docList.add(formData.getString("docId"));

        SQLData myRegFileList = docFileDAO.queryMyRegFileList(docList, user.getLocale(), user.getUserId(), "N", "", true);
        SQLData checkOutFileList = docFileDAO.queryCheckOutFileList(docList, user.getLocale(), user.getUserId(), "N", "");
        Map<String, EDMSDocFileVO> checkOutFileMap = new HashMap<String, EDMSDocFileVO>();

        List<EDMSDocFileVO> fileVOs = myRegFileList.getVOList();
        List<EDMSDocFileVO> checkOutFileVOs = checkOutFileList.getVOList();

        // Checkout user details are merged only when both lists have rows. The map is keyed by
        // docId, not by file. Every CHECKOUT file of a document therefore gets the names from the
        // last checkout row stored for that docId.
        if (fileVOs != null && fileVOs.size() > 0 && checkOutFileVOs != null && checkOutFileVOs.size() > 0) {
            for (EDMSDocFileVO fileVO : checkOutFileVOs) {
                checkOutFileMap.put(fileVO.getDocId(), fileVO);
            }

            for (EDMSDocFileVO fileVO : fileVOs) {
                if ("CHECKOUT".equals(fileVO.getStatus())) {
                    EDMSDocFileVO checkOutFileVO = checkOutFileMap.get(fileVO.getDocId());

                    if (checkOutFileVO != null) {
                        fileVO.setCheckOutUserDeptName(checkOutFileVO.getCheckOutUserDeptName());
                        fileVO.setCheckOutUserName(checkOutFileVO.getCheckOutUserName());
                        fileVO.setCheckOutUserTitleName(checkOutFileVO.getCheckOutUserTitleName());
                    }
                }
            }
        }

        svrData.setObject("fileVOs", fileVOs);
    }

    /**
     * 문서 부가속성 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocDetailInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());
        List<EDMSFolderVO> folderVOs = EDMSFolderMgr.getInstance().makeFolderVOs(formData.getString("docId"), "CLASS", true);

        svrData.setObject("docVO", docVO).setObject("folderVOs", folderVOs);
    }

    /**
     * 문서 관련 문서 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocRelDocInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO) DAOFactory.getDAO(EDMSRelDocDAO.class);

        // The relation query reads the lowercase userid key.
        formData.setObject("userid", user.getUserId());
        List<EDMSRelDocVO> relDocVOs = relDocDAO.queryRelDocByDocId(formData).getVOList();

        svrData.setObject("relDocVOs", relDocVOs);
    }

    /**
     * 문서 속성 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocProp(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());

        svrData.setObject("docVO", docVO);
    }
}
