/*
 * Holds one company's notification settings as one three-character flag string per notification
 * kind, and splits each string into per-channel flags. Each is* accessor reads one character by
 * position; going by the existing comments, position 0 is mail, 1 is mobile and 2 is message. A
 * stored value whose length is not exactly three makes every accessor for that kind return "Y".
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class ComAlarmVO extends BaseVO {
	 
	private static final long serialVersionUID = 2202005109129812774L;

	public ComAlarmVO() {
	}
	
	/**
	 * Sets only the company id; every alarm string keeps its field default.
	 */
	public ComAlarmVO(String companyId) {
		this.companyId = companyId;
	}

	private String companyId = ""; 
	/**
	 * Defaults to all three channels on, while every other kind below starts as "YNN", meaning
	 * only the first position is on.
	 */
	private String mailAlarm = "YYY"; 
	private String appAlarm = "YNN"; 
	private String schAlarm = "YNN"; 
	private String srAlarm = "YNN"; 
	private String copAlarm = "YNN"; 
	private String voteAlarm = "YNN";
	/**
	 * Setters store whatever string they receive; a null here makes the matching is* accessors
	 * throw NullPointerException from length(), so callers must keep these non-null.
	 */
	private String webRuleAlarm = "YNN";
	
	
	
	public String getWebRuleAlarm() {
		return webRuleAlarm;
	}
	
	public void setWebRuleAlarm(String webRuleAlarm) {
		this.webRuleAlarm = webRuleAlarm;
	}
	
	public String getVoteAlarm() {
		return voteAlarm;
	}
	
	public void setVoteAlarm(String voteAlarm) {
		this.voteAlarm = voteAlarm;
	}
	
	public String getCompanyId() {
		return companyId;
	}
	
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	public String getMailAlarm() {
		return mailAlarm;
	}
	
	public void setMailAlarm(String mailAlarm) {
		this.mailAlarm = mailAlarm;
	}
	
	public String getAppAlarm() {
		return appAlarm;
	}
	
	public void setAppAlarm(String appAlarm) {
		this.appAlarm = appAlarm;
	}
	
	public String getSchAlarm() {
		return schAlarm;
	}
	
	public void setSchAlarm(String schAlarm) {
		this.schAlarm = schAlarm;
	}
	
	public String getSrAlarm() {
		return srAlarm;
	}
	
	public void setSrAlarm(String srAlarm) {
		this.srAlarm = srAlarm;
	}
	
	public String getCopAlarm() {
		return copAlarm;
	}
	
	public void setCopAlarm(String copAlarm) {
		this.copAlarm = copAlarm;
	}
	
	// 메일 알림 모바일유무
	public String isMailMobileAlarm() {
		// Only positions 1 and 2 of mailAlarm are read by accessors in this class; position 0 has
		// no is* accessor here.
		return (mailAlarm.length() == 3 ? mailAlarm.substring(1,2) : "Y");
	}
	
	// 메일 알림 메시지유무
	public String isMailMsgAlarm() {
		// substring returns a one-character String rather than a char, so callers compare the
		// result against "Y" or "N" as strings.
		return (mailAlarm.length() == 3 ? mailAlarm.substring(2,3) : "Y");
	}
	
	// 쪽지 알림 메일유무
	public String isAppMailAlarm() {
		// With the default "YNN" this returns "Y", while isAppMobileAlarm and isAppMsgAlarm return
		// "N"; a two-character value such as "YN" or an empty string makes all three return "Y".
		return (appAlarm.length() == 3 ? appAlarm.substring(0,1) : "Y");
	}
	
	// 쪽지 알림 모바일유무
	public String isAppMobileAlarm() {
		return (appAlarm.length() == 3 ? appAlarm.substring(1,2) : "Y");
	}
	
	// 쪽지 알림 메시지유무
	public String isAppMsgAlarm() {
		return (appAlarm.length() == 3 ? appAlarm.substring(2,3) : "Y");
	}
	
	// 일정 알림 메일유무
	public String isSchMailAlarm() {
		return (schAlarm.length() == 3 ? schAlarm.substring(0,1) : "Y");
	}
	
	// 일정 알림 모바일유무
	public String isSchMobileAlarm() {
		return (schAlarm.length() == 3 ? schAlarm.substring(1,2) : "Y");
	}
	
	// 일정 알림 메시지유무
	public String isSchMsgAlarm() {
		return (schAlarm.length() == 3 ? schAlarm.substring(2,3) : "Y");
	}
	
	// 담당자 알림 메일유무
	public String isSrMailAlarm() {
		return (srAlarm.length() == 3 ? srAlarm.substring(0,1) : "Y");
	}
	
	// 담당자 알림 모바일유무
	public String isSrMobileAlarm() {
		return (srAlarm.length() == 3 ? srAlarm.substring(1,2) : "Y");
	}
	
	// 담당자 알림 메시지유무
	public String isSrMsgAlarm() {
		return (srAlarm.length() == 3 ? srAlarm.substring(2,3) : "Y");
	}
	
	// 부서공유 알림 메일유무
	public String isCopMailAlarm() {
		return (copAlarm.length() == 3 ? copAlarm.substring(0,1) : "Y");
	}
	
	// 부서공유 알림 모바일유무
	public String isCopMobileAlarm() {
		return (copAlarm.length() == 3 ? copAlarm.substring(1,2) : "Y");
	}
	
	// 부서공유 알림 메시지유무
	public String isCopMsgAlarm() {
		return (copAlarm.length() == 3 ? copAlarm.substring(2,3) : "Y");
	}

	// 투표 알림 메일유무
	public String isVoteMailAlarm() {
		return (voteAlarm.length() == 3 ? voteAlarm.substring(0,1) : "Y");
	}
	
	// 투표 알림 모바일유무
	public String isVoteMobileAlarm() {
		return (voteAlarm.length() == 3 ? voteAlarm.substring(1,2) : "Y");
	}
	
	// 투표 알림 메시지유무
	public String isVoteMsgAlarm() {
		return (voteAlarm.length() == 3 ? voteAlarm.substring(2,3) : "Y");
	}
	
	// 규정 알림 메일유무
	public String isWebRuleMailAlarm() {
		return (webRuleAlarm.length() == 3 ? webRuleAlarm.substring(0,1) : "Y");
	}
	
	// 규정 알림 모바일유무
	public String isWebRuleMobileAlarm() {
		return (webRuleAlarm.length() == 3 ? webRuleAlarm.substring(1,2) : "Y");
	}
	
	// 규정 알림 메시지유무
	public String isWebRuleMsgAlarm() {
		return (webRuleAlarm.length() == 3 ? webRuleAlarm.substring(2,3) : "Y");
	}
}
