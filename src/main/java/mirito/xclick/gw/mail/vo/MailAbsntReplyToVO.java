/*
 * Holds a user ID, one absence date and a reply target for an absence reply. Both strings start
 * empty and the date starts null, so unset text reads "" unless a setter stores null.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

import java.util.Date;

/**
 * 값 객체를 구성하는 Class.
 */

public class MailAbsntReplyToVO extends BaseVO {
	
	/* 사용자ID */
	private String userId = "";
	
	/* 부재일 */
	private Date absntDate = null;
	
	/* 회신대상자 */
	private String replyTo = "";
	
	public MailAbsntReplyToVO() {}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getAbsntDate() {
		return absntDate;
	}

	public void setAbsntDate(Date absntDate) {
		this.absntDate = absntDate;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

}
