/*
 * The result of form, SQL and stop calls, read from the server's XML by XStream. It can also be
 * built directly to carry a one-time-token link into the gateway page. ReturnCode starts as
 * "SUCCESS" unless the XML overrides it.
 */
package mirito.xclick.gw.app.hessian;

import mirito.framework.config.ConstantsManager;
import mirito.xclick.gate.broker.GateBroker;
import mirito.xclick.gate.broker.GateBrokerFactory;

import java.io.Serializable;

public class XClickAppIFResult implements Serializable {

	private static final long serialVersionUID = 1562799020747157811L;

	public XClickAppIFResult() {

	}
	
	/**
	 * Builds appCallURL by appending the GateBroker token URL for sabun and svrIp to base href,
	 * context path and "/XClickController?_xcsparam=". The ConstantsManager and GateBrokerFactory
	 * lookups happen on every construction.
	 */
	public XClickAppIFResult(String svrIp, String sabun, String ifId) {
		this.sabun = sabun;
		this.InterfaceID = ifId;
		String returnUrl = ConstantsManager.getBaseHref() + ConstantsManager.getContextPath() + "/XClickController?_xcsparam=";
		
		// For example, ifId "IF01" gives "&nextpage=/app/appGateway.jsp&ifId=IF01". This string is
		// passed to the broker, not appended to the URL directly.
		String appDraftUrl = "&nextpage=/app/appGateway.jsp&ifId="+InterfaceID;
		GateBroker gateBroker = GateBrokerFactory.getBroker();
		this.appCallURL = returnUrl + gateBroker.getOneTimeTokenUrl(this.sabun, svrIp, appDraftUrl);
	}
	
	private String sabun = "";
	/**
	 * XStream matches XML element names to these field names. Renaming ReturnCode, ReturnMessage
	 * or InterfaceID changes the XML this class accepts.
	 */
	private String ReturnCode = "SUCCESS";
	private String ReturnMessage = "";
	private String InterfaceID = "";
	private String appCallURL = "";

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

	public String getInterfaceID() {
		return InterfaceID;
	}

	public void setInterfaceID(String interfaceID) {
		InterfaceID = interfaceID;
	}

	public String getAppCallURL() {
		return appCallURL;
	}

	public void setAppCallURL(String appCallURL) {
		this.appCallURL = appCallURL;
	}

	public String getSabun() {
		return sabun;
	}

	public void setSabun(String sabun) {
		this.sabun = sabun;
	}
	
}
