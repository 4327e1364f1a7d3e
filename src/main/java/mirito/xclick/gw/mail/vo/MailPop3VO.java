/*
 * Holds one user's remote mail account settings: fetch and SMTP logins, servers and ports, Y/N
 * option flags, and running counters. It also acts as an element for java.util.concurrent delay
 * queues. Password fields keep their stored encoded form; the getDecode methods decrypt them on
 * demand through URLSecure, and toString masks them. equals and hashCode use only userId and
 * email. setDelay must run before the object is queued, because it fixes the absolute start time
 * that getDelay(TimeUnit) and compareTo read.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.URLSecure;

import java.util.Date;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * Description : 원격 메일 수신정보 테이블에 대한 VO클래스
 * </pre>
 */

public class MailPop3VO extends BaseVO  implements Cloneable, Delayed {

  private String userId = "";
	private String email = "";
	private String senderName = "";
	private String pop3ImapType = "";
	private String pop3Id = "";
	private String pop3Passwd = "";
	private String pop3Server = "";
	private int pop3Port = 0;
	/**
	 * Option fields are "Y"/"N" strings rather than booleans, with defaults set here, so a fresh
	 * object already has a definite value for each flag.
	 */
	private String pop3SslYn = "N";
	private String pop3SameUseYn = "Y";
	private String smtpId = "";
	private String smtpPasswd = "";
	private String smtpServer = "";
	private int smtpPort = 0;
	/**
	 * Starts as "AUTO" rather than empty, so an unset connection type is still a concrete value.
	 */
	private String smtpCnnctType = "AUTO";
	private String smtpScrtyYn = "N";
	private String mailBoxId = "";
	private String orgMailSaveYn = "Y";
	private String delSyncYn = "Y";
	private String defaultYn = "N";
	private String companyMailYn = "N";
	/**
	 * The two Date fields stay null until a setter assigns them; toString then prints "null" for
	 * them.
	 */
	private Date lastAccessTime;
	private Date lastFailTime;
	/**
	 * Running totals are long, while the four today counters below are int, and their setters take
	 * int.
	 */
	private long rcvCnt = 0;
	private long delCnt = 0;
	private long failCnt = 0;
	private long accessCnt = 0;
	private int todayRcvCnt = 0;
	private int todayDelCnt = 0;
	private int todayFailCnt = 0;
	private int todayAccessCnt = 0;
	
	/** 스레드 러닝 여부 */
	private boolean isRunning = false;
	/* 편지함명 */
	private String mailBoxName = "";
	
	/**
	 * Description
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Description
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Description
	 * @return the todayRcvCnt
	 */
	public int getTodayRcvCnt() {
		return todayRcvCnt;
	}

	/**
	 * Description
	 * @param todayRcvCnt the todayRcvCnt to set
	 */
	public void setTodayRcvCnt(int todayRcvCnt) {
		this.todayRcvCnt = todayRcvCnt;
	}

	/**
	 * Description
	 * @return the todayFailCnt
	 */
	public int getTodayFailCnt() {
		return todayFailCnt;
	}

	/**
	 * Description
	 * @param todayFailCnt the todayFailCnt to set
	 */
	public void setTodayFailCnt(int todayFailCnt) {
		this.todayFailCnt = todayFailCnt;
	}

	/**
	 * Description
	 * @return the todayDelCnt
	 */
	public int getTodayDelCnt() {
		return todayDelCnt;
	}

	/**
	 * Description
	 * @param todayDelCnt the todayDelCnt to set
	 */
	public void setTodayDelCnt(int todayDelCnt) {
		this.todayDelCnt = todayDelCnt;
	}

	/**
	 * Description
	 * @return the todayAccessCnt
	 */
	public int getTodayAccessCnt() {
		return todayAccessCnt;
	}

	/**
	 * Description
	 * @param todayAccessCnt the todayAccessCnt to set
	 */
	public void setTodayAccessCnt(int todayAccessCnt) {
		this.todayAccessCnt = todayAccessCnt;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public int getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getSmtpPasswd() {
		return smtpPasswd;
	}

	public void setSmtpPasswd(String smtpPasswd) {
		this.smtpPasswd = smtpPasswd;
	}

	public String getSmtpId() {
		return smtpId;
	}

	public void setSmtpId(String smtpId) {
		this.smtpId = smtpId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public long getRcvCnt() {
		return rcvCnt;
	}

	public void setRcvCnt(long rcvCnt) {
		this.rcvCnt = rcvCnt;
	}

	public String getPop3SslYn() {
		return pop3SslYn;
	}

	public void setPop3SslYn(String pop3SslYn) {
		this.pop3SslYn = pop3SslYn;
	}

	public String getPop3Server() {
		return pop3Server;
	}

	public void setPop3Server(String pop3Server) {
		this.pop3Server = pop3Server;
	}

	public String getPop3SameUseYn() {
		return pop3SameUseYn;
	}

	public void setPop3SameUseYn(String pop3SameUseYn) {
		this.pop3SameUseYn = pop3SameUseYn;
	}

	public int getPop3Port() {
		return pop3Port;
	}

	public void setPop3Port(int pop3Port) {
		this.pop3Port = pop3Port;
	}

	public String getPop3Passwd() {
		return pop3Passwd;
	}

	public void setPop3Passwd(String pop3Passwd) {
		this.pop3Passwd = pop3Passwd;
	}

	public String getPop3Id() {
		return pop3Id;
	}

	public void setPop3Id(String pop3Id) {
		this.pop3Id = pop3Id;
	}

	public String getOrgMailSaveYn() {
		return orgMailSaveYn;
	}

	public void setOrgMailSaveYn(String orgMailSaveYn) {
		this.orgMailSaveYn = orgMailSaveYn;
	}

	public long getFailCnt() {
		return failCnt;
	}

	public void setFailCnt(long failCnt) {
		this.failCnt = failCnt;
	}

	/**
	 * Description
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Description
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Description
	 * @return the delSyncYn
	 */
	public String getDelSyncYn() {
		return delSyncYn;
	}

	/**
	 * Description
	 * @param delSyncYn the delSyncYn to set
	 */
	public void setDelSyncYn(String delSyncYn) {
		this.delSyncYn = delSyncYn;
	}

	/**
	 * Description
	 * @return the delCnt
	 */
	public long getDelCnt() {
		return delCnt;
	}

	/**
	 * Description
	 * @param delCnt the delCnt to set
	 */
	public void setDelCnt(long delCnt) {
		this.delCnt = delCnt;
	}

	/**
	 * Description
	 * @return the defaultYn
	 */
	public String getDefaultYn() {
		return defaultYn;
	}

	/**
	 * Description
	 * @param defaultYn the defaultYn to set
	 */
	public void setDefaultYn(String defaultYn) {
		this.defaultYn = defaultYn;
	}

	/**
	 * Description
	 * @return the companyMailYn
	 */
	public String getCompanyMailYn() {
		return companyMailYn;
	}

	/**
	 * Description
	 * @param companyMailYn the companyMailYn to set
	 */
	public void setCompanyMailYn(String companyMailYn) {
		this.companyMailYn = companyMailYn;
	}

	/**
	 * Description
	 * @return the accessCnt
	 */
	public long getAccessCnt() {
		return accessCnt;
	}

	/**
	 * Description
	 * @param accessCnt the accessCnt to set
	 */
	public void setAccessCnt(int accessCnt) {
		this.accessCnt = accessCnt;
	}

	/**
	 * Description
	 * @return the mailBoxId
	 */
	public String getMailBoxId() {
		return mailBoxId;
	}

	/**
	 * Description
	 * @param mailBoxId the mailBoxId to set
	 */
	public void setMailBoxId(String mailBoxId) {
		this.mailBoxId = mailBoxId;
	}
	
	/**
	 * Description
	 * @return the mailBoxName
	 */
	public String getMailBoxName() {
		return mailBoxName;
	}

	/**
	 * Description
	 * @param mailBoxName the mailBoxName to set
	 */
	public void setMailBoxName(String mailBoxName) {
		this.mailBoxName = mailBoxName;
	}

	/**
	 * Builds a multi-line, tab-aligned dump, one "name : value" pair per line, for log output.
	 */
	public String toString(){
		  StringBuilder sb = new StringBuilder();
	    sb.append("\n userId \t\t : ").append(getUserId());
	    sb.append("\n todayRcvCnt \t : ").append(getTodayRcvCnt());
	    sb.append("\n todayFailCnt \t : ").append(getTodayFailCnt());
	    sb.append("\n todayDelCnt \t : ").append(getTodayDelCnt());
	    sb.append("\n todayAccessCnt : ").append(getTodayAccessCnt());
	    sb.append("\n smtpServer \t : ").append(getSmtpServer());
	    sb.append("\n smtpCnnctType  : ").append(getSmtpCnnctType());
	    sb.append("\n smtpCnnctType  : ").append(getSmtpCnnctType());
	    sb.append("\n smtpPort \t\t : ").append(getSmtpPort());
	    // Both password fields are written as a fixed "****" rather than their stored values, so
	    // this output never carries either password.
	    sb.append("\n smtpPasswd \t : ").append("****");
	    sb.append("\n smtpId \t\t : ").append(getSmtpId());
	    sb.append("\n senderName \t : ").append(getSenderName());
	    sb.append("\n rcvCnt \t\t : ").append(getRcvCnt());
	    sb.append("\n pop3SslYn \t : ").append(getPop3SslYn());
	    sb.append("\n pop3Server \t : ").append(getPop3Server());
	    sb.append("\n pop3SameUseYn  : ").append(getPop3SameUseYn());
	    sb.append("\n pop3Port \t\t : ").append(getPop3Port());
	    sb.append("\n pop3Passwd \t : ").append("****");
	    sb.append("\n pop3Id \t\t : ").append(getPop3Id());
	    sb.append("\n orgMailSaveYn  : ").append(getOrgMailSaveYn());
	    sb.append("\n lastFailTime \t : ").append(getLastFailTime());
	    sb.append("\n lastAccessTime : ").append(getLastAccessTime());
	    sb.append("\n failCnt \t\t : ").append(getFailCnt());
	    sb.append("\n email \t\t : ").append(getEmail());
	    sb.append("\n delSyncYn \t : ").append(getDelSyncYn());
	    sb.append("\n delCnt \t\t : ").append(getDelCnt());
	    sb.append("\n defaultYn \t : ").append(getDefaultYn());
	    sb.append("\n companyMailYn  : ").append(getCompanyMailYn());
	    sb.append("\n boxId \t\t : ").append(getMailBoxId());
	    sb.append("\n accessCnt \t : ").append(getAccessCnt());
  	return sb.toString();
  }

	public String getSmtpCnnctType() {
		return smtpCnnctType;
	}

	public void setSmtpCnnctType(String smtpCnnctType) {
		this.smtpCnnctType = smtpCnnctType;
	}

	public String getSmtpScrtyYn() {
		return smtpScrtyYn;
	}

	public void setSmtpScrtyYn(String smtpScrtyYn) {
		this.smtpScrtyYn = smtpScrtyYn;
	}

	public Date getLastAccessTime() {
		return lastAccessTime;
	}

	public void setLastAccessTime(Date lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	public Date getLastFailTime() {
		return lastFailTime;
	}

	public void setLastFailTime(Date lastFailTime) {
		this.lastFailTime = lastFailTime;
	}
  
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy comes from super.clone(), and no field is reassigned afterwards, so whatever
		// copying the superclass does is all the copy gets.
		MailPop3VO cl = (MailPop3VO)super.clone() ;
		
		return cl;
	}

	public String getDecodePop3Passwd(){
    // pop3Passwd holds the encoded form. This decrypts it with a fixed key string and flag, so it
    // only yields the login password if the value was encoded with the same key.
    return URLSecure.decrypt(this.pop3Passwd, "xclick6_passwd", true);
	}
	
	public String getDecodeSmtpPasswd(){
    // Same decryption as getDecodePop3Passwd, applied to smtpPasswd.
    return URLSecure.decrypt(this.smtpPasswd, "xclick6_passwd", true);
	}

	
	@Override
	public boolean equals( Object other )
	{
		// a class only equals another instance of itself
	
		// If the passed in object is not MailPop3VO then return false
		if( !(other instanceof MailPop3VO) ) {
	
			// Any other type, or null, is unequal, since instanceof is false for null.
			return false;
		}
	
		MailPop3VO castOther = (MailPop3VO) other;
		// Two accounts are equal when userId and email both match. Servers, passwords and counters
		// are ignored, so differently configured copies of one account compare equal.
		return userId.equals(castOther.getUserId()) &&
		email.equals(castOther.getEmail()) ;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields equals compares, so equal objects get equal hashes. A null
		// field counts as 0.
		int result = (userId == null) ? 0 : userId.hashCode();
		// Worked example: with userId "a" (hash 97) and email "" (hash 0), the result is 31*97 + 0
		// = 3007.
		return 31 * result + ((email == null) ? 0 : email.hashCode());
	}

	public String getPop3ImapType() {
		return pop3ImapType;
	}

	public void setPop3ImapType(String pop3ImapType) {
		this.pop3ImapType = pop3ImapType;
	}

	/**
	 * A plain, unsynchronized flag. Callers set and read it; nothing in this class changes it.
	 */
	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	/* 지연처리를 위한 메소드 */
  private long startTime = 0;
  private long delay = 0;
  /**
   * Records the relative delay and turns it into an absolute start time in epoch milliseconds.
   * Until this is called, startTime is 0, so getDelay(TimeUnit) is already negative and the object
   * counts as expired at once.
   */
  public void setDelay(long delay){
  		this.delay = delay;
  		// Worked example: setDelay(5000) at clock time 1000 gives startTime 6000.
  		this.startTime = System.currentTimeMillis() + delay;
  }
  
	/* (non-Javadoc)
	 * @see java.util.concurrent.Delayed#compareTo(java.util.concurrent.Delayed)
	 */
	@Override
	public int compareTo(Delayed o) {
        // Orders by absolute start time, earliest first, so a delay queue releases the account due
        // soonest. The argument is cast to MailPop3VO, so comparing against any other Delayed type
        // throws ClassCastException.
        if(this.startTime < ((MailPop3VO)o).startTime){
            return -1;
        }
        if(this.startTime > ((MailPop3VO)o).startTime){
            return 1;
        }
        // Equal start times rank the same, even for different accounts.
        return 0;
	}

	/**
	 * Description
	 * @return the delay
	 */
	public long getDelay(){
		
		// Returns the relative delay last passed to setDelay, not the time remaining. For the
		// remaining time, use getDelay(TimeUnit).
		return this.delay;
	}
  /* (non-Javadoc)
	 * @see java.util.concurrent.Delayed#getDelay(java.util.concurrent.TimeUnit)
	 */
	@Override
	public long getDelay(TimeUnit unit) {
        // Remaining time is the start time minus the current clock, so it falls below zero once
        // the start time has passed. Delay queues treat a value at or below zero as ready.
        long diff = startTime - System.currentTimeMillis();
        // Converts from milliseconds to the caller's unit, truncating. Example: startTime 6000 at
        // clock 4000 gives diff 2000, so TimeUnit.SECONDS returns 2; at clock 4500 the diff of
        // 1500 returns 1.
        return unit.convert(diff, TimeUnit.MILLISECONDS);
	}



}
