package mirito.xclick.gw.app.hessian;

import java.io.Serializable;

/**
 * Reply of autoDraft, read by XStream. Only this class and String are allowed there, so fields
 * must stay String or primitive, named as the reply's XML elements.
 */
public class XClickAppDraftResult implements Serializable {

	private static final long serialVersionUID = 4127719303502964621L;

	public XClickAppDraftResult() {

	}

	private String ReturnCode = "SUCCESS";
	private String ReturnMessage = "";
	private String InterfaceID = "";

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
}
