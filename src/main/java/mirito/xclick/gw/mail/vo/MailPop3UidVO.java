/*
 * Records that one message from an external mail account, identified by its server UID, was
 * received for a user, with a delete flag and audit user ids. Identity rests on emailUid alone, so
 * list and hash lookups match records from different users or accounts whose UIDs coincide.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 외부메일(POP3/IMAP) 계정에서 수신한 메일의 UID 정보 VO
 */
public class MailPop3UidVO extends BaseVO {

	private String mailId = "";		// 메일 ID
	private String userId = "";		// 사용자 ID
	private String email = "";		// 외부메일 계정 주소
	private String emailUid = "";		// 메일서버의 메일 UID
	/**
	 * The "N" default makes a newly built record count as not deleted until it is set otherwise.
	 */
	private String delYn = "N";		// 삭제 여부
	private String regUserId = "";		// 등록자
	private String chgUserId = "";		// 수정자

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailUid() {
		return emailUid;
	}

	public void setEmailUid(String emailUid) {
		this.emailUid = emailUid;
	}

	public String getDelYn() {
		return delYn;
	}

	public void setDelYn(String delYn) {
		this.delYn = delYn;
	}

	public String getRegUserId() {
		return regUserId;
	}

	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}

	public String getChgUserId() {
		return chgUserId;
	}

	public void setChgUserId(String chgUserId) {
		this.chgUserId = chgUserId;
	}

	/**
	 * UID가 같으면 같은 메일로 본다(POP3MailService가 indexOf로 수신 여부를 확인함).
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof MailPop3UidVO)) {
			return false;
		}
		String otherUid = ((MailPop3UidVO) other).getEmailUid();
		return emailUid == null ? otherUid == null : emailUid.equals(otherUid);
	}

	@Override
	public int hashCode() {
		// Hashes only emailUid, matching equals, so equal objects share a hash. A null UID hashes
		// to 0 and equals only another null UID.
		return emailUid == null ? 0 : emailUid.hashCode();
	}

}
