/*
 * Describes one file of a document: its ids, name, size and version as strings, a download URL
 * and, for viewDoc results, the earlier versions as nested DocFile entries. The fields have plain
 * accessors and no validation, so each one may be null.
 */
package mirito.xclick.edms.ifapi;

import java.io.Serializable;
import java.util.List;

/**
 * 문서 파일 정보. 크기와 버전은 문자열로 전달한다.
 */
public class DocFile implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 문서파일 ID */
	String docFileId;
	/** 문서 ID */
	String docId;
	/** 파일 ID */
	String fileId;
	/** 파일명 */
	String fileName;
	/** 파일 크기 */
	String fileSize;
	/** 버전 */
	String version;
	/** 다운로드 URL */
	String downloadUrl;
	/** 버전 이력 (현재 버전 제외, viewDoc 에서만 채움) */
	List<DocFile> versionHistory;

	public String getDocFileId() {
		return docFileId;
	}

	public void setDocFileId(String docFileId) {
		this.docFileId = docFileId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The size is text, so callers must parse it before doing arithmetic, and it may be null.
	 */
	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * History entries are DocFile objects themselves and do not include the current version;
	 * outside viewDoc results the list may stay null.
	 */
	public List<DocFile> getVersionHistory() {
		return versionHistory;
	}

	public void setVersionHistory(List<DocFile> versionHistory) {
		this.versionHistory = versionHistory;
	}
}
