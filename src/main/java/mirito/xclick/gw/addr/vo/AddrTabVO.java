/*
 * Holds one tab definition for a company: an ID, a name, a condition string, a description, a sort
 * number and a use flag, stored as given on top of BaseVO. The condition is kept as an opaque
 * string and is neither parsed nor evaluated here.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;

public class AddrTabVO extends BaseVO {
	private String tabId;
	private String tabName;
	private String condition;
	private String description;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int sortNo;
	private String useYn;
	private String companyId;
	
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
	public String getTabId() {
		return tabId;
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	public String getTabName() {
		return tabName;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getCondition() {
		return condition;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCompanyId() {
		return companyId;
	}	
	
	
}
