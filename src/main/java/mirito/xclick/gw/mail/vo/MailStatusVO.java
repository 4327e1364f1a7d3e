package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 메일 상태 정보 테이블 VO 클래스
 */
public class MailStatusVO extends BaseVO {
	/**
	 * 메일 ID
	 */
	private String mailId;
	
	/**
	 * 사용자 ID 
	 */
	private String userId;
	
	/**
	 * 읽음 여부
	 */
	private String readYn;
	
	/**
	 * 중요 여부
	 */
	private String imptYn = "";
	
	/**
	 * 답장 여부
	 */
	private String replyYn = "";
	
	/**
	 * 수신 확인 여부
	 */
	private String deliveryYn = "";
	
	/**
	 * 공유 여부
	 */
	private String shareYn = "";
	
	/**
	 * 공유 수신함 링크 ID
	 */
	private String shareBoxLinkId = "";

	/**
	 * @return the mailId
	 */
	public String getMailId() {
		// mailId, userId and readYn start as null, while the other flags and shareBoxLinkId start
		// as an empty string.
		return mailId;
	}

	/**
	 * @param mailId the mailId to set
	 */
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the readYn
	 */
	public String getReadYn() {
		return readYn;
	}

	/**
	 * @param readYn the readYn to set
	 */
	public void setReadYn(String readYn) {
		this.readYn = readYn;
	}

	/**
	 * @return the imptYn
	 */
	public String getImptYn() {
		return imptYn;
	}

	/**
	 * @param imptYn the imptYn to set
	 */
	public void setImptYn(String imptYn) {
		this.imptYn = imptYn;
	}

	/**
	 * @return the replyYn
	 */
	public String getReplyYn() {
		return replyYn;
	}

	/**
	 * @param replyYn the replyYn to set
	 */
	public void setReplyYn(String replyYn) {
		this.replyYn = replyYn;
	}
	
	
	/**
	 * @return the deliveryYn
	 */
	public String getDeliveryYn() {
		return deliveryYn;
	}
	/**
	 * @param deliveryYn the deliveryYn to set
	 */
	public void setDeliveryYn(String deliveryYn) {
		this.deliveryYn = deliveryYn;
	}
	
	/**
	 * Builds one line per field, each starting with a newline; a null value prints as "null".
	 * shareYn and shareBoxLinkId are not printed.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n mailId        : ").append(getMailId());
		sb.append("\n userId        : ").append(getUserId());
		sb.append("\n readYn        : ").append(getReadYn());
		sb.append("\n imptYn        : ").append(getImptYn());
		// Tabs pad these two labels, so their alignment depends on the viewer's tab width.
		sb.append("\n replyYn\t\t: ").append(getReplyYn());
		sb.append("\n deliveryYn \t: ").append(getDeliveryYn());

		return sb.toString();
	}
	/**
	 * Starts as an empty string, not null.
	 */
	public String getShareYn() {
		return shareYn;
	}
	public void setShareYn(String shareYn) {
		this.shareYn = shareYn;
	}
	public String getShareBoxLinkId() {
		return shareBoxLinkId;
	}
	public void setShareBoxLinkId(String shareBoxLinkId) {
		this.shareBoxLinkId = shareBoxLinkId;
	}	
}
