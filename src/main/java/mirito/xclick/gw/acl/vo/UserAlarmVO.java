/*
 * Keeps a user's alarm preferences as one three-character Y/N string per alarm kind, and splits
 * each string into single-character flags through the is... getters. An instance initializer sets
 * the defaults, and the one- and two-argument constructors then overwrite userId and companyId.
 * isNew starts true and changes only through setNew.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class UserAlarmVO extends BaseVO {

	private static final long serialVersionUID = 2202005109129812774L;

	public UserAlarmVO(){}
	
	public UserAlarmVO(String userId){
		this.userId = userId;
	}
	
	public UserAlarmVO(String userId, String companyId){
		this.userId = userId;
		this.companyId = companyId;
	}
	
	private String userId; 
	private String companyId;
	private String mailAlarm;
	private String appAlarm;
	private String schAlarm;
	private String srAlarm;
	private String copAlarm;
	private String voteAlarm;
	private String webRuleAlarm;
	private boolean isNew;
	
	{
		// Instance initializers run before any constructor body, so these defaults apply to all
		// three constructors, and the constructor assignments to userId and companyId replace the
		// empty strings set here.
		this.userId = "";
		this.companyId = "";
		// mailAlarm starts with all three positions Y, while every other kind starts as YNN, with
		// only the first position set.
		this.mailAlarm = "YYY";
		this.appAlarm = "YNN";
		this.schAlarm = "YNN";
		this.srAlarm = "YNN";
		this.copAlarm = "YNN";
		this.voteAlarm = "YNN";
		this.webRuleAlarm = "YNN";
		this.isNew = true;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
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
	public String getVoteAlarm() {
		return voteAlarm;
	}
	public void setVoteAlarm(String voteAlarm) {
		this.voteAlarm = voteAlarm;
	}
	public String getWebRuleAlarm() {
		return webRuleAlarm;
	}
	public void setWebRuleAlarm(String webRuleAlarm) {
		this.webRuleAlarm = webRuleAlarm;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	/**
	 * Reads position 1 of mailAlarm. A string of any length other than 3 yields Y, and a null
	 * mailAlarm throws NullPointerException from length().
	 */
	public String isMailMobileAlarm(){
		return mailAlarm.length() == 3? mailAlarm.substring(1, 2):"Y";
	}
	
	public String isMailMsgAlarm(){
		return mailAlarm.length() == 3? mailAlarm.substring(2, 3):"Y";
	}
	
	/**
	 * Each kind's three getters read positions 0, 1 and 2 respectively, one character at a time
	 * through substring. Example: with the default YNN, isAppMailAlarm gives Y and the mobile and
	 * msg getters give N. With YN the length is not 3, so all three give Y.
	 */
	public String isAppMailAlarm(){
		return appAlarm.length() == 3? appAlarm.substring(0, 1):"Y";
	}
	
	public String isAppMobileAlarm(){
		return appAlarm.length() == 3? appAlarm.substring(1, 2):"Y";
	}
	
	public String isAppMsgAlarm(){
		return appAlarm.length() == 3? appAlarm.substring(2, 3):"Y";
	}
	
	public String isSchMailAlarm(){
		return schAlarm.length() == 3? schAlarm.substring(0, 1):"Y";
	}
	
	public String isSchMobileAlarm(){
		return schAlarm.length() == 3? schAlarm.substring(1, 2):"Y";
	}
	
	public String isSchMsgAlarm(){
		return schAlarm.length() == 3? schAlarm.substring(2, 3):"Y";
	}
	
	public String isSrMailAlarm(){
		return srAlarm.length() == 3? srAlarm.substring(0, 1):"Y";
	}
	
	public String isSrMobileAlarm(){
		return srAlarm.length() == 3? srAlarm.substring(1, 2):"Y";
	}
	
	public String isSrMsgAlarm(){
		return srAlarm.length() == 3? srAlarm.substring(2, 3):"Y";
	}
	
	public String isCopMailAlarm(){
		return copAlarm.length() == 3? copAlarm.substring(0, 1):"Y";
	}
	
	public String isCopMobileAlarm(){
		return copAlarm.length() == 3? copAlarm.substring(1, 2):"Y";
	}
	
	public String isCopMsgAlarm(){
		return copAlarm.length() == 3? copAlarm.substring(2, 3):"Y";
	}
	
	public String isVoteMailAlarm(){
		return voteAlarm.length() == 3? voteAlarm.substring(0, 1):"Y";
	}
	
	public String isVoteMobileAlarm(){
		return voteAlarm.length() == 3? voteAlarm.substring(1, 2):"Y";
	}
	
	public String isVoteMsgAlarm(){
		return voteAlarm.length() == 3? voteAlarm.substring(2, 3):"Y";
	}
	
	public String isWebRuleMailAlarm(){
		return webRuleAlarm.length() == 3? webRuleAlarm.substring(0, 1):"Y";
	}
	
	public String isWebRuleMobileAlarm(){
		return webRuleAlarm.length() == 3? webRuleAlarm.substring(1, 2):"Y";
	}
	
	public String isWebRuleMsgAlarm(){
		return webRuleAlarm.length() == 3? webRuleAlarm.substring(2, 3):"Y";
	}
	
}
