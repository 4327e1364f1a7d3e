/*
 * Holds one search target item: id, code, database column name, title message id, description,
 * default and auto flags, an XML path, a use flag, sort order, three spare parameters and a msg
 * string. Every String starts non-null, so a getter returns null only after a setter was given
 * null.
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

/*========================================================================================
 *  1. 프로그램명: SrchTargetVO.java 
 *  2. 기능 개요: 검색영역 정보
 *  3. 프로그램 요약: 검색영역 정보 값 객채
 *========================================================================================*/
@SuppressWarnings("serial")
public class SrchTargetVO extends BaseVO {
	private String searchTgtId = "";
	private String searchTgtCode = "";
	/**
	 * searchDbColumnNm is stored as given, with no check on its content.
	 */
	private String searchDbColumnNm = "";
	private String itemTitleMsgId = "";
	private String description = "";
	/**
	 * defaultYn and autoYn start as "N" and useYn as "Y". They are plain strings, so nothing
	 * limits them to Y or N.
	 */
	private String defaultYn = "N"; 
	private String autoYn = "N";
	/**
	 * xmlPath starts empty and is stored as given.
	 */
	private String xmlPath = "";
	private String useYn = "Y";
	/**
	 * sortNo starts at 0 and is not checked for range or duplicates.
	 */
	private int sortNo = 0;
	private String etcParam1 = "";
	private String etcParam2 = "" ; 
	private String etcParam3 = "";
	/**
	 * msg is kept apart from itemTitleMsgId, and both are plain strings with no link made between
	 * them here.
	 */
	private String msg = "";
	
	public String getSearchTgtId() {
		return searchTgtId;
	}

	public void setSearchTgtId(String searchTgtId) {
		this.searchTgtId = searchTgtId;
	}

	public String getSearchTgtCode() {
		return searchTgtCode;
	}

	public void setSearchTgtCode(String searchTgtCode) {
		this.searchTgtCode = searchTgtCode;
	}

	public String getSearchDbColumnNm() {
		return searchDbColumnNm;
	}

	public void setSearchDbColumnNm(String searchDbColumnNm) {
		this.searchDbColumnNm = searchDbColumnNm;
	}


	public String getDefaultYn() {
		return defaultYn;
	}

	public void setDefaultYn(String defaultYn) {
		this.defaultYn = defaultYn;
	}

	public String getAutoYn() {
		return autoYn;
	}

	public void setAutoYn(String autoYn) {
		this.autoYn = autoYn;
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	public String getUseYn() {
		return useYn;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}


	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getItemTitleMsgId() {
		return itemTitleMsgId;
	}

	public void setItemTitleMsgId(String itemTitleMsgId) {
		this.itemTitleMsgId = itemTitleMsgId;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
