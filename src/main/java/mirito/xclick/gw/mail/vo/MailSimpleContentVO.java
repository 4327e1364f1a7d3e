/*
 * Holds a mail's short preview text, keyed by mailId, alongside the id of the file holding its
 * full body. All three fields default to empty strings.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 메일 요약 본문 VO (미리보기)
 */
public class MailSimpleContentVO extends BaseVO {

	private String mailId = "";		// 메일 ID
	private String simpleContent = "";		// 요약 본문
	private String contentFileId = "";		// 본문 컨텐츠 파일 ID

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getSimpleContent() {
		return simpleContent;
	}

	public void setSimpleContent(String simpleContent) {
		this.simpleContent = simpleContent;
	}

	public String getContentFileId() {
		return contentFileId;
	}

	public void setContentFileId(String contentFileId) {
		this.contentFileId = contentFileId;
	}

}
