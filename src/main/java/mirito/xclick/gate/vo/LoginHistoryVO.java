/*
 * Holds one login-history row as a plain bean: the session and token ids, the user id, the user's
 * name, department and position names, the client IP, and the login and logout times. It has no
 * logic or validation. Every value is whatever the caller or the data mapper set, and a field that
 * was never set reads as null.
 */
package mirito.xclick.gate.vo;

import mirito.framework.BaseVO;
import java.sql.Timestamp;

/**
 * 로그인 이력 (GATE-LoginHistoryDAO 조회 결과, 선택 삭제 키 sessionId + tokenId)
 * 엑셀 출력 항목명: userName, deptName, positionName, loginIP, loginDate, logoutDate
 */
public class LoginHistoryVO extends BaseVO {
	private static final long serialVersionUID = -7771592606624377416L;

	private String sessionId;
	private String tokenId;
	/**
	 * userId is kept alongside userName but is not among the Excel output columns listed for this
	 * class.
	 */
	private String userId;
	private String userName;
	private String deptName;
	private String positionName;
	/**
	 * The property is spelled loginIP here but loginIp in LoginVO, so anything that maps by
	 * property name must use each class's own spelling.
	 */
	private String loginIP;
	private Timestamp loginDate;
	private Timestamp logoutDate;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public Timestamp getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Timestamp loginDate) {
		this.loginDate = loginDate;
	}

	public Timestamp getLogoutDate() {
		return logoutDate;
	}

	public void setLogoutDate(Timestamp logoutDate) {
		this.logoutDate = logoutDate;
	}

}
