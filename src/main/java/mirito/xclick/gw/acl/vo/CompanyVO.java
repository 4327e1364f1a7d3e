/*
 * Holds a company's master record: identifiers, CEO id and name, address, phone and fax numbers, a
 * usage flag, sort order, free-form parameters, a legacy code, the last modifier's name and a logo
 * file id. String fields start empty and useYn starts as "Y", so a fresh instance reads as an
 * empty company in use. The only derived value is getViewZipCode, which formats the stored zip
 * code for display.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class CompanyVO extends BaseVO {

	private String companyId          = "";
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	private String companyName        = "";
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	private String regNo               = "";
	public String getRegNo() {
		return regNo;
	}
	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}
	
	private String corpNo             = "";
	public String getCorpNo() {
		return corpNo;
	}
	public void setCorpNo(String corpNo) {
		this.corpNo = corpNo;
	}
	
	private String ceoUserId          = "";
	public String getCeoUserId() {
		return ceoUserId;
	}
	public void setCeoUserId(String ceoUserId) {
		this.ceoUserId = ceoUserId;
	}
	
	private String ceoName            = "";
	public String getCeoName() {
		return ceoName;
	}
	public void setCeoName(String ceoName) {
		this.ceoName = ceoName;
	}
	
	private String zipCode            = "";
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	private String addr1              = "";
	public String getAddr1() {
		return addr1;
	}
	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}
	private String addr2              = "";
	public String getAddr2() {
		return addr2;
	}
	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}
	
	private String telNo              = "";
	public String getTelNo() {
		return telNo;
	}
	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}
	private String faxNo              = "";
	public String getFaxNo() {
		return faxNo;
	}
	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}
	private String useYn              = "Y";
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	private String homePage            = "";
	/**
	 * A primitive int, so it is 0 until setSortNo runs; its setter sits further down, after the
	 * etcParam accessors.
	 */
	private int sortNo;
	
	public String getHomePage() {
		return homePage;
	}
	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}
	public int getSortNo() {
		return sortNo;
	}
	
	private String etcParam1          = "";
	public String getEtcParam1() {
		return etcParam1;
	}
	public void setEtcParam1(String etcParam1) {
		this.etcParam1 = etcParam1;
	}
	private String etcParam2          = "";
	public String getEtcParam2() {
		return etcParam2;
	}
	public void setEtcParam2(String etcParam2) {
		this.etcParam2 = etcParam2;
	}
	private String etcParam3          = "";
	public String getEtcParam3() {
		return etcParam3;
	}
	public void setEtcParam3(String etcParam3) {
		this.etcParam3 = etcParam3;
	}
	
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
	private String legacyCompanyCode          = "";
	public String getLegacyCompanyCode() {
		return legacyCompanyCode;
	}
	public void setLegacyCompanyCode(String legacyCompanyCode) {
		this.legacyCompanyCode = legacyCompanyCode;
	}
	
	/** 변경자(수정자) 이름 **/
	private String chgUserName = "";
	public String getChgUserName() {
		return chgUserName;
	}
	public void setChgUserName(String chgUserName) {
		this.chgUserName = chgUserName;
	}
	
	public String getViewZipCode() {
		// A six-character code is split three and three with a hyphen, so "123456" becomes
		// "123-456"; any other length, an empty string or null is returned unchanged. The null
		// check matters because setZipCode accepts null.
		if ( zipCode != null && zipCode.length() == 6 ) {
			return zipCode.substring(0, 3) + "-" + zipCode.substring(3, 6);
		}
		return zipCode;
	}
	
	/** 회사 로고 파일ID **/
	private String logoFileId = "";
	public String getLogoFileId() {
		return logoFileId;
	}
	public void setLogoFileId(String logoFileId) {
		this.logoFileId = logoFileId;
	}
}
