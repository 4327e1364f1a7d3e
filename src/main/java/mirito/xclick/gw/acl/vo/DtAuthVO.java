/*
 * Holds one authorization rule row as nine string fields, with plain getters and setters and a
 * multi-line toString for logging. Every field starts as an empty string. No setter checks or
 * changes its argument, so whatever a caller stores is returned and printed unchanged.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class DtAuthVO extends BaseVO {
	private String catId;			// 분류ID(권한부여대상분류)
	private String targetId;		// 권한부여대상ID
	private String authKind;		// 권한종류 ( C:CHECK, R:Read, E:Edit(수정), 출처:DOK_CATEGORY)
	private String authIdComId;		// 허용대상Company
	private String authIdType;		// 허용대상종류
	private String authId;			// 허용대상 ID ( USER, DEPT, ROLL, FUNCTION, POSITION )
	private String tgtExctDiv;		// 허용, 제외구분
	private String subIncludeYn;	// 하위부서포함구분
	private String authUnion;	// 합집합, 여집합구분
	
	/**
	 * Starts every field as an empty string rather than null, so a fresh object reads back empty
	 * values and toString prints nothing after each label instead of the text null. A setter given
	 * null still stores null.
	 */
	public DtAuthVO() {
		this.catId 			= "";
		this.targetId 		= "";
		this.authKind 		= "";
		this.authIdComId 	= "";
		this.authIdType 	= "";
		this.authId 		= "";
		this.tgtExctDiv 	= "";
		this.subIncludeYn 	= "";
		this.authUnion 	= "";
	}


	public String getCatId() {
		return catId;
	}


	public void setCatId(String catId) {
		this.catId = catId;
	}


	public String getTargetId() {
		return targetId;
	}


	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}


	public String getAuthKind() {
		return authKind;
	}


	public void setAuthKind(String authKind) {
		this.authKind = authKind;
	}


	public String getAuthIdComId() {
		return authIdComId;
	}


	public void setAuthIdComId(String authIdComId) {
		this.authIdComId = authIdComId;
	}


	public String getAuthIdType() {
		return authIdType;
	}


	public void setAuthIdType(String authIdType) {
		this.authIdType = authIdType;
	}


	public String getAuthId() {
		return authId;
	}


	public void setAuthId(String authId) {
		this.authId = authId;
	}


	public String getTgtExctDiv() {
		return tgtExctDiv;
	}


	public void setTgtExctDiv(String tgtExctDiv) {
		this.tgtExctDiv = tgtExctDiv;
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

	
	@Override
	public String toString() {
		// Builds one line per field, each starting with a newline, so the result begins with a
		// line break and lists the nine fields in declaration order. For example, a new object
		// yields nine labelled lines with nothing after each colon.
		StringBuffer sb = new StringBuffer();
		sb.append("\n catId         : ").append(getCatId()); // 분류ID(권한부여대상분류)
		sb.append("\n targetId      : ").append(getTargetId()); // 권한부여대상ID
		sb.append("\n authKind      : ").append(getAuthKind()); // 권한종류 ( C:CHECK, R:Read, E:Edit(수정), 출처:DOK_CATEGORY)
		sb.append("\n authIdComId   : ").append(getAuthIdComId()); // 허용대상Company
		sb.append("\n authIdType    : ").append(getAuthIdType());// 허용대상종류
		sb.append("\n authId        : ").append(getAuthId()); // 허용대상 ID ( USER, DEPT, ROLL, FUNCTION, POSITION )
		sb.append("\n tgtExctDiv    : ").append(getTgtExctDiv()); // 허용, 제외구분
		sb.append("\n subIncludeYn  : ").append(getSubIncludeYn()); // 하위부서포함구분
		sb.append("\n authUnion  : ").append(getAuthUnion()); // 합집합, 여집합구분
		return sb.toString();
	}
	
}
