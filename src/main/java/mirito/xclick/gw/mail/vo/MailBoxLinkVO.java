/*
 * Describes one link between a mail and a mailbox: the user and box that hold the mail, an in/out
 * type, an eml header ID, a link ID and a shared link ID, two flags, the original and new box IDs,
 * and a receive timestamp. The one-argument constructor is the only path here that assigns a link
 * ID; the no-argument one leaves it null for a setter to fill. clone returns whatever the
 * superclass clone produces, cast to this type.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.UUID;

import java.sql.Timestamp;

/**
 * 값 객체를 구성하는 Class.
 */


public class MailBoxLinkVO extends BaseVO implements Cloneable    {
	
	private String mailBoxId;
	private String mailId;
	private String userId;
	private String inOutType;
	private String emlHeaderId;
	private String boxlinkId;
	private String shareBoxlinkId;
	/**
	 * This flag and overCapYn default to "N", so links built without setting them read "N" rather
	 * than null; every other string field starts null.
	 */
	private String rcvShareLinkYn = "N";
	private String newMailBoxId;
	private String orgMailBoxId;
	private String overCapYn = "N";
	
	private Timestamp rcvDate;
	
	public MailBoxLinkVO() {};
	
	/**
	 * Sets only the mail ID and a link ID obtained from UUID.generateId with "ML"; the mailbox,
	 * user and other IDs stay null until set.
	 */
	public MailBoxLinkVO(String mailId) {
		this.mailId = mailId;
		this.boxlinkId = UUID.generateId("ML");
	}

	public String getMailBoxId() {		
		return mailBoxId;
	}
	public void setMailBoxId(String mailBoxId) {
		this.mailBoxId = mailBoxId;
	}
	public String getMailId() {		
		return mailId;
	}
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}
	public String getUserId() {		
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getInOutType() {		
		return inOutType;
	}
	public void setInOutType(String inOutType) {
		this.inOutType = inOutType;
	}
	public String getEmlHeaderId() {
		return emlHeaderId;
	}
	public void setEmlHeaderId(String emlHeaderId) {
		this.emlHeaderId = emlHeaderId;
	}
	
	@Override
    public String toString() {
        // Prints only the mailbox, mail, user and in/out type fields, one per line, each behind a
        // leading newline.
        StringBuilder sb = new StringBuilder();
        sb.append("\n mailBoxId  : ").append(this.getMailBoxId());
        sb.append("\n mailId \t : ").append(this.getMailId());
        sb.append("\n userId \t : ").append(this.getUserId());
        sb.append("\n inOutType  : ").append(this.getInOutType());
        return sb.toString();
    }

	public String getBoxlinkId() {
		return boxlinkId;
	}

	public void setBoxlinkId(String boxlinkId) {
		this.boxlinkId = boxlinkId;
	}

	public String getRcvShareLinkYn() {
		return rcvShareLinkYn;
	}

	public void setRcvShareLinkYn(String rcvShareLinkYn) {
		this.rcvShareLinkYn = rcvShareLinkYn;
	}

	public String getNewMailBoxId() {
		return newMailBoxId;
	}

	public void setNewMailBoxId(String newMailBoxId) {
		this.newMailBoxId = newMailBoxId;
	}

	public String getOrgMailBoxId() {
		return orgMailBoxId;
	}

	public void setOrgMailBoxId(String orgMailBoxId) {
		this.orgMailBoxId = orgMailBoxId;
	}

	public String getOverCapYn() {
		return overCapYn;
	}

	public void setOverCapYn(String overCapYn) {
		this.overCapYn = overCapYn;
	}

	public String getShareBoxlinkId() {
		return shareBoxlinkId;
	}

	public void setShareBoxlinkId(String shareBoxlinkId) {
		this.shareBoxlinkId = shareBoxlinkId;
	}

	public Timestamp getRcvDate() {
		return rcvDate;
	}

	public void setRcvDate(Timestamp rcvDate) {
		this.rcvDate = rcvDate;
	}
	
	/**
	 * Callers receive an Object and must cast it themselves; the cast below only checks that the
	 * superclass result is of this type.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		MailBoxLinkVO cl = (MailBoxLinkVO)super.clone();
		
		return cl;
	}

}
