/*
 * Collects the settings of one user's absence reply: an absence flag string, a start and end date,
 * a title, an attachment ID, a signature-use flag and signature ID, a time zone, the editor body,
 * and two strings for files in the body. Every string starts as an empty string and both dates
 * start as null, so a freshly built object reads "" for any unset text field. The class only
 * stores values; toString renders them as labelled lines for logging.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

import java.util.Date;

/**
 * 값 객체를 구성하는 Class.
 */

public class MailAbsntReplyVO extends BaseVO {

	/* 사용자ID */
	private String userId = "";

	/* 부재여부 */
	private String absntReplyYn = "";

	/* 부재시작일 */
	private Date absntStartDate = null;

	/* 부재종료일 */
	private Date absntEndDate = null;

	/* 부재회신 제목 */
	private String title = "";

	/* 첨부파일ID */
	private String absntFileId = "";

	/* 서명사용 여부 */
	private String signatureUseYn = "";

	/* 서명ID */
	private String signatureId = "";
	
	/* Timezone */
	private String timeZone = "";

	/* 내용 */
	private String editorContent = "";

	/* 본문 첨부파일 목록 */
	private String contentFileLists = "";
	
	/* 본문 첨부파일ID 목록 */
	private String contentFileIdLists = ""; 

	/* Constructor */
	public MailAbsntReplyVO() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAbsntReplyYn() {
		return absntReplyYn;
	}

	public void setAbsntReplyYn(String absntReplyYn) {
		this.absntReplyYn = absntReplyYn;
	}

	public Date getAbsntStartDate() {
		return absntStartDate;
	}

	public void setAbsntStartDate(Date absntStartDate) {
		this.absntStartDate = absntStartDate;
	}

	public Date getAbsntEndDate() {
		return absntEndDate;
	}

	public void setAbsntEndDate(Date absntEndDate) {
		this.absntEndDate = absntEndDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbsntFileId() {
		return absntFileId;
	}

	public void setAbsntFileId(String absntFileId) {
		this.absntFileId = absntFileId;
	}

	public String getSignatureUseYn() {
		return signatureUseYn;
	}

	public void setSignatureUseYn(String signatureUseYn) {
		this.signatureUseYn = signatureUseYn;
	}

	public String getSignatureId() {
		return signatureId;
	}

	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}

	public String getEditorContent() {
		return editorContent;
	}

	public void setEditorContent(String editorContent) {
		this.editorContent = editorContent;
	}

	public String getContentFileLists() {
		return contentFileLists;
	}

	public void setContentFileLists(String contentFileLists) {
		this.contentFileLists = contentFileLists;
	}

	/**
	 * Holds the file ID list as one string; any separator or format is left to the code that sets
	 * and reads it.
	 */
	public String getContentFileIdLists() {
		return contentFileIdLists;
	}

	public void setContentFileIdLists(String contentFileIdLists) {
		this.contentFileIdLists = contentFileIdLists;
	}

	@Override
	public String toString() {
		// Each field goes on its own line behind a newline, so the result begins with a line
		// break. An unset date appends as "null", because StringBuilder.append(Object) writes
		// "null" for a null reference; a set date prints through Date.toString.
		StringBuilder sb = new StringBuilder();
		sb.append("\n userId \t\t : ").append(this.getUserId());
		sb.append("\n absntReplyYn \t : ").append(this.getAbsntReplyYn());
		sb.append("\n absntStartDate : ").append(this.getAbsntStartDate());
		sb.append("\n absntEndDate \t : ").append(this.getAbsntEndDate());
		sb.append("\n title \t\t : ").append(this.getTitle());
		sb.append("\n absntFileId \t : ").append(this.getAbsntFileId());
		sb.append("\n signatureUseYn : ").append(this.getSignatureUseYn());
		sb.append("\n signatureId \t : ").append(this.getSignatureId());
		sb.append("\n ditorContent \t : ").append(this.getEditorContent());
		sb.append("\n contentFileLists : ").append(this.getContentFileLists());
		return sb.toString();
	}

	/**
	 * The time zone is kept as a free string; nothing here parses it or applies it to the start
	 * and end dates.
	 */
	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

}
