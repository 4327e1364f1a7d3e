package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.UUID;

import java.sql.Timestamp;

/**
 * 
 * 메일 발신정보에 대한 VO클래스
 */
public class MailSendInfoVO extends BaseVO  implements Cloneable {

  /**
   * sendInfoId is generated only by the one-argument constructor. The no-argument constructor
   * leaves it null.
   */
  private String sendInfoId; 
  private String mailId;
  /* 보내는 사용자 아이디 */
  private String sendUserId;
  /* 보내는 사용자 로그인 아이디 */
  private String sendUserName = "";
  /* 보내는 사람 */
	private String sender;
	/* 되돌려 보낼 사람 */
	private String replyTo;
	/* 보낸편지함 저장 여부 */
	private String outBoxSaveYn = "Y";
	/**
	 * Only these flags and sendUserName have defaults. The other fields, including mailId, stay
	 * null until set.
	 */
	private String individualSendYn = "N";
	private String bookYn = "N";
	private String bookFileId;
  private String timeZone;
  /**
   * Each setter stores its value as given; nothing here converts between bookDate, timeZoneDate
   * and timeZone or keeps them consistent.
   */
  private Timestamp timeZoneDate;
  private Timestamp bookDate;
  private String bookStatus;
  /* 타임존 명 */
  private String timeZoneNm;
  /* 예약 상태 명 */
  private String bookStatusNm;
  /* 보내는 사용자 로그인 아이디 */
  private String sendLoginId;
  
	
	/**
	 * Here sendInfoId and mailId both stay null, unlike MailRcvInfoVO, whose id is generated on
	 * any construction.
	 */
	public MailSendInfoVO() {
	}
	
	/**
	 * This constructor gives the record a new "ML"-prefixed sendInfoId tied to the given mailId.
	 */
	public MailSendInfoVO(final String mailId) {
		this.sendInfoId = UUID.generateId("ML");
		this.mailId = mailId;
	}


	/**
	 * Description
	 * @return the sendInfoId
	 */
	public String getSendInfoId() {
		return sendInfoId;
	}


	/**
	 * Description
	 * @param sendInfoId the sendInfoId to set
	 */
	public void setSendInfoId(String sendInfoId) {
		this.sendInfoId = sendInfoId;
	}


	/**
	 * Description
	 * @return the mailId
	 */
	public String getMailId() {
		return mailId;
	}


	/**
	 * Description
	 * @param mailId the mailId to set
	 */
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}


	/**
	 * Description
	 * @return the sendUserId
	 */
	public String getSendUserId() {
		return sendUserId;
	}


	/**
	 * Description
	 * @param sendUserId the sendUserId to set
	 */
	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}


	/**
	 * Description
	 * @return the sendUserName
	 */
	public String getSendUserName() {
		return sendUserName;
	}


	/**
	 * Description
	 * @param sendUserName the sendUserName to set
	 */
	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}


	/**
	 * Description
	 * @return the sender
	 */
	public String getSender() {
		return sender;
	}


	/**
	 * Description
	 * @param sender the sender to set
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}


	/**
	 * Description
	 * @return the replyTo
	 */
	public String getReplyTo() {
		return replyTo;
	}


	/**
	 * Description
	 * @param replyTo the replyTo to set
	 */
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}


	/**
	 * Description
	 * @return the outBoxSaveYn
	 */
	public String getOutBoxSaveYn() {
		return outBoxSaveYn;
	}


	/**
	 * Description
	 * @param outBoxSaveYn the outBoxSaveYn to set
	 */
	public void setOutBoxSaveYn(String outBoxSaveYn) {
		this.outBoxSaveYn = outBoxSaveYn;
	}


	/**
	 * Description
	 * @return the bookYn
	 */
	public String getBookYn() {
		return bookYn;
	}


	/**
	 * Description
	 * @param bookYn the bookYn to set
	 */
	public void setBookYn(String bookYn) {
		this.bookYn = bookYn;
	}


	/**
	 * Description
	 * @return the bookFileId
	 */
	public String getBookFileId() {
		return bookFileId;
	}


	/**
	 * Description
	 * @param bookFileId the bookFileId to set
	 */
	public void setBookFileId(String bookFileId) {
		this.bookFileId = bookFileId;
	}




	/**
	 * Description
	 * @return the bookStatus
	 */
	public String getBookStatus() {
		return bookStatus;
	}


	/**
	 * Description
	 * @param bookStatus the bookStatus to set
	 */
	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}


	/**
	 * Description
	 * @return the timeZone
	 */
	public String getTimeZone() {
		return timeZone;
	}


	/**
	 * Description
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}


	/**
	 * Description
	 * @return the timeZoneDate
	 */
	public Timestamp getTimeZoneDate() {
		return timeZoneDate;
	}


	/**
	 * Description
	 * @param timeZoneDate the timeZoneDate to set
	 */
	public void setTimeZoneDate(Timestamp timeZoneDate) {
		this.timeZoneDate = timeZoneDate;
	}


	/**
	 * Description
	 * @return the bookDate
	 */
	public Timestamp getBookDate() {
		return bookDate;
	}


	/**
	 * Description
	 * @param bookDate the bookDate to set
	 */
	public void setBookDate(Timestamp bookDate) {
		this.bookDate = bookDate;
	}


	/**
	 * Description
	 * @return the individualSendYn
	 */
	public String getIndividualSendYn() {
		return individualSendYn;
	}


	/**
	 * Description
	 * @param individualSendYn the individualSendYn to set
	 */
	public void setIndividualSendYn(String individualSendYn) {
		this.individualSendYn = individualSendYn;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// No field is deep-copied here; the copy shares the Timestamp objects and keeps the same
		// sendInfoId.
		MailSendInfoVO cl = (MailSendInfoVO)super.clone() ;
		
		return cl;
	}

	public String getSendLoginId() {
		return sendLoginId;
	}

	public void setSendLoginId(String sendLoginId) {
		this.sendLoginId = sendLoginId;
	}

	/**
	 * Description
	 * @return the timeZoneNm
	 */
	public String getTimeZoneNm() {
		return timeZoneNm;
	}


	/**
	 * Description
	 * @param timeZoneNm the timeZoneNm to set
	 */
	public void setTimeZoneNm(String timeZoneNm) {
		this.timeZoneNm = timeZoneNm;
	}


	/**
	 * Description
	 * @return the bookStatusNm
	 */
	public String getBookStatusNm() {
		return bookStatusNm;
	}


	/**
	 * Description
	 * @param bookStatusNm the bookStatusNm to set
	 */
	public void setBookStatusNm(String bookStatusNm) {
		this.bookStatusNm = bookStatusNm;
	}
	
}
