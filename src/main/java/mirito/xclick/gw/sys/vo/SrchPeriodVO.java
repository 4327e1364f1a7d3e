/*
 * Holds a search period setting: from and to dates as strings, a wholeYn flag, fromDays and toDays
 * counts, a JSP URL and type, company and system type ids with names, and an id. Nothing is
 * validated: dates are stored as given, with no format check and no check that fromDate comes
 * before toDate.
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

@SuppressWarnings("serial")
public class SrchPeriodVO extends BaseVO{
	private String searchPrdId;
	private String fromDate;
	private String toDate;
	private String wholeYn;
	/**
	 * fromDays and toDays default to 0, and all the strings here start null.
	 */
	private int fromDays;
	private int toDays;
	private String jspUrl;
	private String jspType;
	private String companyId;
	private String companyName;
	private String sysType;
	private String sysTypeName;
	
	
	/**
	 * This constructor is declared explicitly because declaring the three-argument constructor
	 * removes the implicit no-arg one.
	 */
	public SrchPeriodVO(){}
	
	/**
	 * Fills only the dates and wholeYn, leaving every other field at its default.
	 */
	public SrchPeriodVO(String fromDate, String toDate,  String wholeYn){
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.wholeYn = wholeYn;
	}
	
	
	public String getFromDate() {
		return fromDate;
	}
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
	public String getToDate() {
		return toDate;
	}
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
	public String getWholeYn() {
		return wholeYn;
	}
	public void setWholeYn(String wholeYn) {
		this.wholeYn = wholeYn;
	}
	public int getFromDays() {
		return fromDays;
	}
	public void setFromDays(int fromDays) {
		this.fromDays = fromDays;
	}
	public int getToDays() {
		return toDays;
	}
	public void setToDays(int toDays) {
		this.toDays = toDays;
	}
	public String getJspUrl() {
		return jspUrl;
	}
	public void setJspUrl(String jspUrl) {
		this.jspUrl = jspUrl;
	}
	public String getJspType() {
		return jspType;
	}
	public void setJspType(String jspType) {
		this.jspType = jspType;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}


	public String getSysTypeName() {
		return sysTypeName;
	}


	public void setSysTypeName(String sysTypeName) {
		this.sysTypeName = sysTypeName;
	}


	public String getSearchPrdId() {
		return searchPrdId;
	}


	public void setSearchPrdId(String searchPrdId) {
		this.searchPrdId = searchPrdId;
	}
	
	
}
