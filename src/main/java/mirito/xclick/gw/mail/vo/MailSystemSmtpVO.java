/*
 * Carries one system notice mail to be sent straight over SMTP: sender, recipient addresses,
 * subject, HTML body, attachments and character set. Text fields start as empty strings and
 * encoding starts as UTF-8, so a caller that never sets them reads "" or "UTF-8" rather than null,
 * while both list fields start null.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;
import java.util.List;

/**
 * 시스템 알림 메일(SMTP 직접 발송) VO
 */
public class MailSystemSmtpVO extends BaseVO {

	private String senderName = "";		// 발신자 이름
	private String senderEmail = "";		// 발신자 메일주소
	private List<String> rcvList;		// 수신자 메일주소 리스트
	private String title = "";		// 제목
	private String content = "";		// 본문(HTML)
	/**
	 * Raw List, so the element type is not checked at compile time and readers must cast each
	 * element themselves.
	 */
	private List fileAttachList;		// 첨부파일(FileMetaVO) 리스트
	private String encoding = "UTF-8";		// 인코딩

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}

	public List<String> getRcvList() {
		return rcvList;
	}

	public void setRcvList(List<String> rcvList) {
		this.rcvList = rcvList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List getFileAttachList() {
		return fileAttachList;
	}

	public void setFileAttachList(List fileAttachList) {
		this.fileAttachList = fileAttachList;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}
