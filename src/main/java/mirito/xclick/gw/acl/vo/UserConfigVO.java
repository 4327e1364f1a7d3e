/*
 * Holds one user's stored settings as plain get/set properties: login failures, login and logout
 * times, password expiry, mail forwarding, capacities, list size, locale, time zone, editor,
 * attachment and reload types, and company id. dupLoginYn defaults to "Y", reloadType to "A" and
 * companyId to empty. The other references start null and the numbers start at zero. getLocale and
 * setLocale override BaseVO members, so code holding a BaseVO reference reads and writes this
 * class's own locale field.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;
import java.util.Date;

public class UserConfigVO extends BaseVO {

	private String userId;

	private String forwardEmail;

	private int loginFailCnt;

	private int emailCapacity;
	
	private int attachCapacity;
	
	/**
	 * Holds a java.util.Date, while the login and logout times use java.sql.Timestamp, a Date
	 * subclass that also keeps nanoseconds.
	 */
	private Date passwdExpireDate;

	/**
	 * Starts as "Y". The setter stores any string it is given, including null.
	 */
	private String dupLoginYn = "Y";

	private int listCnt;

	private String locale;

	private String timeZone;

	private String editType;

	private String attachType;

	private String reloadType = "A";

	private Timestamp lastLoginDate;

	private Timestamp lastLogoutDate;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDupLoginYn() {
		return dupLoginYn;
	}

	public void setDupLoginYn(String dupLoginYn) {
		this.dupLoginYn = dupLoginYn;
	}

	public String getForwardEmail() {
		return forwardEmail;
	}

	public void setForwardEmail(String forwardEmail) {
		this.forwardEmail = forwardEmail;
	}

	public int getListCnt() {
		return listCnt;
	}

	public void setListCnt(int listCnt) {
		this.listCnt = listCnt;
	}

	public int getLoginFailCnt() {
		return loginFailCnt;
	}

	public void setLoginFailCnt(int loginFailCnt) {
		this.loginFailCnt = loginFailCnt;
	}

	public int getEmailCapacity() {
		return emailCapacity;
	}

	public void setEmailCapacity(int emailCapacity) {
		this.emailCapacity = emailCapacity;
	}

	public int getAttachCapacity() {
		return attachCapacity;
	}

	public void setAttachCapacity(int attachCapacity) {
		this.attachCapacity = attachCapacity;
	}

	public Date getPasswdExpireDate() {
		return passwdExpireDate;
	}

	public void setPasswdExpireDate(Date passwdExpireDate) {
		this.passwdExpireDate = passwdExpireDate;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getEditType() {
		return editType;
	}

	public void setEditType(String editType) {
		this.editType = editType;
	}

	public String getAttachType() {
		return attachType;
	}

	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}

	public String getReloadType() {
		return reloadType;
	}

	public void setReloadType(String reloadType) {
		this.reloadType = reloadType;
	}

	public Timestamp getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(Timestamp lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public Timestamp getLastLogoutDate() {
		return lastLogoutDate;
	}

	public void setLastLogoutDate(Timestamp lastLogoutDate) {
		this.lastLogoutDate = lastLogoutDate;
	}

	/**
	 * Although declared after the accessors, this field is still initialised to empty when the
	 * object is built, before any setter can run.
	 */
	private String companyId = "";

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
