/*
 * Value object for one localized message, identified by msgId together with locale. Its string
 * fields start empty, except useYn, which starts as "Y".
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

/**
 * 다국어 메시지 한 건(메시지ID + locale). 메시지ID는 "시스템구분-일련번호" 형식이다.
 */
@SuppressWarnings("serial")
public class MsgVO extends BaseVO {
	/**
	 * Holds the whole system-type-plus-sequence id, while sysType is stored separately; nothing
	 * here keeps the two consistent.
	 */
	private String msgId = "";
	private String locale = "";
	private String sysType = "";
	private String msgType = "";
	private String msg = "";
	/**
	 * Starts as "Y", so a new message reads as in use unless a caller sets another value.
	 */
	private String useYn = "Y";

	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	/**
	 * BaseVO의 접근자 대신 메시지 자신의 locale 필드를 읽고 쓴다.
	 */
	@Override
	public String getLocale() {
		return locale;
	}
	@Override
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getSysType() {
		return sysType;
	}
	public void setSysType(String sysType) {
		this.sysType = sysType;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
}
