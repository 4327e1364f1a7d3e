/*
 * Holds one user's mail preferences, each starting from a field default, for example BASIC for
 * afterSendType, MOVESPAM for spamDelType and -1 for autoDelDelay. Four getters repair an empty
 * value by writing a fallback into the field before returning it, so reading can change the
 * object. toString goes through those getters and therefore applies the same repair.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.StringUtils;

/**
 * 메일 사용자 환경설정 테이블 VO 클래스
 */
public class MailUserConfigVO extends BaseVO {
	
	/**
	 * 사용자 ID
	 */
	private String userId="";
	
	/**
	 * 전달 이메일 주소
	 */
	private String forwardEmail="";
	
	/**
	 * 메일 쓰기 팝업 사용 여부
	 */
	private String mailWritePopYn="N";
	
	/**
	 * 메일 제목 제한 여부
	 */
	private String mailTitleLimitYn="Y";
	
	/**
	 * 기본 서명 ID
	 */
	private String defaultSignatureId="";
	
	/**
	 * 보낸 후 옵션 타입
	 */
	private String afterSendType="BASIC";

	/** 스팸 메일 삭제 타입 */
	private String spamDelType = "MOVESPAM";
	
	/**
	 * 자동 삭제일
	 */
	private String autoDelDelay="-1";
	
	/**
	 * 미리보기 기능 사용 여부
	 */
	private String preViewUseYn="Y";

	/** 주소 자동완성 사용 여부 */
	private String autoCompletionYn = "Y";
	
	/** 메일 수신확인 사용 여부 */
	private String rcvViewYn = "N";
	
	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
		
	public String getPreViewUseYn() {
		// Whatever StringUtils.isEmpty treats as empty is replaced by Y and kept, so later reads
		// return Y without checking again.
		if(StringUtils.isEmpty(preViewUseYn)){
			preViewUseYn = "Y";
			return preViewUseYn;
		}else{
			return preViewUseYn;
		}
	}

	public void setPreViewUseYn(String preViewUseYn) {
		this.preViewUseYn = preViewUseYn;
	}
	
	public String getMailWritePopYn() {
		// The fallback here is Y, while the field starts as N, so a config whose value was set to
		// empty reads back as Y rather than the initial N.
		if(StringUtils.isEmpty(mailWritePopYn)){
			mailWritePopYn = "Y";
			return mailWritePopYn;
		}else{
			return mailWritePopYn;
		}
	}

	public void setMailWritePopYn(String mailWritePopYn) {
		this.mailWritePopYn = mailWritePopYn;
	}

	public String getMailTitleLimitYn() {
		// Likewise, the fallback is N even though the field starts as Y.
		if(StringUtils.isEmpty(mailTitleLimitYn)){
			mailTitleLimitYn = "N";
			return mailTitleLimitYn;
		}else{
			return mailTitleLimitYn;
		}
	}

	public void setMailTitleLimitYn(String mailTitleLimitYn) {
		this.mailTitleLimitYn = mailTitleLimitYn;
	}

	public String getForwardEmail() {
		return forwardEmail;
	}

	public void setForwardEmail(String forwardEmail) {
		this.forwardEmail = forwardEmail;
	}

	public String getDefaultSignatureId() {
		return defaultSignatureId;
	}

	public void setDefaultSignatureId(String defaultSignatureId) {
		this.defaultSignatureId = defaultSignatureId;
	}

	/**
	 * Kept as a string and never parsed here; the default of -1 is passed through unchanged.
	 */
	public String getAutoDelDelay() {
		return autoDelDelay;
	}

	public void setAutoDelDelay(String autoDelDelay) {
		this.autoDelDelay = autoDelDelay;
	}
	
	public String getAfterSendType() {
		// An empty value falls back to BASIC, which is the same as the field's initial value.
		if(StringUtils.isEmpty(afterSendType)){
			afterSendType="BASIC";
			return afterSendType;
		}else{
			return afterSendType;
		}
	}

	public void setAfterSendType(String afterSendType) {
		this.afterSendType = afterSendType;
	}
	
	public String getSpamDelType() {
		return spamDelType;
	}

	public void setSpamDelType(String spamDelType) {
		this.spamDelType = spamDelType;
	}

	public String getAutoCompletionYn() {
		return autoCompletionYn;
	}
	public void setAutoCompletionYn(String autoCompletionYn) {
		this.autoCompletionYn = autoCompletionYn;
	}


	public String getRcvViewYn() {
		return rcvViewYn;
	}

	public void setRcvViewYn(String rcvViewYn) {
		this.rcvViewYn = rcvViewYn;
	}

	/**
	 * Calls the repairing getters, so printing can store fallbacks; autoCompletionYn and rcvViewYn
	 * are not listed.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n userId              : ").append(getUserId());
		sb.append("\n spamDelType         : ").append(getSpamDelType());
		sb.append("\n preViewUseYn        : ").append(getPreViewUseYn());
		
		sb.append("\n mailWritePopYn      : ").append(getMailWritePopYn());
		sb.append("\n mailTitleLimitYn     : ").append(getMailTitleLimitYn());
		sb.append("\n forwardEmail        : ").append(getForwardEmail());
		sb.append("\n defaultSignatureId  : ").append(getDefaultSignatureId());
		sb.append("\n autoDelDelay        : ").append(getAutoDelDelay());
		sb.append("\n afterSendType       : ").append(getAfterSendType());

		return sb.toString();
	}

}
