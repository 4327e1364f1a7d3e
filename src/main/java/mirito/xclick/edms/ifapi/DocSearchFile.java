package mirito.xclick.edms.ifapi;

/**
 * 검색 결과의 문서 파일 정보: 문서 파일에 등록자 정보를 더한다.
 */
public class DocSearchFile extends DocFile {
	private static final long serialVersionUID = 1L;

	/** 등록자 ID */
	String userId;
	/** 등록자명 */
	String userName;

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
}
