/*
 * Holds one user's mail filter rule: its ID, owner, target mailbox ID and name, three condition
 * groups for title, recipient and sender, the imptMailYn flag and a sort number. The class only
 * stores values; nothing here evaluates a condition or checks that a group is complete. All
 * strings start null except imptMailYn, which starts at "N".
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 값 객체를 구성하는 Class.
 */

public class MailFilterVO extends BaseVO {
	
	private String filterId;
	private String userId;
	private String mailBoxId;
	private String mailBoxName;
	/**
	 * Each condition group is three strings (the condition, its value and a name), set
	 * independently, so a group can be left half filled.
	 */
	private String titleCond;
	private String titleCondValue;
	private String titleCondName;
	private String toCond;
	private String toCondValue;
	private String toCondName;
	private String senderCond;
	private String senderCondValue;
	private String senderCondName;
	/**
	 * Defaults to "N", so a rule built without setting this flag reads "N" rather than null.
	 */
	private String imptMailYn = "N";
	/**
	 * A primitive int, so an unset sort number is 0 and cannot be told apart from an explicit 0.
	 */
	private int sortNo;
	
	/**
	 * Only the sender and recipient groups have a second hidden value; the title group has none.
	 */
	private String senderCondValueHidden;
	private String toCondValueHidden;
	
	public MailFilterVO() {};
	
	public String getFilterId() {
		return filterId;
	}
	
	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getMailBoxId() {
		return mailBoxId;
	}
	
	public void setMailBoxId(String mailBoxId) {
		this.mailBoxId = mailBoxId;
	}

	public String getMailBoxName() {
		return mailBoxName;
	}

	public void setMailBoxName(String mailBoxName) {
		this.mailBoxName = mailBoxName;
	}

	public String getTitleCond() {
		return titleCond;
	}

	public void setTitleCond(String titleCond) {
		this.titleCond = titleCond;
	}

	public String getTitleCondValue() {
		return titleCondValue;
	}

	public void setTitleCondValue(String titleCondValue) {
		this.titleCondValue = titleCondValue;
	}

	public String getTitleCondName() {
		return titleCondName;
	}

	public void setTitleCondName(String titleCondName) {
		this.titleCondName = titleCondName;
	}

	public String getToCond() {
		return toCond;
	}

	public void setToCond(String toCond) {
		this.toCond = toCond;
	}

	public String getToCondValue() {
		return toCondValue;
	}

	public void setToCondValue(String toCondValue) {
		this.toCondValue = toCondValue;
	}

	public String getToCondName() {
		return toCondName;
	}

	public void setToCondName(String toCondName) {
		this.toCondName = toCondName;
	}

	public String getSenderCond() {
		return senderCond;
	}

	public void setSenderCond(String senderCond) {
		this.senderCond = senderCond;
	}

	public String getSenderCondValue() {
		return senderCondValue;
	}

	public void setSenderCondValue(String senderCondValue) {
		this.senderCondValue = senderCondValue;
	}

	public String getSenderCondName() {
		return senderCondName;
	}

	public void setSenderCondName(String senderCondName) {
		this.senderCondName = senderCondName;
	}

	public String getImptMailYn() {
		return imptMailYn;
	}

	public void setImptMailYn(String imptMailYn) {
		this.imptMailYn = imptMailYn;
	}
	
	public String getSenderCondValueHidden() {
		return senderCondValueHidden;
	}

	public void setSenderCondValueHidden(String senderCondValueHidden) {
		this.senderCondValueHidden = senderCondValueHidden;
	}

	public String getToCondValueHidden() {
		return toCondValueHidden;
	}

	public void setToCondValueHidden(String toCondValueHidden) {
		this.toCondValueHidden = toCondValueHidden;
	}
	
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
	public int getSortNo() {
		return sortNo;
	}
}
