// Stand-in: the mail link (external mail system provisioning) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.mail.vo;

import mirito.framework.BaseVO;

public class MailLinkResultVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String resultCode = "";
	private String resultMsg = "";

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
