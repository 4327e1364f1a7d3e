/*
 * Extends the general file metadata type with a mail eml header ID, a mailbox-link eml header ID
 * and a content ID. clone defers to the superclass copy and casts the result back to this type, so
 * callers get the added fields along with the inherited ones.
 */
package mirito.xclick.gw.mail.vo;

import mirito.xclick.file.vo.FileMetaVO;

/**
 * 값 객체를 구성하는 Class.
 */

public class MailFileMetaVO extends FileMetaVO implements Cloneable {

	private String  mailEmlHeaderId;
	private String  mailBoxLinkEmlHeaderId;
	private String  contentId;

	public MailFileMetaVO() {};
	
	public String getMailEmlHeaderId() {
		return mailEmlHeaderId;
	}
	
	public void setMailEmlHeaderId(String mailEmlHeaderId) {
		this.mailEmlHeaderId = mailEmlHeaderId;
	}
	
	public String getMailBoxLinkEmlHeaderId() {
		return mailBoxLinkEmlHeaderId;
	}

	public void setMailBoxLinkEmlHeaderId(String mailBoxLinkEmlHeaderId) {
		this.mailBoxLinkEmlHeaderId = mailBoxLinkEmlHeaderId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		MailFileMetaVO cl = (MailFileMetaVO)super.clone();
		
		return cl;
	}

}
