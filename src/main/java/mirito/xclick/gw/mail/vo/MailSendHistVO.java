/*
 * One recent recipient in a sender's mail history. Equality and hash use only userId and mailAddr,
 * so the same address saved with a different name or type counts as a duplicate.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 메일 발송 히스토리(최근 수신자) VO
 */
public class MailSendHistVO extends BaseVO {

	private String userId = "";		// 발신자 ID
	private String addrType = "";		// 수신자 유형(EMAIL, USER)
	private String mailName = "";		// 수신자 이름
	private String mailAddr = "";		// 수신자 메일주소

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAddrType() {
		return addrType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getMailName() {
		return mailName;
	}

	public void setMailName(String mailName) {
		this.mailName = mailName;
	}

	public String getMailAddr() {
		return mailAddr;
	}

	public void setMailAddr(String mailAddr) {
		this.mailAddr = mailAddr;
	}

	/**
	 * 같은 발신자의 같은 주소는 같은 히스토리로 본다(중복 등록 방지).
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof MailSendHistVO)) {
			return false;
		}
		MailSendHistVO castOther = (MailSendHistVO) other;
		// String.valueOf turns null into the text "null", so two null fields compare equal without
		// a NullPointerException. A null field also equals a field holding that literal text.
		return String.valueOf(userId).equals(String.valueOf(castOther.getUserId()))
				&& String.valueOf(mailAddr).equals(String.valueOf(castOther.getMailAddr()));
	}

	@Override
	public int hashCode() {
		return String.valueOf(userId).hashCode() * 31 + String.valueOf(mailAddr).hashCode();
	}

}
