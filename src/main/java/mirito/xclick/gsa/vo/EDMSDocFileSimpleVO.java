/*
 * Serializable holder for one document file's identity, version, requester and download details,
 * handed to GSA. Every field starts as an empty string or zero, so the getters return non-null
 * strings unless a setter stores null.
 */
package mirito.xclick.gsa.vo;

import java.io.Serializable;

/**
 * GSA 가 웹에서 받은 문서파일 정보 (내려받기, 편집 후 체크인, 앱 파일 편집).
 * taskId 가 0 이 아니면 앱 파일 편집이다.
 */
public class EDMSDocFileSimpleVO implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable across rebuilds only while the
	 * field layout stays compatible, so change it together with any incompatible field change.
	 */
	private static final long serialVersionUID = 1L;

	private String fileName = "";
	private long fileSize = 0;
	/**
	 * A float version such as 1.1 is held as a binary approximation, so compare it with a
	 * tolerance or format it rather than testing exact equality.
	 */
	private float verNo = 0f;
	private String fileId = "";
	private String docId = "";
	private String docFileId = "";
	private String revOpinion = "";
	private String userId = "";
	private String locale = "";
	/**
	 * Zero is the default, so an instance whose taskId is never set takes the download or check-in
	 * path rather than the app file edit path.
	 */
	private int taskId = 0;
	private String winName = "";
	private String gsaKey = "";
	private String downUrl = "";

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public float getVerNo() {
		return verNo;
	}
	public void setVerNo(float verNo) {
		this.verNo = verNo;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getDocFileId() {
		return docFileId;
	}
	public void setDocFileId(String docFileId) {
		this.docFileId = docFileId;
	}
	public String getRevOpinion() {
		return revOpinion;
	}
	public void setRevOpinion(String revOpinion) {
		this.revOpinion = revOpinion;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public String getWinName() {
		return winName;
	}
	public void setWinName(String winName) {
		this.winName = winName;
	}
	public String getGsaKey() {
		return gsaKey;
	}
	public void setGsaKey(String gsaKey) {
		this.gsaKey = gsaKey;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
