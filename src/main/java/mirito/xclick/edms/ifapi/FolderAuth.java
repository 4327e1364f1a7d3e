package mirito.xclick.edms.ifapi;

import java.io.Serializable;

/**
 * 폴더 권한. authIdType 은 EDMS_AUTHIDTYPE_*, authLevel 은 EDMS_AUTHLEVEL_* (T 일반, X 높음),
 * folderAuthLvl 은 EDMS_FOLDER_AUTH_*, docAuthLvl 은 EDMS_DOC_AUTH_* 값을 쓴다.
 */
public class FolderAuth implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 폴더 ID */
	String folderId;
	/** 사용자 로그인 ID(사번) 또는 부서 코드 */
	String authId;
	/** USER / DEPT */
	String authIdType;
	/** 권한 대상명 (viewFolder 결과) */
	String authName;
	/** T(일반) / X(높음) */
	String authLevel;
	/** 폴더 권한 레벨 */
	String folderAuthLvl;
	/** 문서 권한 레벨 */
	String docAuthLvl;
	/** 하위 부서 포함 여부 (Y/N) */
	String subIncludeYn;

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getAuthIdType() {
		return authIdType;
	}

	public void setAuthIdType(String authIdType) {
		this.authIdType = authIdType;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public String getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}

	public String getFolderAuthLvl() {
		return folderAuthLvl;
	}

	public void setFolderAuthLvl(String folderAuthLvl) {
		this.folderAuthLvl = folderAuthLvl;
	}

	public String getDocAuthLvl() {
		return docAuthLvl;
	}

	public void setDocAuthLvl(String docAuthLvl) {
		this.docAuthLvl = docAuthLvl;
	}

	public String getSubIncludeYn() {
		return subIncludeYn;
	}

	public void setSubIncludeYn(String subIncludeYn) {
		this.subIncludeYn = subIncludeYn;
	}
}
