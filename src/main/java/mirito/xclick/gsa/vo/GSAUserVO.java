package mirito.xclick.gsa.vo;

/**
 * GSA 에 로그인한 그룹웨어 사용자. result 는 로그인 성공 여부, clientId 는 푸시 서버가 준 접속 ID.
 */
public class GSAUserVO {

	private String loginId = "";
	private String password = "";
	private String clientId = "";
	private boolean result = false;

	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
}
