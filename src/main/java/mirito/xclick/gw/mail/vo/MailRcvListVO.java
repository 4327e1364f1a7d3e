package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.sql.Timestamp;

/**
 * 
 * 수신-수신자 테이블에 대한 VO클래스
 */
public class MailRcvListVO extends BaseVO  implements Cloneable {

  /**
   * Fields start as "", so equals can call rcvUserId.equals unless a setter has stored null.
   */
  private String rcvListId = "";  
  private String mailId = "";
  private String rcvType = "";
	private String rcvIdType = "";
	private String rcvUserId = "";
	private String rcvEmail = "";
	private String rcvInfo = "";
	private String rcvName = "";
	private String overCapYn = "N";
	private Timestamp readDate;
	private String sendErrMsg;
	
	/**
	 * Both constructors must generate rcvListId themselves, because the field initializer only
	 * sets "".
	 */
	public MailRcvListVO() {
		this.rcvListId = UUID.generateId("ML");
	}
	
	public MailRcvListVO(final String mailId) {
		this.rcvListId = UUID.generateId("ML");
		this.mailId = mailId;
	}



	/**
	 * Description
	 * @return the rcvListId
	 */
	public String getRcvListId() {
		return rcvListId;
	}


	/**
	 * Description
	 * @param rcvListId the rcvListId to set
	 */
	public void setRcvListId(String rcvListId) {
		this.rcvListId = rcvListId;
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
	 * @return the rcvType
	 */
	public String getRcvType() {
		return rcvType;
	}


	/**
	 * Description
	 * @param rcvType the rcvType to set
	 */
	public void setRcvType(String rcvType) {
		this.rcvType = rcvType;
	}


	/**
	 * Description
	 * @return the rcvIdType
	 */
	public String getRcvIdType() {
		return rcvIdType;
	}


	/**
	 * Description
	 * @param rcvIdType the rcvIdType to set
	 */
	public void setRcvIdType(String rcvIdType) {
		this.rcvIdType = rcvIdType;
	}


	/**
	 * Description
	 * @return the rcvUserId
	 */
	public String getRcvUserId() {
		return rcvUserId;
	}


	/**
	 * Description
	 * @param rcvUserId the rcvUserId to set
	 */
	public void setRcvUserId(String rcvUserId) {
		this.rcvUserId = rcvUserId;
	}


	/**
	 * Description
	 * @return the rcvName
	 */
	public String getRcvName() {
		return rcvName;
	}


	/**
	 * Description
	 * @param rcvName the rcvName to set
	 */
	public void setRcvName(String rcvName) {
		this.rcvName = rcvName;
	}


	/**
	 * Description
	 * @return the overCapYn
	 */
	public String getOverCapYn() {
		return overCapYn;
	}


	/**
	 * Description
	 * @param overCapYn the overCapYn to set
	 */
	public void setOverCapYn(String overCapYn) {
		this.overCapYn = overCapYn;
	}


	/**
	 * Description
	 * @return the readDate
	 */
	public Timestamp getReadDate() {
		return readDate;
	}


	/**
	 * Description
	 * @param readDate the readDate to set
	 */
	public void setReadDate(Timestamp readDate) {
		this.readDate = readDate;
	}


	/**
	 * Description
	 * @return the rcvEmail
	 */
	public String getRcvEmail() {
		return rcvEmail;
	}


	/**
	 * Description
	 * @param rcvEmail the rcvEmail to set
	 */
	public void setRcvEmail(String rcvEmail) {
		this.rcvEmail = rcvEmail;
	}


	/**
	 * Description
	 * @return the sendErrMsg
	 */
	public String getSendErrMsg() {
		return sendErrMsg;
	}


	/**
	 * Description
	 * @param sendErrMsg the sendErrMsg to set
	 */
	public void setSendErrMsg(String sendErrMsg) {
		this.sendErrMsg = sendErrMsg;
	}

	public String getRcvInfo() {
		return rcvInfo;
	}

	/**
	 * The parameters shadow the rcvName and rcvEmail fields, which are not changed. Only rcvInfo
	 * is composed. Name "Team" with email E gives "Team<E>", with no space before the bracket. An
	 * empty name gives the bare email.
	 */
	public void setRcvInfo(String rcvName, String rcvEmail) {
		if(StringUtils.isEmpty(rcvName)) this.rcvInfo = rcvEmail;
		else this.rcvInfo = rcvName + "<" + rcvEmail + ">";
	}
	public void setRcvInfo(String rcvInfo) {
		this.rcvInfo = rcvInfo;
	}	
	
	/**
	 * Entries are equal when rcvUserId alone matches, so the same user on two different mails
	 * compares equal. A null argument or another type gives false. If this object's rcvUserId is
	 * null, a NullPointerException is thrown.
	 */
	@Override
	public boolean equals( Object other )
	{
		if( !(other instanceof MailRcvListVO) ) {
			return false;
		}
	
		MailRcvListVO castOther = (MailRcvListVO) other;
		return rcvUserId.equals(castOther.getRcvUserId());

	}

	@Override
	public int hashCode() {
		return rcvUserId == null ? 0 : rcvUserId.hashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// No field is deep-copied here; the copy shares the readDate Timestamp and keeps the same
		// rcvListId.
		MailRcvListVO cl = (MailRcvListVO)super.clone() ;
		
		return cl;
	}

}
