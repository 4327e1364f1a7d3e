/*
 * Builds the menu models shown to a signed-in user: an authority-filtered menu list, the top bar
 * split into first-level menus and grouped children, and the left menu as a tree. getMenuList is
 * the shared entry. It adds an authority-check SQL fragment for the user's READER right on
 * AUTH_MENU and then fills each menu's include-JSP list from the same result rows. The top menu
 * expands the PORTAL entry into one child per workplace from the portal broker, and hides COWORK
 * unless the license allows it. Portal menu IDs carry a PORTAL_ prefix that getMenuInfo recognizes
 * to rebuild such entries from the workplace.
 */
package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.dao.MenuDAO;
import mirito.xclick.gw.acl.dao.MenuQueryDAO;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.MenuJspVO;
import mirito.xclick.gw.acl.vo.MenuVO;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.portal.broker.PortalBrokerFactory;
import mirito.xclick.portal.vo.WorkplaceVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.collection.tree.TreeData;
import mirito.xclick.utils.collection.tree.TreeDataMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MenuService{

	/**
	 * @Desc 메뉴정보를 가져오는 List를 리턴한다
	 * @param menuKind
	 * @return List
	 */
	public static List<MenuVO> getMenuList(String menuKind, String menuType, String menuTreeId, SessionUser user) throws BusinessException {

		// Only enabled menus (useYn Y) for the given kind, type and tree are queried. extAccessYn
		// tells the query whether the user is external.
		MenuQueryDAO menuQueryDAO = (MenuQueryDAO) DAOFactory.getDAO(MenuQueryDAO.class);
		MenuVO menuVO = new MenuVO();
		menuVO.setMenuKind(menuKind);
		menuVO.setMenuType(menuType);
		menuVO.setAuthCheckYn("N");
		menuVO.setUseYn("Y");
		menuVO.setTreeId(menuTreeId);
		menuVO.setLocale(user.getLocale());
		menuVO.setExtAccessYn(user.isExternalUser() ? "Y" : "N");		

		// 메뉴 권한체크 SQL 생성
		DtAuthSQLVO dtAuthSQLVO = DtAuthService.getDtAuthSQLByUser("USER",
				                                                   user.getUserAuthVO(), 
				                                                   Arrays.asList("AUTH_MENU"),
				                                                   Arrays.asList("READER"),
				                                                   "menu", "menuid", "*",
				                                                   false
				                                                  );

		// The SQL fragment goes to the query separately, while its bind values are merged into the
		// VO map so the query can resolve them.
		String menuAuthChkSql = dtAuthSQLVO.getSql();
		menuVO.getMap().putAll(dtAuthSQLVO.getMapdata());

		SQLData sqldata = menuQueryDAO.queryMenuList(menuVO, menuAuthChkSql);

		// The VO list and the raw rows come from the same SQLData, which lets makeMenuJspVO match
		// them by menuId.
		return makeMenuJspVO(sqldata);
	}
	/**
	 * @Desc List안 각각의 VO내부에 존재하는 MenuJspVO에 해당 정보들을 입력하는 작업
	 * @param sqldata
	 * @return List
	 */
	private static List<MenuVO> makeMenuJspVO(SQLData sqldata) throws BusinessException {
		// For each menu, the first row with the same menuId supplies up to four include JSPs. They
		// are added in T, B, L, R order, and only non-empty paths become entries. A menu with none
		// keeps its MenuJspVO list untouched. The inner scan makes this quadratic in the row
		// count.
		List<MenuVO> menuVOList = sqldata.getVOList();
		for (int i=0; i<menuVOList.size(); i++){		//MenuVO List
			MenuVO menuVO = menuVOList.get(i);	//menuVO 가져옴 (Menu vo List에서 한개의 menuVO
			String menuId = menuVO.getMenuId();
			for (int j=0; j<sqldata.getRowCount(); j++){	//sqlData에서 데이터 추출
				String sqlMenuId = sqldata.getString(j, "menuId", "");	//sql에서 뽑은 vo의 menuId 가져옴
				if(menuId.equals(sqlMenuId)){	//두개의 id가 일치할 때, 다른 데이터를 넣어줍니다. menuVO = 메뉴리스트
					String sqlTIncJsp = sqldata.getString(j, "T_Jsp", "");
					String sqlBIncJsp = sqldata.getString(j, "B_Jsp", "");
					String sqlLIncJsp = sqldata.getString(j, "L_Jsp", "");
					String sqlRIncJsp = sqldata.getString(j, "R_Jsp", "");
					List<MenuJspVO> jspIncs = new ArrayList<MenuJspVO>();
					if(!"".equals(sqlTIncJsp)){
						MenuJspVO jspVO = new MenuJspVO();
						jspVO.setJspPosition("T");
						jspVO.setJspPath(sqlTIncJsp);
						jspIncs.add(jspVO);
					}
					if(!"".equals(sqlBIncJsp)){
						MenuJspVO jspVO = new MenuJspVO();
						jspVO.setJspPosition("B");
						jspVO.setJspPath(sqlBIncJsp);
						jspIncs.add(jspVO);
					}
					if(!"".equals(sqlLIncJsp)){
						MenuJspVO jspVO = new MenuJspVO();
						jspVO.setJspPosition("L");
						jspVO.setJspPath(sqlLIncJsp);
						jspIncs.add(jspVO);
					}
					if(!"".equals(sqlRIncJsp)){
						MenuJspVO jspVO = new MenuJspVO();
						jspVO.setJspPosition("R");
						jspVO.setJspPath(sqlRIncJsp);
						jspIncs.add(jspVO);
					}
					if(jspIncs.size()>0){
						menuVO.setMenuJspVO(jspIncs);
						menuVOList.set(i, menuVO);
					}
					// Stops at the first matching row, so duplicate menuIds after it are never
					// read for this menu.
					break;
				}
			}
		}
		return menuVOList;
	}

	/**
	 * GW TOP메뉴 리스트
	 * @param menuKind
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public static Map<String, Object> getTopMenuList(String menuKind, SessionUser user) throws BusinessException {

		// Menus at depth 2 become first-level entries. Every other menu is grouped by upTreeId in
		// a TreeMap, so the keys come back sorted and each list keeps query order.
		List<MenuVO> menuList = getMenuList(menuKind, "TopMenu", "", user);
		// topMenu : 1차 메뉴
		List<MenuVO> top1Menu = new ArrayList<MenuVO>(10);
		Map top2Menu = new TreeMap();

		LicenseVO license = LicenseService.getLicenseInfo();
		boolean isCoworkUseYn = false;
		//cowork 사용권한 처리
		if(license.isCoworkUseYn()){
			//라이선스에서 cowork사용권한을 가지고 있는경우에는 사용권한에 따라 cowork를 표시 한다.
			isCoworkUseYn = true;
		}

		for (MenuVO menu : menuList) {
			if(menu.getDepth() == 2) {
				top1Menu.add(menu);
				// The PORTAL menu gets its children from the user's workplace list instead of the
				// menu table.
				if (menu.getMenuId().equals("PORTAL")) {
					List<WorkplaceVO> wpList = PortalBrokerFactory.getBroker().getWorkplaceList(user);
					int coworkIdx = -1;
					for (int j=0; j<wpList.size(); j++) {
						WorkplaceVO workplace = wpList.get(j);
						// Without the cowork license the COWORK workplace is skipped, and only its
						// index is kept for the default choice below.
						if(!isCoworkUseYn && "COWORK".equals(workplace.getWorkplaceId())){
							//cowork사용권한이 없을경우에는  cowork-idx를 보관
							coworkIdx = j;
						}else{
							MenuVO wpMenu = makePortalMenuModel(j, workplace, menu);
							// The default child is the first workplace shown. Example: workplaces
							// [COWORK, A, B] without the license; COWORK at j=0 is skipped,
							// coworkIdx becomes 0, and A at j=1 becomes PORTAL's default. Skipped
							// indexes still count, so A gets sortNo 1.
							if (j==0 || (coworkIdx == 0 && j == 1 && !isCoworkUseYn)) menu.setDefaultMenuId(wpMenu.getMenuId());
							List list = (List)top2Menu.get(wpMenu.getUpTreeId());
							if (list==null) list = new ArrayList<MenuVO>(10);
							list.add(wpMenu);
							top2Menu.put(wpMenu.getUpTreeId(), list);							
						}
					}
				}								
			} else {
				List<MenuVO> list = (List)top2Menu.get(menu.getUpTreeId());
				if (list==null) list = new ArrayList<MenuVO>(10);
				list.add(menu);
				top2Menu.put(menu.getUpTreeId(), list);
			}
		}

		// Callers read the two parts under the keys "top1Menu" and "top2Menu".
		Map<String, Object> topMenu = new TreeMap<String, Object>();
		topMenu.put("top1Menu", top1Menu);
		topMenu.put("top2Menu", top2Menu);

		return topMenu;
	}

	/**
	 * GW LEFT메뉴 리스트
	 * @param menuKind
	 * @param menuTreeId
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public static TreeDataMap getLeftMenuList(String menuKind, String menuTreeId, SessionUser user) throws BusinessException {

		List<MenuVO> menuList = getMenuList(menuKind, "LeftMenu", menuTreeId, user);

		TreeDataMap treeDataMap = new TreeDataMap();
		for (int i=0; i<menuList.size(); i++) {
			MenuVO menu = menuList.get(i);

			String key = menu.getTreeId();
			String parentKey = menu.getUpTreeId();
			// Depth and sort number are left-padded to ten digits so string order matches numeric
			// order. Example: depth 3, sortNo 12, treeId "M01" gives "0000000003" + "0000000012" +
			// "M01".
			String sortKey = StringUtils.lpad(menu.getDepth(), 10, "0") +
			                 StringUtils.lpad(menu.getSortNo(), 10, "0") +
			                 menu.getTreeId();
			treeDataMap.put(key, new TreeData(key, parentKey, menu, sortKey));
		}

		// Runs after every entry is put, so each parent key is already in the map when the tree is
		// linked.
		treeDataMap.generateTree();

		return treeDataMap;
	}

	/**
	 * 기본메뉴 가져오기
	 * @param menuKind
	 * @return
	 * @throws BusinessException
	 */
	public static String getDefaultMenu(String menuKind) throws BusinessException{

		MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
		MenuVO menuVO = new MenuVO();
		menuVO.setMenuKind(menuKind);
		SQLData sqldata = menuDAO.selectDefaultMenu(menuVO);
		// Returns "" when no default menu is found for the kind.
		return sqldata.getString("defaultMenuId", "");
	}

	/**
	 * 메뉴정보 가져오기
	 * @param menuId
	 * @return
	 * @throws BusinessException
	 */
	public static MenuVO getMenuInfo(String menuId, String locale) throws BusinessException {
        // menuId must be non-null. Portal entries such as "PORTAL_A" are not in the menu table, so
        // the workplace ID is recovered and the menu is rebuilt from the portal broker.
        if (menuId.startsWith("PORTAL_")) {
        	String workplaceId = StringUtils.replace(menuId, "PORTAL_", "");
        	return getPortalMenuInfo(workplaceId, locale);
        } else {
			MenuDAO menuDAO = (MenuDAO) DAOFactory.getDAO(MenuDAO.class);
			FormData formData = new FormData();
			formData.setObject("menuId", menuId);
			formData.setLocale(locale);
			SQLData sqlData = menuDAO.select(formData);
			return (MenuVO) sqlData.getVO();
        }
	}

	/**
	 * 포탈메뉴 가져오기
	 * @param workplaceId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public static MenuVO getPortalMenuInfo(String workplaceId, String locale) throws BusinessException {
		MenuVO portalMenu = new MenuVO();
		// Only action type, action value and name are filled in on the returned VO.
		WorkplaceVO workplace = PortalBrokerFactory.getBroker().getWorkplaceInfo(workplaceId, locale);
		//cowork 사용여부. 사용하는경우 전체게시물 주소로 변경
		if("COWORK".equals(workplaceId)){
			//코워크plc 인경우에 :: 전체게시물 연동 페이지 하드코딩
			portalMenu.setActionType("URL");
			portalMenu.setActionVal("/coworkGateway.jsp");
			portalMenu.setMenuName(workplace.getWorkplaceName());
			return portalMenu;
		}else{
			//이외 wp
			portalMenu.setActionType("URL");
			portalMenu.setActionVal("/workplace/wp/" + workplaceId);
			portalMenu.setMenuName(workplace.getWorkplaceName());
			return portalMenu;
		}
	}

	/**
	 * 포탈메뉴 모델
	 * @param idx
	 * @param workplace
	 * @param portalMenu
	 * @return
	 */
	private static MenuVO makePortalMenuModel(int idx, WorkplaceVO workplace, MenuVO portalMenu) {

		// The child takes its depth (one deeper), external access flag, catalog and authority kind
		// from the PORTAL menu. Example: parent treeId "T01" and idx 1 give treeId "T01_001" under
		// upTreeId "T01".
		MenuVO menu = new MenuVO();

		if (workplace!=null) {
			menu.setActionType("URL");
			menu.setActionVal("/workplace/wp/" + workplace.getWorkplaceId());
			menu.setDepth(portalMenu.getDepth() + 1);
			menu.setExtAccessYn(portalMenu.getExtAccessYn());
			menu.setMenuId("PORTAL_" + workplace.getWorkplaceId());
			menu.setMenuName(workplace.getWorkplaceName());
			menu.setMenuType("TopMenu");
			menu.setSortNo(idx);
			menu.setTreeId(portalMenu.getTreeId() + "_" + StringUtils.lpad(idx, 3, "0"));
			menu.setUpTreeId(portalMenu.getTreeId());
			menu.setDefaultMenuId("");
			menu.setChildCnt(0);
			menu.setCatId(portalMenu.getCatId());
			menu.setAuthKind(portalMenu.getAuthKind());
			// 포탈 상하단 이미지 처리
			menu.setImageFileName("portal_title.png");
		}
		// The first workplace becomes its own default menu. When workplace is null the VO stays
		// unfilled apart from this field.
		if (idx==0) {
			menu.setDefaultMenuId(menu.getMenuId());

		}
		return menu;
	}

}
