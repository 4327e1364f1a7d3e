/*
 * A bean for one password-history entry: history id, user id, the stored password value and a
 * sequence number, passed as a parameter object with no logic of its own.
 */
package mirito.xclick.gate.vo;

import mirito.framework.BaseVO;

/**
 * 비밀번호 변경 이력 (GATE-UserPasswdHisDAO 의 파라미터)
 */
public class UserPasswdHisVO extends BaseVO {
	private static final long serialVersionUID = 3190476853425120652L;

	private String passwdHisId;
	private String userId;
	/** 암호화된 비밀번호 */
	private String passwd;
	/** 일련번호 */
	private int seq;

	public String getPasswdHisId() {
		return passwdHisId;
	}

	public void setPasswdHisId(String passwdHisId) {
		this.passwdHisId = passwdHisId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	/**
	 * seq is a primitive int, so an unset sequence reads as 0.
	 */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}
