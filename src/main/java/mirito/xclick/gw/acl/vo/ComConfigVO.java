/*
 * Carries a company's configuration values with defaults applied at construction: the yes/no flags
 * start at "N", two integer capacities start at 50 and 30, a period starts at 7, and three
 * free-form parameters start empty. Beyond plain accessors there is no logic, and the one-argument
 * constructor sets only the company id.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class ComConfigVO extends BaseVO {
	
	public ComConfigVO() {
	}
	
	public ComConfigVO(String companyId) {
		this.companyId = companyId;
	}

	private String companyId  = ""; 
	private String mailLnkYn  = "N"; 
	private String mailPassSyncYn = "N"; 
	/**
	 * These int defaults have no range check in their setters; zero or negative values are stored
	 * exactly as given.
	 */
	private int userMailDfltCap = 50; 
	private int userAttDfltCap  = 30; 
	private String lMailUseYn = "N";
	private int lMailRpstnPeriod = 7;
	private String msgLnkYn = "N";
	private String etcParam1  = "";
	private String etcParam2  = ""; 
	private String etcParam3  = ""; 
	
	public String getCompanyId() {
		return companyId;
	}
	
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	public String getlMailUseYn() {
		return lMailUseYn;
	}
	
	/**
	 * Accessors for this field and lMailRpstnPeriod use a lowercase l right after get/set; keep
	 * that spelling wherever code binds to them by property name.
	 */
	public void setlMailUseYn(String lMailUseYn) {
		this.lMailUseYn = lMailUseYn;
	}
	
	public int getlMailRpstnPeriod() {
		return lMailRpstnPeriod;
	}
	
	public void setlMailRpstnPeriod(int lMailRpstnPeriod) {
		this.lMailRpstnPeriod = lMailRpstnPeriod;
	}

	public String getMailLnkYn() {
		return mailLnkYn;
	}
	
	public void setMailLnkYn(String mailLnkYn) {
		this.mailLnkYn = mailLnkYn;
	}
	
	public String getMailPassSyncYn() {
		return mailPassSyncYn;
	}
	
	public void setMailPassSyncYn(String mailPassSyncYn) {
		this.mailPassSyncYn = mailPassSyncYn;
	}
	
	public int getUserMailDfltCap() {
		return userMailDfltCap;
	}
	
	public void setUserMailDfltCap(int userMailDfltCap) {
		this.userMailDfltCap = userMailDfltCap;
	}
	
	public int getUserAttDfltCap() {
		return userAttDfltCap;
	}
	
	public void setUserAttDfltCap(int userAttDfltCap) {
		this.userAttDfltCap = userAttDfltCap;
	}
	
	public String getMsgLnkYn() {
		return msgLnkYn;
	}
	
	public void setMsgLnkYn(String msgLnkYn) {
		this.msgLnkYn = msgLnkYn;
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
	

}
