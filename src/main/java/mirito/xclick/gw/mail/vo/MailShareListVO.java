package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

/**
 * 
 * 메일 공유 수신자에 대한 VO클래스
 */
public class MailShareListVO extends BaseVO  implements Cloneable {

  private String shareBoxlinkId = ""; 
  private String mailId = "";
  private String rcvUserId = "";
  private Timestamp readDate = null;
	
	/**
	 * This is the only constructor, so all three keys must be given at creation. readDate stays
	 * null until setReadDate is called.
	 */
	public MailShareListVO(String shareBoxlinkId, String mailId, String rcvUserId) {
		this.shareBoxlinkId = shareBoxlinkId;
		this.mailId = mailId;
		this.rcvUserId = rcvUserId;
	
	}

	/**
	 * Description
	 * @return the shareBoxlinkId
	 */
	public String getShareBoxlinkId() {
		return shareBoxlinkId;
	}


	/**
	 * Description
	 * @param shareBoxlinkId the shareBoxlinkId to set
	 */
	public void setShareBoxlinkId(String shareBoxlinkId) {
		this.shareBoxlinkId = shareBoxlinkId;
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
	 * Entries are equal when shareBoxlinkId and rcvUserId match; mailId and readDate are ignored.
	 * A null argument or another type gives false. If this object's shareBoxlinkId or rcvUserId is
	 * null, a NullPointerException is thrown.
	 */
	@Override
	public boolean equals( Object other )
	{
		if( !(other instanceof MailShareListVO) ) {
			return false;
		}
	
		MailShareListVO castOther = (MailShareListVO) other;
		return shareBoxlinkId.equals(castOther.getShareBoxlinkId()) && rcvUserId.equals(castOther.getRcvUserId());

	}


	@Override
	public int hashCode()
	{
		int result = 17;
		result = 31 * result + (shareBoxlinkId == null ? 0 : shareBoxlinkId.hashCode());
		result = 31 * result + (rcvUserId == null ? 0 : rcvUserId.hashCode());
		return result;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// No field is deep-copied here; the copy shares the readDate Timestamp.
		MailShareListVO cl = (MailShareListVO)super.clone() ;
		
		return cl;
	}

};
