package mirito.xclick.gw.common.vo;

import mirito.framework.BaseVO;

/**
 * 조직(부서, 직위, 역할, 회사, 주소록)을 풀어낸 사용자 한 명의 정보.
 * EMAIL 대상은 userId와 userEmail에 메일 주소를 담는다.
 */
public class OrgUserListVO extends BaseVO {
	private String userId = "";
	private String userName = "";
	private String userEmail = "";
	private String loginId = "";
	private String locale = "";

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

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * BaseVO의 접근자 대신 사용자 자신의 locale 필드를 읽고 쓴다.
	 */
	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public void setLocale(String locale) {
		this.locale = locale;
	}
}
