/*
 * The result of viewAppAPI, read from the server's XML by XStream. It carries a return code and
 * message, the link to open, and the user, server and tab it refers to. ReturnCode starts as
 * "SUCCESS".
 */
package mirito.xclick.gw.app.hessian;

import java.io.Serializable;

public class XClickAppViewResult implements Serializable {

	private static final long serialVersionUID = -2256211030365160022L;

	public XClickAppViewResult() {

	}
	
	/**
	 * Takes sabun, svrIp and tabGbn in that order. Note that viewAppAPI receives tabGbn before
	 * reqSvrIp.
	 */
	public XClickAppViewResult(String sabun, String svrIp, String tabGbn) {
		this.sabun = sabun;
		this.svrIp = svrIp;
		this.tabGbn = tabGbn;
	}
	
	private String sabun = "";
	private String svrIp = "";
	private String tabGbn = "";
	/**
	 * XStream matches XML element names to field names, so these capitalized names are part of the
	 * expected XML.
	 */
	private String ReturnCode = "SUCCESS";
	private String ReturnMessage = "";
	private String appCallURL = "";
	
	public String getSabun() {
		return sabun;
	}

	public void setSabun(String sabun) {
		this.sabun = sabun;
	}
	
	public String getSvrIp() {
		return svrIp;
	}

	public void setSvrIp(String svrIp) {
		this.svrIp = svrIp;
	}

	public String getTabGbn() {
		return tabGbn;
	}

	public void setTabGbn(String tabGbn) {
		this.tabGbn = tabGbn;
	}
	
	public String getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(String returnCode) {
		ReturnCode = returnCode;
	}

	public String getReturnMessage() {
		return ReturnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		ReturnMessage = returnMessage;
	}


	public String getAppCallURL() {
		return appCallURL;
	}

	public void setAppCallURL(String appCallURL) {
		this.appCallURL = appCallURL;
	}
	
}
