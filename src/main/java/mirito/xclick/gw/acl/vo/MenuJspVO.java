/*
 * Pairs a menu ID with a JSP path and a one-letter position; four getters each expose the path
 * only when the position matches their letter.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class MenuJspVO extends BaseVO {
	public MenuJspVO(){
		
	}
	
	public MenuJspVO(String menuId){
		this.menuId = menuId;
	}
	
	private String menuId = "";
	private String jspPosition = "";
	private String jspPath = "";
	
	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
		
	public String getJspPosition() {
		return jspPosition;
	}
	public void setJspPosition(String jspPosition) {
		this.jspPosition = jspPosition;
	}
	
	
	
	public String getJspPath() {
		return jspPath;
	}
	public void setJspPath(String jspPath) {
		this.jspPath = jspPath;
	}

	/**
	 * Returns jspPath when jspPosition is T, else an empty string. The B, L and R getters below
	 * match the same way, and each calls equals on jspPosition, so it must not be null.
	 */
	public String getJspPath_T() {
		return (jspPosition.equals("T"))?jspPath:"";
	}
	
	public String getJspPath_B() {
		return (jspPosition.equals("B"))?jspPath:"";
	}
	
	public String getJspPath_L() {
		return (jspPosition.equals("L"))?jspPath:"";
	}
	
	public String getJspPath_R() {
		return (jspPosition.equals("R"))?jspPath:"";
	}
}
