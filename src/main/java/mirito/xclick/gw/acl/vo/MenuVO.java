/*
 * Carries one menu entry: its place in the tree (tree IDs, depth, sort number), display data (icon
 * and image file names, name, left width), the action to run, several Y/N flags, attached JSP
 * entries and a list of excluded menu IDs. The constructor gives every scalar field a default, so
 * on a new object only the two lists are null. Accessors store and return values without checks,
 * and nothing in the class derives one field from another.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

import java.util.List;

public class MenuVO extends BaseVO{
	private String menuId;
	private String menuType;
	private String menuKind;
	private String upTreeId;
	private String treeId;
	private int depth;
	private int sortNo;
	private String iconFileName;
	private String imageFileName;
	private String actionType;
	private String actionVal;
	private String useYn;
	private String extAccessYn;
	private String authCheckYn;
	private String defaultMenuId;
	private int leftWidth;
	// extends data
	private String menuName;
	private int childCnt;
	private String expandYn;

	/**
	 * upMenuId and upTreeId are separate fields with separate accessors, and setting one leaves
	 * the other unchanged.
	 */
	private String upMenuId;
	
	private String etcParam1;
	private String etcParam2;
	private String etcParam3;

	private String catId;
	private String authKind;
	
	/**
	 * The constructor leaves this null, so callers must check before iterating. setMenuJspVO
	 * stores the reference it is given, so later changes to that list are seen through
	 * getMenuJspVO.
	 */
	private List<MenuJspVO> menuJspVO;
	/**
	 * Also null until setExceptMenus is called, and stored by reference in the same way.
	 */
	private List<String> exceptMenus;

	/**
	 * Defaults: menuType is an asterisk, actionType is NONE, useYn and extAccessYn are Y,
	 * authCheckYn and expandYn are N. Every int is 0 except leftWidth, and every other text field
	 * is an empty string. A menu built with no setters therefore reports itself as in use with no
	 * action.
	 */
	public MenuVO(){
		this.menuId = "";
		this.menuType = "*";
		this.menuKind = "";
		this.upTreeId = "";
		this.treeId = "";
		this.depth = 0;
		this.sortNo = 0;
		this.iconFileName = "";
		this.imageFileName = "";
		this.actionType = "NONE";
		this.actionVal = "";
		this.useYn = "Y";
		this.extAccessYn = "Y";
		this.authCheckYn = "N";
		this.defaultMenuId = "";
		this.leftWidth = 210;   // left menu width
		
		// extends data
		this.menuName = "";
		// childCnt is a plain stored count. Adding entries anywhere does not update it, so whoever
		// builds the tree must set it.
		this.childCnt = 0;
		this.expandYn = "N";
		this.upMenuId = "";
		this.etcParam1 = "";
		this.etcParam2 = "";
		this.etcParam3 = "";
		this.catId = "";
		this.authKind = "";
	}
	
	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	public String getMenuType() {
		return menuType;
	}
	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}
	public String getMenuKind() {
		return menuKind;
	}
	public void setMenuKind(String menuKind) {
		this.menuKind = menuKind;
	}
	public String getUpTreeId() {
		return upTreeId;
	}
	public void setUpTreeId(String upTreeId) {
		this.upTreeId = upTreeId;
	}
	public String getTreeId() {
		return treeId;
	}
	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public String getIconFileName() {
		return iconFileName;
	}
	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}
	public String getImageFileName() {
		return imageFileName;
	}
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getActionVal() {
		return actionVal;
	}
	public void setActionVal(String actionVal) {
		this.actionVal = actionVal;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public String getExtAccessYn() {
		return extAccessYn;
	}
	public void setExtAccessYn(String extAccessYn) {
		this.extAccessYn = extAccessYn;
	}
	public String getAuthCheckYn() {
		return authCheckYn;
	}
	public void setAuthCheckYn(String authCheckYn) {
		this.authCheckYn = authCheckYn;
	}
	public String getDefaultMenuId() {
		return defaultMenuId;
	}
	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;
	}
	public int getLeftWidth() {
		return leftWidth;
	}
	public void setLeftWidth(int leftWidth) {
		this.leftWidth = leftWidth;
	}
	public String getEtcParam1() {
		return etcParam1;
	}
	public void setEtcParam1(String etcParam1) {
		this.etcParam1 = etcParam1;
	}
	public String getEtcParam2() {
		return etcParam2;
	}
	public void setEtcParam2(String etcParam2) {
		this.etcParam2 = etcParam2;
	}
	public String getEtcParam3() {
		return etcParam3;
	}
	public void setEtcParam3(String etcParam3) {
		this.etcParam3 = etcParam3;
	}
	
	public List<MenuJspVO> getMenuJspVO() {
		return menuJspVO;
	}
	public void setMenuJspVO(List<MenuJspVO> menuJspVO) {
		this.menuJspVO = menuJspVO;
	}
	
	// extends setter, getter
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public int getChildCnt() {
		return childCnt;
	}
	public void setChildCnt(int childCnt) {
		this.childCnt = childCnt;
	}
	public String getExpandYn() {
		return expandYn;
	}
	public void setExpandYn(String expandYn) {
		this.expandYn = expandYn;
	}
	
	public void setUpMenuId(String upMenuId) {
		this.upMenuId = upMenuId;
	}
	public String getUpMenuId() {
		return upMenuId;
	}
	
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getAuthKind() {
		return authKind;
	}
	public void setAuthKind(String authKind) {
		this.authKind = authKind;
	}
	public List<String> getExceptMenus() {
		return exceptMenus;
	}
	public void setExceptMenus(List<String> exceptMenus) {
		this.exceptMenus = exceptMenus;
	}
}
