/*
 * Holds one search-keyword history entry: its id, a user id, a system type, the keyword and a sort
 * number. Strings start empty and sortNo starts at 0, so getters return non-null values unless a
 * setter was given null.
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

/*========================================================================================
 *  1. 프로그램명: SrchHistoryVO.java 
 *  2. 기능 개요: 검색어 이력
 *  3. 프로그램 요약: 검색어 이력 값객체
 *========================================================================================*/
@SuppressWarnings("serial")
public class SrchHistoryVO extends BaseVO{
	private String srchHistoryId = "";
	private String userId = "";
	private String sysType = "";
	private String srchKeyword = "";
	/**
	 * sortNo is a plain int, and nothing here checks it for duplicates or negative values.
	 */
	private int sortNo = 0;
	
	public String getSrchHistoryId() {
		return srchHistoryId;
	}
	public void setSrchHistoryId(String srchHistoryId) {
		this.srchHistoryId = srchHistoryId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSysType() {
		return sysType;
	}
	public void setSysType(String sysType) {
		this.sysType = sysType;
	}
	public String getSrchKeyword() {
		return srchKeyword;
	}
	public void setSrchKeyword(String srchKeyword) {
		this.srchKeyword = srchKeyword;
	}

	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
	
	
}
