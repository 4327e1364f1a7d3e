package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 
 * 메일 공유정보에 대한 VO클래스
 */
public class MailShareInfoVO extends BaseVO  implements Cloneable {

  /**
   * These "" defaults are always overwritten by the only constructor, so a null argument leaves
   * the field null.
   */
  private String shareBoxlinkId = ""; 
  private String mailId = "";
  private String shareUserId = "";
	
	/**
	 * Declaring this constructor removes Java's implicit no-argument one, so the class can only be
	 * created with all three values.
	 */
	public MailShareInfoVO(String shareBoxlinkId, String mailId, String shareUserId) {
		this.shareBoxlinkId = shareBoxlinkId;
		this.mailId = mailId;
		this.shareUserId = shareUserId;
	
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
	 * @return the shareUserId
	 */
	public String getShareUserId() {
		return shareUserId;
	}


	/**
	 * Description
	 * @param shareUserId the shareUserId to set
	 */
	public void setShareUserId(String shareUserId) {
		this.shareUserId = shareUserId;
	}

};
