package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * seq is a primitive int, so an unset value reads as 0 and cannot be told apart from an explicit
 * 0.
 */
public class MailUserSectionVO extends BaseVO {

	/**
	 * 사용자 ID
	 */
	private String userId;
	
	/**
	 * 환경설정 순서
	 */
	private int seq;
	
	/**
	 * 환경설정 속성
	 */
	private String mailSctnOpt;
	
	/**
	 * 사용자 메일함 ID
	 */
	private String mailBoxId;
	
	/**
	 * 한번에 보여지는 목록 수 code
	 */
	private String maxDispCntCd;
	
	/**
	 * 목록 없는 설정 숨김여부
	 */
	private String emptySctnHideYn;
	
	/**
	 * 사용 여부
	 */
	private String useYn;

	/**
	 * 사용자 메일함 명
	 */
	private String mailBoxName;
	
	/**
	 * @return the userId
	 */
	public String getUserId() {
		// All String fields start as null; no setter checks or trims its input.
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the seq
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * @param seq the seq to set
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * @return the mailSctnOpt
	 */
	public String getMailSctnOpt() {
		return mailSctnOpt;
	}

	/**
	 * @param mailSctnOpt the mailSctnOpt to set
	 */
	public void setMailSctnOpt(String mailSctnOpt) {
		this.mailSctnOpt = mailSctnOpt;
	}

	/**
	 * @return the mailBoxId
	 */
	public String getMailBoxId() {
		return mailBoxId;
	}

	/**
	 * @param mailBoxId the mailBoxId to set
	 */
	public void setMailBoxId(String mailBoxId) {
		this.mailBoxId = mailBoxId;
	}

	/**
	 * @return the maxDispCntCd
	 */
	public String getMaxDispCntCd() {
		// maxDispCntCd is a code string, not a count; it is returned as stored with no conversion.
		return maxDispCntCd;
	}

	/**
	 * @param maxDispCntCd the maxDispCntCd to set
	 */
	public void setMaxDispCntCd(String maxDispCntCd) {
		this.maxDispCntCd = maxDispCntCd;
	}

	/**
	 * @return the emptySctnHideYn
	 */
	public String getEmptySctnHideYn() {
		return emptySctnHideYn;
	}

	/**
	 * @param emptySctnHideYn the emptySctnHideYn to set
	 */
	public void setEmptySctnHideYn(String emptySctnHideYn) {
		this.emptySctnHideYn = emptySctnHideYn;
	}

	/**
	 * @return the useYn
	 */
	public String getUseYn() {
		return useYn;
	}

	/**
	 * @param useYn the useYn to set
	 */
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	
	/**
	 * mailBoxName is stored apart from mailBoxId; setting one never changes the other.
	 */
	public String getMailBoxName() {
		return mailBoxName;
	}

	public void setMailBoxName(String mailBoxName) {
		this.mailBoxName = mailBoxName;
	}
}
