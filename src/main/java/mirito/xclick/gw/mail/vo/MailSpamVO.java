/*
 * Holds one user's spam-mail entry (user ID, spam type, e-mail address and a deletion type)
 * through plain getters and setters, with equality and hashing defined over the e-mail, user ID
 * and spam type only.
 */
package mirito.xclick.gw.mail.vo;

import java.util.Objects;

import mirito.framework.BaseVO;

/**
 * 스팸메일 VO
 */

public class MailSpamVO extends BaseVO {

	/** 사용자 ID */
	private String userId;

	/** 스팸 유형 */
	private String spamType;

	/** 이메일 */
	private String email;
	
	/** 스팸삭제 타입 */
	private String spamdeltype = "";


	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSpamType() {
		return spamType;
	}

	public void setSpamType(String spamType) {
		this.spamType = spamType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	
	public String getSpamdeltype() {
		return spamdeltype;
	}

	public void setSpamdeltype(String spamdeltype) {
		this.spamdeltype = spamdeltype;
	}

	@Override
	public boolean equals(Object o) {

		// 타입 확인 
		if (!(o instanceof MailSpamVO)) return false;

		MailSpamVO castOther = (MailSpamVO) o;
		// This object's email, userId and spamType must be non-null, since equals is called on
		// them directly; spamdeltype never affects the result.
		boolean returnValue = email.equals(castOther.getEmail()) && 
        userId.equals(castOther.getUserId()) &&
        spamType.equals(castOther.getSpamType());

		return returnValue;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal objects get equal hash
		// codes.
		return Objects.hash(email, userId, spamType);
	}

	}
