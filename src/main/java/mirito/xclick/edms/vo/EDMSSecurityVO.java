package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

/**
 * One access rule. authId only has meaning together with authIdType, so set the two together.
 * tgtExctDiv decides whether the rule grants (TGT) or denies (EXCT). All fields start as "".
 */
public class EDMSSecurityVO extends BaseVO{
	private String securityId = ""; // 보안 ID
	/**
	 * Folder rules and document rules share this class. catId tells them apart, while folderId and
	 * docId both start as "".
	 */
	private String catId = ""; // 보안구분(폴더,문서)
	private String authId = ""; // 사용자,조직원 ID(임직원 ID / 부서 ID / 직위 ID / 회사 ID / 운영자 ID)
	private String authIdType = ""; // USER / DEPT / OFFICER / COMPANY / OPERATOR
	private String tgtExctDiv = "";//TGT , EXCT 대상 제어 구분(TGT:대상제어(ALLOW권한 대상) | EXCT:예외제어(DENY권한 대상))
	private String companyId = ""; // 회사 ID
	/**
	 * Folder and document levels are separate strings, so one rule can carry a different level for
	 * each.
	 */
	private String folderAuthLvl = ""; // 폴더 권한 레벨
	private String docAuthLvl = ""; // 문서 권한 레벨
	private String subIncludeYn = ""; // 하위 폴더 포함여부	(break key)
	private String authUnion = ""; // 권한 합집합/부집합 처리	(break key)
	private String folderId = ""; // 폴더 ID
	private String docId = ""; // 문서 ID
	private String shareAuthYn = ""; // 	공유권한 설정여부(문서상세의 공유권한 설정용)
	private String docLinkId = ""; // 문서 연결 ID
	
	public String getSecurityId() {
		return securityId;
	}
	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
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
	public String getTgtExctDiv() {
		return tgtExctDiv;
	}
	public void setTgtExctDiv(String tgtExctDiv) {
		this.tgtExctDiv = tgtExctDiv;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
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
	public String getAuthUnion() {
		return authUnion;
	}
	public void setAuthUnion(String authUnion) {
		this.authUnion = authUnion;
	}
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getShareAuthYn() {
		return shareAuthYn;
	}
	public void setShareAuthYn(String shareAuthYn) {
		this.shareAuthYn = shareAuthYn;
	}
	public String getDocLinkId() {
		return docLinkId;
	}
	public void setDocLinkId(String docLinkId) {
		this.docLinkId = docLinkId;
	}
}
