/*
 * Carries one link between a document and a security entry as plain string properties with getters
 * and setters. Every field starts as an empty string, so a new instance returns no null until a
 * setter is given one.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

public class EDMSDocSecurityVO extends BaseVO{
	private String docLinkId = ""; // 보안 연결 ID
	private String securityId = ""; // 보안 ID
	private String docId = ""; // 문서 ID
	private String upAuthYn = ""; // 		소유자여부(ECM_DOC_KEY_USER에 데이터넣을때 사용)
	
	public String getDocLinkId() {
		return docLinkId;
	}
	public void setDocLinkId(String docLinkId) {
		this.docLinkId = docLinkId;
	}
	public String getSecurityId() {
		return securityId;
	}
	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getUpAuthYn() {
		return upAuthYn;
	}
	public void setUpAuthYn(String upAuthYn) {
		this.upAuthYn = upAuthYn;
	}
}
