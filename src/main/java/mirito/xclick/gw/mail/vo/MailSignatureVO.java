/*
 * Carries one mail signature between layers as plain strings: its identity, owner user and
 * company, title, the text and HTML bodies, attached-file and embedded-file references, and
 * several flag strings. Each accessor only stores or returns its field, with no defaults, checks
 * or conversion, so a field that was never set reads back as null. It extends BaseVO, so whatever
 * fields BaseVO declares come along with every instance.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 메일 서명 VO
 */

public class MailSignatureVO extends BaseVO {

	/** 메일 서명 ID */
	private String signatureId;

	/** 제목 */
	private String title;

	/** 사용 여부 */
	private String useYn;

	/** 회사 고정 서명 여부 */
	private String comFixSignYn;
	/** 사용자 ID */
	private String userId;

	/** 서명 내용(텍스트) */
	private String content;

	/** 서명 내용 (HTML) */
	private String editorContent;
	
	/** 서명 첨부파일 ID */
	private String signatureFileId;
	
	/** 관리자 타입 */
	private String mgrType;
	
	/** 회사 ID */
	private String companyId;
	
	/** 기본 서명 여부 */
	private String defaultYn;

	/** 본문 첨부파일 **/
	private String contentFileLists;
	
	/** 본문 첨부파일ID **/
	private String contentFileIdLists;

	public String getSignatureId() {
		return signatureId;
	}

	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUseYn() {
		return useYn;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * The HTML body is kept apart from content, and setting one never updates the other, so code
	 * that changes a signature has to set both itself.
	 */
	public String getEditorContent() {
		return editorContent;
	}

	public void setEditorContent(String editorContent) {
		this.editorContent = editorContent;
	}

	/**
	 * The value is stored exactly as given; neither this flag nor defaultYn or useYn is checked
	 * against any set of allowed values in this class.
	 */
	public void setComFixSignYn(String comFixSignYn) {
        this.comFixSignYn = comFixSignYn;
    }
	
	public String getComFixSignYn() {
        return comFixSignYn;
    }
	
	public void setSignatureFileId(String signatureFileId) {
		this.signatureFileId = signatureFileId;
	}
	
	public String getSignatureFileId() {
		return signatureFileId;
	}

	public void setMgrType(String mgrType) {
		this.mgrType = mgrType;
	}

	public String getMgrType() {
		return mgrType;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setDefaultYn(String defaultYn) {
		this.defaultYn = defaultYn;
	}

	public String getDefaultYn() {
		return defaultYn;
	}

	/**
	 * Both file-list fields are single strings, and nothing here splits or parses them, so their
	 * list format is left to the code that fills and reads them.
	 */
	public void setContentFileLists(String contentFileLists) {
		this.contentFileLists = contentFileLists;
	}

	public String getContentFileLists() {
		return contentFileLists;
	}

	public String getContentFileIdLists() {
		return contentFileIdLists;
	}

	public void setContentFileIdLists(String contentFileIdLists) {
		this.contentFileIdLists = contentFileIdLists;
	}

	}
