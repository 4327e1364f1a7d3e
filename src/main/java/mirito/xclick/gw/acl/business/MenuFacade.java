package mirito.xclick.gw.acl.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.dao.DtAuthCatalogDAO;
import mirito.xclick.gw.acl.dao.MenuDAO;
import mirito.xclick.gw.acl.dao.MenuJspDAO;
import mirito.xclick.gw.acl.service.DtAuthCatalogService;
import mirito.xclick.gw.acl.vo.DtAuthCatalogVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.gw.acl.vo.MenuJspVO;
import mirito.xclick.gw.acl.vo.MenuVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.sync.process.acl.SyncMENUProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.collection.tree.TreeData;
import mirito.xclick.utils.collection.tree.TreeDataMap;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 메뉴 Facade Class
 */
public class MenuFacade extends BaseFacade {
    private static final Logger log = Logger.getLogger(MenuFacade.class.getName());

    /**
     * 메뉴 트리 조회
     * @method treeMenu
     * @param formData             사용자 입력 정보
     * @param svrData
     * @param user                  사용자 정보
     * @throws BusinessException
     */
    public void treeMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
            SQLData sqlData = menuDAO.queryMenuTree(formData);

            List<TreeVO> menuTreeList = (List<TreeVO>)sqlData.getVOList();
            svrData.setObject("treedataList", menuTreeList);
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 동적으로 메뉴 트리 조회
     * @method treeMenuDynamic
     * @param formData            사용자 입력 정보
     * @param svrData
     * @param user                사용자 정보
     * @throws BusinessException
     */
    public void treeMenuDynamic(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
            String treeId = formData.getString("srcTreeId");
            String upTreeId = formData.getString("srcUpTreeId");
            String depth = formData.getString("srcDepth");

            List<TreeVO> menuTreeList = getMenuTree(formData, user);

            // depth is trimmed before parsing. A non-numeric value throws NumberFormatException,
            // which is not an XClickException and so leaves the method unwrapped.
            makeTreeMoveChk(menuTreeList, Integer.parseInt(depth.trim()), treeId, upTreeId);

            svrData.setObject("treedataList", menuTreeList);
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 특정 메뉴 밑으로 트리 조회
     * @method treeMenuSub
     * @param formData             사용자 입력 정보
     * @param svrData
     * @param user                  사용자 정보
     * @throws BusinessException
     */
    public void treeMenuSub(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
            String treeId = formData.getString("srcTreeId");
            String upTreeId = formData.getString("srcUpTreeId");
            String depth = formData.getString("srcDepth");

            SQLData sqlData = menuDAO.queryMenuSubTree(formData);

            List<TreeVO> menuTreeList = (List<TreeVO>)sqlData.getVOList();

            makeTreeMoveChk(menuTreeList, Integer.parseInt(depth.trim()), treeId, upTreeId);

            svrData.setObject("treedataList", menuTreeList);

        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 메뉴 조회
     * @method viewMenu
     * @param formData             사용자 입력 정보
     * @param svrData
     * @param user                  사용자 정보
     * @throws BusinessException
     */
    public void viewMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
            MenuJspDAO menuJspDAO = (MenuJspDAO) DAOFactory.getDAO(MenuJspDAO.class);
            DtAuthCatalogDAO dtAuthCatalogDAO = (DtAuthCatalogDAO) DAOFactory.getDAO(DtAuthCatalogDAO.class);

            formData.getString("menuId");
            SQLData menuData = menuDAO.select(formData);
            MenuVO menuInfo = (MenuVO)menuData.getVO();
            // A missing menu is replaced by an empty MenuVO, so the getters below and the page
            // work on an empty form instead of null.
            if (menuInfo == null) {
                menuInfo = new MenuVO();
            }

            // The menu's own treeId is passed as uptreeId, so querySubMenu lists the menus under
            // it.
            formData.setObject("uptreeId", menuInfo.getTreeId());
            SQLData subMenu = menuDAO.querySubMenu(formData);
            List<MenuVO> subMenuList = subMenu.getVOList();
            //메뉴구분
            List<CodeVO> menuTypeCd = CodeService.getCdList("MENU_TYPE");
            // 메뉴 종류
            List<CodeVO> menuKindCd = CodeService.getCdList("MENU_KIND");
            //동작타입
            List<CodeVO> menuActionCd = CodeService.getCdList("ACTION_TYPE");

            SQLData menuJsps = menuJspDAO.query(formData);
            List<MenuJspVO> menuJspList = menuJsps.getVOList();
            //권한코드 조회
            SQLData sqlData = dtAuthCatalogDAO.queryDtAuthCatalogList(formData);
            List<DtAuthCatalogVO> dtAuthCatalogList = (List<DtAuthCatalogVO>)sqlData.getVOList();
            // Stays null when the menu has no authority catalog.
            SQLData dtAuthBaseTypeList = null;
            if (!StringUtils.isEmpty(menuInfo.getCatId())) {
                //권한설정 기초타입 조회
                formData.setObject("catId", menuInfo.getCatId());
                dtAuthBaseTypeList = DtAuthCatalogService.getDtAuthBaseTypeList(formData);
            }
            //svrData
            svrData.setObject("menuInfo", menuInfo)
            .setObject("menuTypeCd", menuTypeCd)
            .setObject("menuActionCd", menuActionCd)
            .setObject("menuKindCd", menuKindCd)
            .setObject("subMenuList", subMenuList)
            .setObject("menuJspList", menuJspList)
            .setObject("dtAuthCatalogList", dtAuthCatalogList)
            .setObject("dtAuthBaseTypeList", dtAuthBaseTypeList);
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 메뉴 추가
     * @method addMenu
     * @param formData             사용자 입력 정보
     * @param svrData
     * @param user                  사용자 정보
     * @throws BusinessException
     * @throws ScriptException
     */
    public void addMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
        try{
            if(formData.isValidTransaction()){
                SysBroker sysBroker = SysBrokerFactory.getBroker();
                MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
                MenuJspDAO menuJspDAO = (MenuJspDAO) DAOFactory.getDAO(MenuJspDAO.class);

                // The request object itself is used as the MenuVO, so the form must be a MenuVO
                // instance or the cast throws ClassCastException.
                MenuVO menuVO = (MenuVO)formData;
                //메뉴요청정보 체크
                if(chkDupMenu(menuVO.getMenuId())){
                    // The duplicate check runs before any write, so a taken menuId stops the
                    // request with the localized ACL-000161 message and nothing is inserted.
                    String msg = MessageServiceManager.getInstance().getValue("ACL-000161", user.getLocale(), menuVO.getMenuId());
                    throw new ScriptException(msg);
                }

                //트리구조 설정(정보 설정)
                menuVO = makeMenuTreeVO(menuVO.getTreeId(), menuVO);

                //메뉴 추가
                menuDAO.insert(menuVO);
                //화면 자원 추가
                formData.setObject("_refId", menuVO.getMenuId());
                // Resources are linked through _refId, which is set to the new menu id just before
                // this call.
                sysBroker.addBatchResource(formData);
                //jsp 추가
                MenuJspVO[] menuJspVOs = makeMenuJspList(formData);
                // Existing JSP rows are deleted before the batch insert, so the stored positions
                // are replaced by the submitted ones. An empty array leaves the menu with none.
                menuJspDAO.delete(menuVO);
                menuJspDAO.insertBatch(menuJspVOs);

                //권한이 설정되어 있는 경우 상위권한 복사
                ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
                //추가된 노드의 상위메뉴 권한여부 조회
                boolean isUptargetAuth = aclAuthBroker.isDtAuthExistsByCatId("AUTH_MENU", menuVO.getUpMenuId());

                // Authorities are copied from the parent (targetId) to the new menu (destId) only
                // when the parent already has AUTH_MENU entries.
                if(isUptargetAuth){
                    FormData authFormData = new FormData();
                    List<FormData> dtAuthList = new ArrayList<FormData>();
                    authFormData.setObject("catId", "AUTH_MENU")
                                .setObject("targetId", menuVO.getUpMenuId())
                                .setObject("destId", menuVO.getMenuId());
                    dtAuthList.add(authFormData);
                    aclAuthBroker.copyMultiDtAuthInfo(dtAuthList);
                }

                //메뉴조회로 preview
                FormData aclSrchFormData = new FormData();
                formData.setObject("mode", "EDIT");
                aclSrchFormData.setLocale(formData.getLocale());
                aclSrchFormData.setObject("menuId", menuVO.getMenuId());
                // Reloads the saved menu into svrData for the response.
                viewMenu(aclSrchFormData, svrData, user);

                //동기화 모듈로 넘기기
                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MENU")) {
                    SyncHashMap addParam = new SyncHashMap();
                    // The sync entry records whether the parent's authorities were copied.
                    addParam.put("isUptargetAuth", isUptargetAuth);
                    SyncMENUProcess.addSyncModule(menuVO, "ADD", addParam, user);
                }
            }
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 메뉴 정렬 조회
     * @method listMenuSort
     * @param formData             사용자 입력 정보
     * @param svrData
     * @param user                  사용자 정보
     * @throws BusinessException
     */
    public void listMenuSort(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
            SQLData sqlData = menuDAO.queryMenuSort(formData);
            ArrayList<MenuVO> menuList = (ArrayList<MenuVO>) sqlData.getVOList();
            svrData.setObject("sortList", menuList);
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Updates a menu, its resources and its JSP positions, then reloads it for display and queues
     * an EDIT sync entry.
     */
    public void editMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            if(formData.isValidTransaction()){
                SysBroker sysBroker = SysBrokerFactory.getBroker();
                MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
                MenuJspDAO menuJspDAO = (MenuJspDAO) DAOFactory.getDAO(MenuJspDAO.class);

                MenuVO menuVO = (MenuVO)formData;
                // An absent extAccessYn is stored as "N".
                menuVO.setExtAccessYn(formData.getString("extAccessYn","N"));

                //일반 관리자 메뉴 수정
                menuDAO.update(menuVO);
                //사용안함으로 변경한 경우 하위메뉴 사용안함으로 일괄처리
                if(formData.getString("useYn").equals("N") || !formData.getString("useYn").equals(formData.getString("org_useYn"))){
                    menuDAO.updateMultiUseYn(formData);
                }
                //자원정보 수정
                sysBroker.addBatchResource(formData);

                //jsp 수정
                MenuJspVO[] menuJspVOs = makeMenuJspList(formData);
                menuJspDAO.delete(menuVO);
                menuJspDAO.insertBatch(menuJspVOs);

                //권한체크 여부 확인
                menuVO.getAuthCheckYn().equals("Y");

                //메뉴조회로 preview
                FormData aclSrchFormData = new FormData();
                formData.setObject("mode", "EDIT");
                aclSrchFormData.setLocale(formData.getLocale());
                aclSrchFormData.setObject("menuId", menuVO.getMenuId());
                viewMenu(aclSrchFormData, svrData, user);

                //동기화 모듈로 넘기기
                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MENU")) {
                    SyncHashMap addParam = new SyncHashMap();
                    // isUnUse repeats the cascade condition above, so it is also true when useYn
                    // is switched back on.
                    addParam.put("isUnUse", (formData.getString("useYn").equals("N") || !formData.getString("useYn").equals(formData.getString("org_useYn"))));
                    SyncMENUProcess.addSyncModule(menuVO, "EDIT", addParam, user);
                }
            }
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 메뉴정렬
     * @method sortMenu
     * @param formData             사용자 입력 정보
     * @param svrData
     * @param user                  사용자 정보
     * @throws BusinessException
     */
    public void sortMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            if (formData.isValidTransaction()) {
                MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);

                List<String> newSortList = formData.getList("sortList");
                // Each menu id gets its 1-based position as sortNo. An empty list gives an empty
                // batch.
                MenuVO[] sortList = makeSortList(newSortList);

                menuDAO.updateBatchSort(sortList);

                //메뉴조회로 preview
                FormData aclSrchFormData = new FormData();
                formData.setObject("mode", "EDIT");
                aclSrchFormData.setLocale(formData.getLocale());
                aclSrchFormData.setObject("menuId", formData.getString("menuId"));
                viewMenu(aclSrchFormData, svrData, user);

                //동기화 모듈로 넘기기
                if (ConstantsManager.isSync()
                        && SyncServiceManager.getInstance().isSyncModule("MENU")) {
                    for (MenuVO syncVO : sortList) {
                        SyncMENUProcess.addSyncModule(syncVO, "SORT", null, user);
                    }
                }
            }
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 메뉴이동
     * @method moveMenu
     * @param formData             사용자 입력 정보
     * @param svrData
     * @param user                  사용자 정보
     * @throws BusinessException
     */
    public void moveMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            if (formData.isValidTransaction()) {
                MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);

                String srcTreeId = formData.getString("treeId");
                String destMenuId = formData.getString("destMenuId");

                // The destination is looked up by destMenuId, while the moved subtree is
                // identified by treeId.
                SQLData destMenuInfoData = menuDAO.select(destMenuId);
                MenuVO[] MenuVOs = makeMenuTreeVO(destMenuInfoData, srcTreeId);

                // All moved rows, root and descendants, are written in one batch.
                menuDAO.updateBatchMove(MenuVOs);

                //메뉴조회로 preview
                FormData aclSrchFormData = new FormData();
                formData.setObject("mode", "EDIT");
                aclSrchFormData.setLocale(formData.getLocale());
                aclSrchFormData.setObject("menuId", formData.getString("menuId"));
                viewMenu(aclSrchFormData, svrData, user);

                //동기화 모듈로 넘기기
                if (ConstantsManager.isSync()
                        && SyncServiceManager.getInstance().isSyncModule("MENU")) {
                    for (MenuVO syncVO : MenuVOs) {
                        SyncMENUProcess.addSyncModule(syncVO, "MOVE", null, user);
                    }
                }
            }
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 메뉴삭제처리
     * @method delMenu
     * @param formData             사용자 입력 정보
     * @param svrData
     * @param user                  사용자 정보
     * @throws BusinessException
     */
    public void delMenu(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            if (formData.isValidTransaction()) {
                MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
                MenuJspDAO menuJspDAO = (MenuJspDAO) DAOFactory.getDAO(MenuJspDAO.class);

                MenuVO menuVO = (MenuVO) formData;

                // The sub-menu rows are read before anything is deleted. This keeps their ids
                // available for the authority, resource and sync cleanup below.
                ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
                SysBroker sysBroker = SysBrokerFactory.getBroker();

                //하위메뉴 일괄조회
                SQLData sqldata = menuDAO.querySubMenuAll(menuVO);

                //JSP정보 삭제
                menuJspDAO.delete(menuVO);

                //권한정보 삭제
                List<DtAuthVO> dtauthVoList = new ArrayList<DtAuthVO>();
                // One AUTH_MENU authority entry per sub-menu row; a missing menuid becomes "".
                dtauthVoList = makeDelAuthVOList(sqldata, "AUTH_MENU");

                // 권한정보 삭제
                aclAuthBroker.delMultiDtAuthInfo(dtauthVoList);

                //자원정보 삭제
                List<ResourceVO> resVOs = new ArrayList<ResourceVO>();
                // Resources are matched by refId equal to the menu id within table t_acl_menu.
                resVOs = makeDelResourceVOList(sqldata, "t_sys_resource", "t_acl_menu");
                sysBroker.delBatchResource(resVOs);

                //메뉴삭제
                menuDAO.delete(menuVO);

                //메뉴조회로 preview
                FormData aclSrchFormData = new FormData();
                formData.setObject("mode", "EDIT");
                aclSrchFormData.setLocale(formData.getLocale());

                // The deleted menu is not shown again. If the lookup returns nothing, viewMenu
                // falls back to a blank MenuVO.
                aclSrchFormData.setObject("menuId", "");
                viewMenu(aclSrchFormData, svrData, user);

                //동기화 모듈로 넘기기
                if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MENU")) {
                    SyncHashMap addParam = new SyncHashMap();
                    // One DEL sync entry per sub-menu row, each carrying only the menuId and
                    // sharing the same empty parameter map.
                    for (int i = 0; i < sqldata.getRowCount(); i++) {
                        MenuVO syncVO = new MenuVO();
                        syncVO.setMenuId(sqldata.getString(i, "menuid", ""));
                        SyncMENUProcess.addSyncModule(syncVO, "DEL", addParam, user);
                    }
                }
            }
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * 권한 삭제정보 생성(단건삭제용)
     * @method makeDelAuthVOList
     * @param menuList : SQLData : 하위메뉴 정보 리스트
     * @param catId : String : 권한 카탈로그ID
     * @return List : DtAuthVO : 권한 삭제정보 리스트
     * @throws BusinessException
     */
    private List<DtAuthVO> makeDelAuthVOList(SQLData menuList, String catId) throws BusinessException {
        List<DtAuthVO> authVOs = new ArrayList<DtAuthVO>();

        // A null menuList yields an empty list.
        for (int i = 0; menuList != null && i < menuList.getRowCount(); i++) {
            DtAuthVO authVO = new DtAuthVO();
            authVO.setCatId(catId);
            authVO.setTargetId(menuList.getString(i, "menuid", ""));
            authVOs.add(authVO);
        }
        return authVOs;
    }

    /**
     * 메뉴 자원정보 삭제생성(단건삭제용)
     * @method makeDelResourceVOList
     * @param menuList : SQLData : 하위메뉴 정보 리스트
     * @param resTableName : 자원정보 테이블 명(t_sys_resource)
     * @param tableId : 자원정보 등록 참조 테이블 명(t_acl_menu)
     * @return List : ResourceVO : 자원정보 삭제용
     * @throws BusinessException
     */
    private List<ResourceVO> makeDelResourceVOList(SQLData menuList, String resTableName, String tableId) throws BusinessException {
        List<ResourceVO> resVOs = new ArrayList<ResourceVO>();

        // A null menuList yields an empty list; a missing menuid becomes "".
        for (int i = 0; menuList != null && i < menuList.getRowCount(); i++) {
            ResourceVO resVO = new ResourceVO();
            resVO.setTableId(tableId);
            resVO.setRefId(menuList.getString(i, "menuid", ""));
            resVO.setResTableName(resTableName);
            resVOs.add(resVO);
        }
        return resVOs;
    }

    /**
     * 기존의 메뉴 조회 없이 ID존재여부 체크
     * @method chkDupMenuAjax
     * @param formData            사용자 입력 정보
     * @param svrData
     * @param user                 사용자 정보
     * @throws BusinessException
     */
    public void chkDupMenuAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        try {
            String menuId = formData.getString("menuId");
            boolean isValid = !chkDupMenu(menuId);

            StringBuilder sb = new StringBuilder();
            // Produces {"result":"true"} when the id is free and "false" when it is taken. The
            // boolean is sent as a quoted string.
            sb.append("{\"result\":\"").append(isValid).append("\"}");

            svrData.setObject("ajax_result_data", sb.toString());
        } catch (XClickException e) {
            log.error(e.getCause().getLocalizedMessage(), e.getCause());
            throw new BusinessException(e.getLocalizedMessage(), e);
        }

    }

    /**
     * 메뉴 트리구조 조회
     * @method getMenuTree
     * @param formData
     * @param user
     * @return List : TreeVO : 메뉴트리정보
     * @throws BusinessException
     */
    private List<TreeVO> getMenuTree(FormData formData, SessionUser user) throws BusinessException {
        // Builds the tree for an already selected menu. Each level from that menu up to the root
        // is loaded and placed in front, so the list ends up root first.
        MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
        StringUtils.getString(formData.getString("srchUseYn"), "Y");
        String menuId = formData.getString("menuId");
        List<TreeVO> list = new ArrayList<TreeVO>();
        String treeId = "";
        String upTreeId = formData.getString("srcUpTreeId");
        String depth = formData.getString("depth");
        // treeId is cleared first, so the first query is driven by srcUpTreeId alone.
        formData.setObject("treeId", "");
        // 체크된 메뉴가 있으면 최상위까지 거슬러 올라가며 조회
        if (!menuId.equals("")) {
            // "*" marks the level above the root. It is the default when selectMenuUpTreeId
            // returns no uptreeid, which ends the loop. An empty menuId skips the walk entirely.
            while (!upTreeId.equals("*")) {
                formData.setObject("treeId", treeId);
                formData.setObject("upTreeId", upTreeId);
                SQLData sqldata = menuDAO.queryMenuDynamicTree(formData);
                List<TreeVO> treeList = (List<TreeVO>) sqldata.getVOList();

                // Inserting at index 0 keeps upper levels ahead of the lower ones already
                // collected.
                list.addAll(0, treeList);
                SQLData tmpUpTreeData = menuDAO.selectMenuUpTreeId(formData);
                treeId = tmpUpTreeData.getString("treeid");
                upTreeId = tmpUpTreeData.getString("uptreeid", "*");
            }
        }
        SQLData sqldata = menuDAO.queryMenuRootTree(formData);
        List<TreeVO> treeRoot = (List<TreeVO>) sqldata.getVOList();
        // treeId and upTreeId hold the values left by the last step of the walk, or "" and
        // srcUpTreeId when no walk took place. depth is parsed without trimming, so a blank or
        // padded value throws NumberFormatException.
        makeTreeMoveChk(treeRoot, Integer.parseInt(depth), treeId, upTreeId);
        list.addAll(0, treeRoot);

        return list;
    }

    /**
     * 새 메뉴 정보 생성
     * @method makeMenuTreeVO
     * @param destTreeId : 붙어지는 트리ID
     * @param menuVO : 생성된 메뉴정보
     * @return MenuVO : 일련번호, 트리ID, 부모 트리 ID가 생성된 메뉴정보
     * @throws BusinessException
     */
    private MenuVO makeMenuTreeVO(String destTreeId, MenuVO menuVO) throws BusinessException {
        // Places a new menu as the last child of destTreeId by filling its treeId, upTreeId and
        // sortNo.
        MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
        SQLData sqldata = menuDAO.selectMenuTreeInfo(destTreeId);
        String maxTreeId = sqldata.getString("maxTreeId", "");
        int maxSortNo = sqldata.getInt("maxSortNo", 0);
        int treeSeq;

        if (maxTreeId.equals("")) {
            treeSeq = 0;
        } else {
            // Only the segment after the last "_" is the sibling sequence; with no "_" the whole
            // value is parsed. A non-numeric segment throws NumberFormatException.
            int lastIndex = (maxTreeId.lastIndexOf("_") == -1) ? 0 : maxTreeId.lastIndexOf("_") + 1;
            treeSeq = Integer.parseInt(maxTreeId.substring(lastIndex));
        }
        int newTreeSeq = treeSeq + 1;
        int newSortNo = maxSortNo + 1;
        // Example: destTreeId "1_002" and maxTreeId "1_002_007" give "1_002_008". When maxTreeId
        // is empty or missing and maxSortNo is absent, the result is "1_002_001" with sortNo 1.
        String treeId = destTreeId.concat("_").concat(StringUtils.lpad(newTreeSeq, 3, "0"));
        menuVO.setUpTreeId(destTreeId);
        menuVO.setSortNo(newSortNo);
        menuVO.setTreeId(treeId);
        menuVO.setDepth(menuVO.getDepth());

        return menuVO;
    }

    /**
     * 트리 정보와 정렬값 및 메뉴 구분 객체 생성
     * @method makeMenuTreeVO
     * @param destMenuInfoData 이동 되는 메뉴정보
     * @param srcTreeId            원래 메뉴 - CASCADE로 밑에 메뉴도 전부 정보 가져옴
     * @return  MenuVO[]           옮겨진 메뉴 트리정보
     * @throws BusinessException
     */
    private MenuVO[] makeMenuTreeVO(SQLData destMenuInfoData, String srcTreeId) throws BusinessException {
        // Reads the destination's treeId, menuKind, menuType and depth, defaulting to "" and 0
        // when a column is missing. It then numbers the moved root after the destination's current
        // last child.
        MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
        String destTreeId = destMenuInfoData.getString("treeId", "");
        String destMenuKind = destMenuInfoData.getString("menuKind", "");
        String destMenuType = destMenuInfoData.getString("menuType", "");
        int destDepth = destMenuInfoData.getInt("depth", 0);
        SQLData sqldata = menuDAO.selectMenuTreeInfo(destTreeId);
        String maxTreeId = sqldata.getString("maxTreeId", "");
        int maxSortNo = sqldata.getInt("maxSortNo", 0);
        int treeSeq;
        if (maxTreeId.equals("")) {
            treeSeq = 0;
        } else {
            int lastIndex = (maxTreeId.lastIndexOf("_") == -1) ? 0 : maxTreeId.lastIndexOf("_") + 1;
            treeSeq = Integer.parseInt(maxTreeId.substring(lastIndex));
        }
        // Example: maxTreeId "1_002_004" and maxSortNo 4 give destTreeSeq 5 and destSortNo 5.
        int destTreeSeq = treeSeq + 1;
        int destSortNo = maxSortNo + 1;
        /**
         * srcTreeId에 해당하는 메뉴들 데이터를 전부 담음
         * treeId, sortno, depth, menuKind, menuType, uptreeId 을 수정해서 새 메뉴데이터를 등록시킨다.
         */
        SQLData srcMenuData = menuDAO.querySubMenuId(srcTreeId);//srcTreeId에 대한 하위 메뉴를 불러오는 쿼리
        TreeDataMap treeDataMap = setTreeData(srcMenuData, destTreeId, destSortNo, destMenuKind, destMenuType, destDepth, destTreeSeq);

        List<TreeData> treeDataList = treeDataMap.getTreeData();

        MenuVO[] movedMenus = new MenuVO[treeDataList.size()];
        for (int i = 0; i < movedMenus.length; i++) {
            movedMenus[i] = (MenuVO) treeDataList.get(i).getValueData();
        }
        return movedMenus;
    }

    /**
     * 메뉴ID 중복체크
     * @method chkDupMenu
     * @param menuId      메뉴ID
     * @return boolean       중복된 메뉴ID 여부
     * @throws BusinessException
     */
    private boolean chkDupMenu(String menuId) throws BusinessException {
        MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
        MenuVO menuVO = new MenuVO();
        menuVO.setMenuId(menuId);
        //menuId로 조회
        return menuDAO.isMenuExists(menuVO);
    }

    /**
     * 새로운 메뉴정렬 VO 생성
     * @method makeSortList
     * @param newSortList         새로 지정된 정렬순서의 메뉴ID 목록
     * @return MenuVO[]           VO
     * @throws BusinessException
     */
    private MenuVO[] makeSortList(List<String> newSortList) throws BusinessException {
        List<MenuVO> rtnList = new ArrayList<MenuVO>();
        for (int i = 0; i < newSortList.size(); i++) {
            MenuVO tmpVO = new MenuVO();
            tmpVO.setMenuId(newSortList.get(i));
            // Example: ["A", "B", "C"] becomes sortNo 1, 2, 3.
            tmpVO.setSortNo(i + 1);
            rtnList.add(tmpVO);
        }
        MenuVO[] emptyArray = new MenuVO[0];
        return rtnList.toArray(emptyArray);
    }

    /**
     * 메뉴에 포함된 JSP화면 정보 생성
     * @method makeMenuJspList
     * @param formData            사용자 요청정보
     * @return MenuJspVO[]        jsp정보
     * @throws BusinessException
     */
    private MenuJspVO[] makeMenuJspList(FormData formData) throws BusinessException {
        List<MenuJspVO> tmpList = new ArrayList<MenuJspVO>();
        String menuId = formData.getString("menuId");
        String[] jspPaths = {
            formData.getString("jspPath_T"),
            formData.getString("jspPath_B"),
            formData.getString("jspPath_L"),
            formData.getString("jspPath_R")
        };

        // A fresh MenuJspVO is built for each position so added entries never share an instance.
        // Only positions with a non-empty path produce a row, in the order T, B, L, R.
        MenuJspVO menuJsp = new MenuJspVO(menuId);
        if(!jspPaths[0].equals("")){
            menuJsp.setJspPosition("T");
            menuJsp.setJspPath(jspPaths[0]);
            tmpList.add(menuJsp);
        }

        menuJsp = new MenuJspVO(menuId);
        if(!jspPaths[1].equals("")){
            menuJsp.setJspPosition("B");
            menuJsp.setJspPath(jspPaths[1]);
            tmpList.add(menuJsp);
        }

        menuJsp = new MenuJspVO(menuId);
        if(!jspPaths[2].equals("")){
            menuJsp.setJspPosition("L");
            menuJsp.setJspPath(jspPaths[2]);
            tmpList.add(menuJsp);
        }

        menuJsp = new MenuJspVO(menuId);
        if(!jspPaths[3].equals("")){
            menuJsp.setJspPosition("R");
            menuJsp.setJspPath(jspPaths[3]);
            tmpList.add(menuJsp);
        }

        MenuJspVO[] emptyArray = new MenuJspVO[0];
        return tmpList.toArray(emptyArray);
    }

    /**
     * 트리데이터 생성
     * @method setTreeData
     * @param srcMenuData srcTreeId에 대한 하위 메뉴를 불러온 데이터
     * @param destTreeId 붙여넣어지는 메뉴의 treeId ex)'1'
     * @param destSortNo  붙여넣어지는 메뉴의 하위메뉴(첫번째) Sortno ex) '2'
     * @param destMenuKind 붙여넣어지는 메뉴의 메뉴종류
     * @param destMenuType 붙여넣어지는 메뉴의 메뉴구분, 모든메뉴에 붙여넣어질경우 *
     * @param destDepth     붙여넣어지는 메뉴의 depth
     * @param destTreeSeq 붙여넣어지는 메뉴의 하위메뉴 TREE_ID 순번(첫번째)
     * @return TreeDataMap
     * @throws BusinessException
     */
    private TreeDataMap setTreeData(SQLData srcMenuData, String destTreeId, int destSortNo, String destMenuKind, String destMenuType, int destDepth, int destTreeSeq)
            throws BusinessException {
        // Rebuilds the moved subtree under the destination. Every row gets a new treeId, upTreeId,
        // depth, sortNo and menu type, plus the destination's menuKind, and the rows come back as
        // a tree keyed by the new treeId.
        TreeDataMap treeDataMap = new TreeDataMap();
        // Maps each source treeId to the treeId its children must hang from. A row's parent must
        // be mapped before that row is reached, so the source rows have to come parent before
        // child. An unmapped parent gives null at the concat below and a NullPointerException.
        Map upTreeMap = new HashMap(srcMenuData.getRowCount());
        // Holds the next sibling sequence for each new depth, stored as strings. One counter
        // serves all nodes at that depth within this move.
        Map depthMap = new HashMap(srcMenuData.getRowCount());
        int srcMinDepth = 0;

        for (int i = 0; i < srcMenuData.getRowCount(); i++) {
            String srcMenuKind = srcMenuData.getString(i, "menuKind", "");
            String srcTreeId = srcMenuData.getString(i, "treeId", "");
            String srcUpTreeId = srcMenuData.getString(i, "uptreeId", "");
            int srcDepth = srcMenuData.getInt(i, "depth", 0);
            int sortNo = srcMenuData.getInt(i, "sortno", 0);
            /**
             * srcMenuData(원본 메뉴)의 최상위메뉴 기준 정보 설정(첫번째 순번에만 해당)
             */
            if (i == 0) {
                // The first row is taken as the root of the moved subtree. Its depth is the base
                // for all relative depths, and its old parent is redirected to the destination.
                srcMinDepth = srcDepth;//원본의 최상위 depth
                upTreeMap.put(srcUpTreeId, destTreeId);//원본 최상위 메뉴의 uptreeId를 붙여넣어지는 메뉴의 treeId로 치환
                // Example: maxSortNo 4 gives destSortNo 5, so the moved root gets sortNo 6. Later
                // rows keep their own sortNo except in the EXT branch.
                sortNo = destSortNo + 1;//붙여넣어진 메뉴의 하위메뉴(첫번째) Sortno + 1
            }
            MenuVO menu = new MenuVO();
            menu.setMenuId(srcMenuData.getString(i, "menuid"));
            //**USER/ADMIN 메뉴를 EXT 메뉴 밑으로 이동하는 경우
            if ((srcMenuKind.equals("USER") || srcMenuKind.equals("ADMIN")) && destMenuKind.equals("EXT")){
                if (destMenuType.equals("*")) {//**destMenuType가 *일 경우 ExtMenu
                    menu.setMenuType("ExtMenu");
                } else {
                    menu.setMenuType("LeftMenu");
                }
                menu.setDepth(destDepth + 1);
                //**붙여넣기한 하위메뉴 번호 + 1 + 순번
                sortNo =  destSortNo+1 + i;
            } else if ((destMenuKind.equals("USER") || destMenuKind.equals("ADMIN")) && !srcMenuKind.equals("EXT")){
                if (destDepth == 3 && destMenuType.equals("TopMenu")) {
                    menu.setMenuType("LeftMenu");
                } else if (destMenuType.equals("*")) { //'전체메뉴'에 떨굴경우 TopMenu로
                    menu.setMenuType("TopMenu");
                } else if (srcDepth == 2 || destDepth == 2) {//depth가 2인 경우 붙여넣어지는 메뉴의 메뉴구분을 따른다
                    menu.setMenuType(destMenuType);
                } else {
                    menu.setMenuType(srcMenuData.getString(i, "menuType", "LeftMenu"));
                }
                // Keeps the shape of the subtree: with destination depth 2, a source root at depth
                // 3 and its child at depth 4 become depths 3 and 4.
                menu.setDepth(destDepth + 1 +  (srcDepth - srcMinDepth));
            }else{
                // Any other pairing keeps the source type, defaulting to TopMenu when it is
                // absent.
                menu.setMenuType(srcMenuData.getString(i, "menuType", "TopMenu"));
                //**원본의 최상위 depth 기준 상대 depth를 붙여넣어지는 메뉴 depth에 더한다
                menu.setDepth(destDepth + 1 +  (srcDepth - srcMinDepth));
            }
            /**
             * i=0에서만 진행
             */
            if (i == 0) {
                // Seeds the counter for the root's depth with destTreeSeq, so the root continues
                // after the destination's existing children. Counters for other depths start at 1.
                depthMap.put(String.valueOf(menu.getDepth()), String.valueOf(destTreeSeq));//depthMap : [depth, treeId 순번]
            }
            String upTreeId = (String) upTreeMap.get(srcUpTreeId);
            String treeValue = (String) depthMap.get(String.valueOf(menu.getDepth()));//depth별 treeId 순번을 불러옴
            // Example: a destination "1_002" whose highest child is "1_002_004" gives destTreeSeq
            // 5, so the root becomes "1_002_005". Its first child becomes "1_002_005_001" and the
            // next one at that depth "_002". The counter for this depth is raised by one after
            // each row.
            int treeSeq = treeValue == null ? 1 : new Integer(treeValue).intValue();
            String treeId = upTreeId.concat("_").concat(StringUtils.lpad(treeSeq, 3, "0"));
            // Children of an ExtMenu row are attached to the destination treeId, not to the row's
            // own new treeId.
            if (menu.getMenuType().equals("ExtMenu")) {
                /**
                 * upTreeMap : 원본 treeId별로 하위 메뉴가 붙을 treeId를 담아놓는다
                 */
                upTreeMap.put(srcTreeId, destTreeId);
            } else {
                upTreeMap.put(srcTreeId, treeId);//그외 원래사용하던 treeId값을 생성한것으로 replace하여 put한다.
                /**
                 * ex 원본/붙여넣기 치환
                 * 1_001_024_007_002_ => 2_002_005_023_003_  : 붙여넣기 순번 구조별로 0001 ~~~~~ 레벨별로 0001++++++++++++
                 * 1_001_024_007_002_009_001_001_001_001_001_001 => 2_002_005_023_003_001_001_001_001_001_001
                 * 1_001_024_007_002_009_002_002_002_001_001_001 => 2_002_005_023_003_001_002_002_002_001_001
                 * 1_001_024_007_002_009_003_002_003_001_001_001 => 2_002_005_023_003_002_002_003_001_001_001
                 * 1_001_024_007_002_009_004_002_004_001_001_001 => 2_002_005_023_003_003_002_004_001_001_001
                 * 1_001_024_007_002_009_005_002_005_001_001_001 => 2_002_005_023_003_004_002_005_001_001_001
                 * 1_001_024_007_002_009_006_002_006_001_001_001 => 2_002_005_023_003_005_002_006_001_001_001
                 */
            }
            //**depth의 순번 +1을 해준다.
            depthMap.put(String.valueOf(menu.getDepth()), String.valueOf(treeSeq + 1));

            menu.setTreeId(treeId);
            menu.setUpTreeId(upTreeId);
            menu.setSortNo(sortNo);
            menu.setMenuKind(destMenuKind);
            // Depth and sortNo are zero-padded to 10 digits so that comparing keys as strings
            // orders them numerically. Depth 3 and sortNo 6 give "0000000003" + "0000000006" +
            // treeId. This holds only for non-negative values.
            String sortKey = StringUtils.lpad(menu.getDepth(), 10, "0") + StringUtils.lpad(menu.getSortNo(), 10, "0") + menu.getTreeId();
            treeDataMap.put(treeId, new TreeData(treeId, upTreeId, menu, sortKey));
        }
        treeDataMap.generateTree();
        treeDataMap.printTree();
        return treeDataMap;
    }

    /**
     * 트리 이동 대상으로 선택할 수 없는 노드를 비활성화 처리
     * @method makeTreeMoveChk
     * @param treeList 트리 정보
     * @param depth 사용자가 설정하고자 하는 메뉴의 Depth
     * @param treeId 이동할 메뉴의 treeId
     * @param upTreeId 이동할 메뉴의 상위 treeId
     */
    private void makeTreeMoveChk(List<TreeVO> treeList, int depth, String treeId, String upTreeId) throws BusinessException {
        // A node is disabled when it is deeper than depth or at depth 0. It is also disabled when
        // its treeId starts with treeId, which covers the moved menu and its descendants because
        // their ids extend it, or when it is the current parent, where a move would change
        // nothing. Every id starts with an empty treeId, so then every node is disabled.
        for (int i = 0; i < treeList.size(); i++) {
            if (treeList.get(i).getDepth() > depth || treeList.get(i).getDepth() == 0
                    || treeList.get(i).getTreeId().startsWith(treeId)
                    || treeList.get(i).getTreeId().equals(upTreeId)) {
                treeList.get(i).setDisabled("Y");
            }
        }
    }

    /**
     * 권한설정 기초타입 목록을 JSON으로 조회
     * @method getCatAuthKindAjax
     * @param formData            사용자 입력 정보
     * @param svrData
     * @param user                사용자 정보
     */
    public void getCatAuthKindAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        formData.setObject("useYn", "Y");  // 사용중인 권한 종류만
        SQLData dtAuthBaseTypeList = DtAuthCatalogService.getDtAuthBaseTypeList(formData);

        // The whole SQLData result is serialized as the AJAX response body.
        svrData.setObject("ajax_result_data", JSONObject.toJSONString(dtAuthBaseTypeList));
    }
}
