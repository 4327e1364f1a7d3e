/*
 * Carries one related-document entry for a document: the related document and file IDs, file name,
 * registering user's ID and display names, registration time, status, size and version number,
 * each with a getter and setter.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

public class EDMSRelDocVO extends BaseVO{
	/**
	 * Fixed so serialized instances stay compatible with this class across field changes.
	 */
	private static final long serialVersionUID = 1102870872916105484L;

	private String docId = ""; // 문서 ID
	private String relDocFileId = "";//관련문서 파일 ID
	private String relDocId = "";//	관련문서 ID
	private String fileName = "";//파일이름
	private String revUserId = "";//등록자ID
	private String revUserName = "";//등록자이름
	private String revUserTitleName = "";//등록자직위명
	private String revUserDeptName = "";//등록자부서명
	/**
	 * Null until set, while the string fields start empty.
	 */
	private java.sql.Timestamp revDate = null; //등록일시
	private String status = "";//status
	private String fileId ="";//파일 ID
	/**
	 * A long, so sizes above the int limit of 2,147,483,647 bytes fit; starts at 0.
	 */
	private long fileSize = 0;
	/**
	 * A float with no initializer, so it starts at 0.0; a value such as 1.1 is held as the nearest
	 * float value, not exactly.
	 */
	private float verNo;
	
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
	public String getRelDocFileId() {
		return relDocFileId;
	}
	public void setRelDocFileId(String relDocFileId) {
		this.relDocFileId = relDocFileId;
	}
	public String getRelDocId() {
		return relDocId;
	}
	public void setRelDocId(String relDocId) {
		this.relDocId = relDocId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getRevUserId() {
		return revUserId;
	}
	public void setRevUserId(String revUserId) {
		this.revUserId = revUserId;
	}
	public String getRevUserName() {
		return revUserName;
	}
	public void setRevUserName(String revUserName) {
		this.revUserName = revUserName;
	}
	public String getRevUserTitleName() {
		return revUserTitleName;
	}
	public void setRevUserTitleName(String revUserTitleName) {
		this.revUserTitleName = revUserTitleName;
	}
	public String getRevUserDeptName() {
		return revUserDeptName;
	}
	public void setRevUserDeptName(String revUserDeptName) {
		this.revUserDeptName = revUserDeptName;
	}
	public java.sql.Timestamp getRevDate() {
		return revDate;
	}
	public void setRevDate(java.sql.Timestamp revDate) {
		this.revDate = revDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
