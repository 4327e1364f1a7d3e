/*
 * Carries one session login's data as a bean: user and session ids, client IP, company,
 * department, position and function ids, token id and type, login and logout times, and a failure
 * count. It is a parameter object with only getters and setters, so no field is checked or derived
 * here. Callers decide which fields a given query needs.
 */
package mirito.xclick.gate.vo;

import mirito.framework.BaseVO;
import java.sql.Timestamp;

/**
 * 세션 로그인 정보 (GATE-LoginDAO, GATE-LoginHistoryDAO 의 파라미터)
 */
public class LoginVO extends BaseVO {
	private static final long serialVersionUID = 4626150740474606981L;

	private String userId;
	private String sessionId;
	/**
	 * Spelled loginIp here, unlike loginIP in LoginHistoryVO, so property-based mapping must use
	 * each class's own spelling.
	 */
	private String loginIp;
	private String companyId;
	private String deptId;
	private String positionId;
	private String functionId;
	/**
	 * Stored independently of tokenType; nothing here checks that the type is one of the four
	 * listed letters.
	 */
	private String tokenId;
	/** X, L, O, T */
	private String tokenType;
	private Timestamp loginDate;
	private Timestamp logoutDate;
	/**
	 * A primitive int, so a count that was never set reads as 0, not null.
	 */
	private int loginFailCnt;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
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

	/**
	 * Returns 0 on a fresh object, which callers cannot tell apart from an explicit zero count.
	 */
	public int getLoginFailCnt() {
		return loginFailCnt;
	}

	public void setLoginFailCnt(int loginFailCnt) {
		this.loginFailCnt = loginFailCnt;
	}

}
