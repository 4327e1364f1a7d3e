/*
 * Gathers what parsing one mail yields: the mail ID, title, message charset, body text and locale;
 * the isRfc32, text, vcard and attachment flags; and three file lists for files, images and TNEF
 * files, along with a TNEF charset and a count of files without names. Unlike the other value
 * classes here, it extends nothing. The lists start empty and grow through the add methods; only
 * the main file list can be replaced as a whole.
 */
package mirito.xclick.gw.mail.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 값 객체를 구성하는 Class.
 */

public class MailParserVO {
	
	boolean     isRfc32             = false;
	/**
	 * isText starts true while the other flags start false, so a parser that never sets it reports
	 * the mail as text.
	 */
	boolean     isText              = true;
	boolean     isVcard             = false;
	
	String      mailId              = "";
	
	/* Mail의 메인-Title */
	String      title               = "";

	/* Mail의 메인-MainCharSet */
	String      MessageCharset      = "";

	/* Mail의 메인-Content */
	String      content             = "";
	
	/* Mail의 첨부파일 플래그 */
	boolean     isAttachFile        = false;

	/* Mail의 첨부파일 리스트 */
	List<MailFileMetaVO> fileList           = new ArrayList<MailFileMetaVO>();

	/* Mail파일 중 이미지파일 리스트 */
	List<MailFileMetaVO> imgAttachList      = new ArrayList<MailFileMetaVO>();

	/* Mail의 Locale */
	String      	locale              = "";
	
	/* Mail의 TNEFCharset */
	String      	tnefCharset         = "";
	
	/* Mail의 TNEF파일 리스트 */
	List<MailFileMetaVO> tnefFileList       = new ArrayList<MailFileMetaVO>();
	
	/* 파일명이 없는 파일의 Count */
	int 			noFileNameCnt       = 0;

	public int getNoFileNameCnt() {
		return noFileNameCnt;
	}

	public void setNoFileNameCnt(int noFileNameCnt) {
		this.noFileNameCnt = noFileNameCnt;
	}

	public boolean isRfc32() {
		return isRfc32;
	}

	public void setRfc32(boolean isRfc32) {
		this.isRfc32 = isRfc32;
	}

	public boolean isText() {
		return isText;
	}

	public void setText(boolean isText) {
		this.isText = isText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessageCharset() {
		return MessageCharset;
	}

	public void setMessageCharset(String messageCharset) {
		MessageCharset = messageCharset;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference change this
	 * object.
	 */
	public List getFileList() {
		return fileList;
	}

	/**
	 * Replaces the list that addFile appends to; passing null makes the next addFile throw
	 * NullPointerException.
	 */
	public void setFileList(List fileList) {
		this.fileList = fileList;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	public void addFile(MailFileMetaVO pop3File) {

		this.fileList.add(pop3File);

	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public boolean isAttachFile() {
		return isAttachFile;
	}

	public void setAttachFile(boolean isAttachFile) {
		this.isAttachFile = isAttachFile;
	}
	
	public void addImgFile(MailFileMetaVO imgFile) {
		
		this.imgAttachList.add(imgFile);
		
	}
	
	/**
	 * imgAttachList and tnefFileList have no setters, so they stay the initial ArrayLists and
	 * change only through addImgFile, addTnefFile or the returned references.
	 */
	public List<MailFileMetaVO> getImgAttachList() {
		return imgAttachList;
	}

	public String getTnefCharset() {
		return tnefCharset;
	}

	public void setTnefCharset(String tnefCharset) {
		this.tnefCharset = tnefCharset;
	}

	public boolean isVcard() {
		return isVcard;
	}

	public void setVcard(boolean isVcard) {
		this.isVcard = isVcard;
	}
	
	public List getTnefFileList() {
		return tnefFileList;
	}
	
	public void addTnefFile(MailFileMetaVO pop3File) {

		this.tnefFileList.add(pop3File);

	}
	
		
}
