/*
 * Holds one document as returned by viewDoc and searchDoc: package-private fields with plain
 * getter and setter pairs and no checks, so any field stays null until it is set. Dates and tags
 * are kept as text in the forms noted on each field, and the attached files are a list of DocFile
 * entries.
 */
package mirito.xclick.edms.ifapi;

import java.io.Serializable;
import java.util.List;

/**
 * 문서 정보 (viewDoc, searchDoc)
 */
public class Doc implements Serializable {
	/**
	 * A fixed serialization version lets serialized Doc objects still be read after recompiling,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 문서 ID */
	String docId;
	/** 제목 */
	String title;
	/** 등록자 ID */
	String userId;
	/** 등록자명 */
	String userName;
	/** 문서 보기 URL */
	String docViewUrl;
	/** 태그 (", " 로 구분) */
	String tags;
	/** 등록 폴더 ID */
	String folderId;
	/** 문서분류명 */
	String docClassName;
	/** 등록일 (yyyy-MM-dd HH:mm:ss) */
	String regDate;
	/** 문서관리번호 */
	String docNo;
	/** 첨부파일 목록 */
	List<DocFile> fileList;

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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

	public String getDocViewUrl() {
		return docViewUrl;
	}

	public void setDocViewUrl(String docViewUrl) {
		this.docViewUrl = docViewUrl;
	}

	/**
	 * Tags come back as one string, so callers that need separate tags split it on ", "
	 * themselves.
	 */
	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getDocClassName() {
		return docClassName;
	}

	public void setDocClassName(String docClassName) {
		this.docClassName = docClassName;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}

	/**
	 * Returns the stored list itself, so changes made to it through this reference show in this
	 * Doc.
	 */
	public List<DocFile> getFileList() {
		return fileList;
	}

	/**
	 * Keeps the given list reference as is; null is accepted and later returned by getFileList.
	 */
	public void setFileList(List<DocFile> fileList) {
		this.fileList = fileList;
	}
}
