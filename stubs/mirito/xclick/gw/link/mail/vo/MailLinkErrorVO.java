// Stand-in: the mail link (external mail system provisioning) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.mail.vo;

import mirito.framework.BaseVO;

public class MailLinkErrorVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String rcvUserId = "";
	private String title = "";
	private String content = "";
	private String locale = "";

	public String getRcvUserId() {
		return rcvUserId;
	}

	public void setRcvUserId(String rcvUserId) {
		this.rcvUserId = rcvUserId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}
