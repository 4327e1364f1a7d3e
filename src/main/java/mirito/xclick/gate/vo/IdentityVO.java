package mirito.xclick.gate.vo;

import mirito.framework.BaseVO;

/**
 * 로그인 요청 정보 (IdentityService.login, GATE-IdentityDAO 의 파라미터)
 * locale 은 FormData 의 locale 을 사용한다.
 */
public class IdentityVO extends BaseVO {
	private static final long serialVersionUID = -2457390457117315212L;

	/** 로그인 모드에 따른 아이디 / 사번 / 이름 */
	private String id;
	/** 입력 비밀번호 */
	private String passwd;
	/** bySabun, byId, 그 외 이름 */
	private String loginMode;
	/** 겸직 구분 */
	private String addJobType;
	/** 사용자 상태 */
	private String status;
	/** 회사 아이디 */
	private String companyId;
	/** 링크/일회용 토큰 아이디 */
	private String tokenId;
	/** 비밀번호 실패 횟수 (조회 결과) */
	private int loginFailCnt;
	/** 비밀번호 만료일 yyyyMMdd (조회 결과) */
	private String passwdExpireDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(String loginMode) {
		this.loginMode = loginMode;
	}

	public String getAddJobType() {
		return addJobType;
	}

	public void setAddJobType(String addJobType) {
		this.addJobType = addJobType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public int getLoginFailCnt() {
		return loginFailCnt;
	}

	public void setLoginFailCnt(int loginFailCnt) {
		this.loginFailCnt = loginFailCnt;
	}

	public String getPasswdExpireDate() {
		return passwdExpireDate;
	}

	public void setPasswdExpireDate(String passwdExpireDate) {
		this.passwdExpireDate = passwdExpireDate;
	}

}
