/*
 * Holds a signed-in user's profile as an HTTP session attribute and keeps login records and
 * session registries in step with it. When the container binds it to a session, valueBound builds
 * a login record with makeLoginVO and hands it to GateService. It then registers the session with
 * SessionManager, and for X and L tokens it also maps the user id to the session id. valueUnbound
 * does the reverse when the object is removed. Both callbacks read the stored fields, so userId,
 * tokenType, sessionId, loginIp and the organisation ids must be set before the object goes into
 * the session.
 */
package mirito.xclick.gate;

import mirito.framework.BaseVO;
import mirito.framework.listener.XClickStartServlet;
import mirito.xclick.gate.service.GateService;
import mirito.xclick.gate.service.SessionManager;
import mirito.xclick.gate.vo.LoginVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.utils.DateUtils;

import java.sql.Timestamp;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

public class XClickUser extends BaseVO implements SessionUser, HttpSessionBindingListener {

	/**
	 * Fixed value so that sessions the container serializes can still be read back by this class.
	 */
	private static final long serialVersionUID = -6732786606161084845L;

	private static final transient Logger log = Logger.getLogger(XClickUser.class.getName());

	/**
	 * valueBound registers the session with SessionManager under this key. Removal in valueUnbound
	 * uses the container's session id instead, so this field should hold that same id.
	 */
	private String sessionId;
	private String tokenId;
	private String userId;
	private String loginId;
	private String userName;
	private String sabun;

	private String companyId;
	private String companyName;
	private String deptId;
	private String deptName;
	private String positionId;
	private String positionName;
	private String functionId;
	private String functionName;

	private String locale;
	private String userLocale;
	private String passwd;
	private String timeZone;

	/**
	 * Copied into each login record by makeLoginVO; nothing else in this class reads it.
	 */
	private String loginIp;
	/**
	 * valueBound compares this with X and L through tokenType.equals, so it must be non-null
	 * whenever the object is bound without the except key.
	 */
	private String tokenType;
	private boolean isSysAdmin;
	private boolean isGwAdmin;
	private boolean isCompanyAdmin;
	private String editType;
	private String attachType;
	private String reloadType;
	private String rollId;
	private String rollName;
	private String ofcLevelId;
	private String ofcLevelName;
	private String appTitleName;
	private String repTitleName;

	/**
	 * Carried unchanged into every LoginVO built by makeLoginVO.
	 */
	private int loginFailCnt;

	private UserAuthVO userAuthVO;
	private int listCnt;

	private boolean isExternalUser; // 임시사용자 여부

	// 테마정보
	private String themeBgType = "";
	/**
	 * Theme strings start as empty strings, so getters return "" rather than null until a setter
	 * runs. A setter given null replaces that default.
	 */
	private String themeContentType = "";
	private String themeTabType = "";

	//New Theme 정보
	private String themeBg_new = "";
	private String themeTab_new = "";
	private String themeUnit_new = "";
	private String themeTop_new = "";
	private String themeLeft_new = "";
	private String themeFrame_new = "";
	private String themeHeader_new = "";
	private String themeContent_new = "";

	private String userKind = "";

	/** 중복 로그인여부(Y: 중복로그인시 모두 허용, N: 중복로그인 허용안함) */
	private String dupLoginYn = "";

	/**
	 * These int counts start at 0 and the M-prefixed strings at null, unlike most string fields
	 * here, which start as "".
	 */
	private int MPoralListCnt ;
	private int MListCnt ;
	private String MPoralStyle;
	private String MPageStyle;
	private String MPreviewYn;

	/**
	 * deptType and the cef_ string fields start as "". cef_enterDate is the exception, so
	 * getCef_enterDate returns null until set.
	 */
	private String deptType = "";
	private String cefDeptFullName = "";
	private String cefDeptUpName = "";
	private String cef_ssn1 = "";
	private String cef_ssn2 = "";
	private String cef_ipAddress = "";
	private String cef_businesscategory = "";
	private String cef_msgYn = "";
	private String cef_security = "";
	private Timestamp cef_enterDate;
	private String cef_gender = "";
	private String cef_homepage = "";
	private String cef_memo = "";
	private String cef_docprocdeptid = "";

	private String cefDeptUpId = "";

	private boolean isEDMSAdmin;
	private boolean isEDMSExplorer;

	private String companyLogoFileId ="";

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSabun() {
		return sabun;
	}

	public void setSabun(String sabun) {
		this.sabun = sabun;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getLocale() {
		return locale;
	}

	/**
	 * locale and userLocale are separate fields; setting one never changes the other.
	 */
	public void setLocale (String locale) {
		this.locale = locale;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public int getListCnt() {
		return listCnt;
	}

	public void setListCnt(int listCnt) {
		this.listCnt = listCnt;
	}

	public boolean isExternalUser() {
		return isExternalUser;
	}

	/**
	 * The boolean property is externalUser while the field is isExternalUser. This setter and
	 * isExternalUser() both work on that one field.
	 */
	public void setExternalUser(boolean isExternalUser) {
		this.isExternalUser = isExternalUser;
	}

	public String getThemeBgType() {
		return themeBgType;
	}

	public String getThemeContentType() {
		return themeContentType;
	}

	public String getThemeTabType() {
		return themeTabType;
	}

	public void setThemeBgType(String themeBgType) {
		this.themeBgType = themeBgType;
	}

	public void setThemeContentType(String themeContentType) {
		this.themeContentType = themeContentType;
	}

	public void setThemeTabType(String themeTabType) {
		this.themeTabType = themeTabType;
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	public String getDupLoginYn() {
		return dupLoginYn;
	}

	/**
	 * Stored as given with no check on the value. Until it is called, getDupLoginYn returns "".
	 */
	public void setDupLoginYn(String dupLoginYn) {
		this.dupLoginYn = dupLoginYn;
	}

	/**
	 * 세션에 로그인 정보 등록
	 */
	public void valueBound(HttpSessionBindingEvent session) {

		// This check runs before anything else. Code that sets this attribute on the session
		// before binding the user therefore suppresses the login record and both SessionManager
		// registrations. Any non-null value counts.
		if (session.getSession().getAttribute(GateConstants.SESSION_BOUND_EXCEPT_KEY) != null) {
			return;
		}

		LoginVO loginVO = makeLoginVO();
		// makeLoginVO leaves the session id unset, so it is filled from the container's session
		// here.
		loginVO.setSessionId(session.getSession().getId());
		// The record goes to GateService before the SessionManager registrations, so an exception
		// thrown there leaves the session unregistered.
		GateService.setSessionBoundInfo(loginVO);

		// Keyed by the sessionId field, not by the container's id used just above.
		SessionManager.setSession(this.getSessionId(), session.getSession());

		// A null tokenType throws NullPointerException here, after the record and the session
		// registration above have already been made. O and T tokens skip the user-to-session
		// mapping.
		if (tokenType.equals(GateConstants.TOKEN_TYPE_XCLICK) || tokenType.equals(GateConstants.TOKEN_TYPE_LINK)) {
			// Stores the user id with the container's session id, the same pair valueUnbound later
			// passes to removeUserSession.
			SessionManager.setUserSession(this.getUserId(), session.getSession().getId());
		}
	}

	/**
	 * The servlet container calls this when the object is removed from its session, including on
	 * invalidation or timeout. Unlike valueBound it has no except-key check, so a user bound while
	 * that attribute was set still produces an unbind record and removal calls.
	 */
	public void valueUnbound(HttpSessionBindingEvent session) {

		// While XClickStartServlet.isRunning() returns false, no record is written and neither
		// SessionManager registry is touched.
		if( XClickStartServlet.isRunning() == false ) {
			return;
		}

		// Builds a fresh record stamped with the current time, from the same fields that were used
		// at bind time.
		LoginVO loginVO = makeLoginVO();
		loginVO.setSessionId(session.getSession().getId());
		// 임시 사용자는 세션 해제 이력을 남기지 않음
		if(!"xclick_temporaryuser".equals(loginVO.getUserId())){
			GateService.setSessionUnBoundInfo(loginVO);
		}

		// Removed by the container's session id, while valueBound stored it under the sessionId
		// field.
		SessionManager.removeSession(session.getSession().getId());

		// Called for every token type, including O and T sessions that valueBound never mapped.
		SessionManager.removeUserSession(this.getUserId(), session.getSession().getId());
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @return the loginVO
	 */
	public LoginVO makeLoginVO() {
		// Copies the identity, organisation, IP and token fields into a new LoginVO and leaves the
		// session id to the caller. Both login and logout dates get the current time on each call,
		// so a record built at unbind time carries the unbind moment in both.
		LoginVO loginVO = new LoginVO();

		loginVO.setUserId(userId);
		loginVO.setLoginIp(loginIp);
		loginVO.setCompanyId(companyId);
		loginVO.setDeptId(deptId);
		loginVO.setPositionId(positionId);
		loginVO.setFunctionId(functionId);
		loginVO.setTokenId(tokenId);
		loginVO.setTokenType(tokenType);

		loginVO.setLoginDate(DateUtils.getCurTimestamp());
		loginVO.setLogoutDate(DateUtils.getCurTimestamp());
		loginVO.setLoginFailCnt(loginFailCnt);

		return loginVO;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public boolean isSysAdmin() {
		return isSysAdmin;
	}

	public void setSysAdmin(boolean isSysAdmin) {
		this.isSysAdmin = isSysAdmin;
	}

	public boolean isGwAdmin() {
		return isGwAdmin;
	}

	public void setGwAdmin(boolean isGwAdmin) {
		this.isGwAdmin = isGwAdmin;
	}

	public boolean isCompanyAdmin() {
		return isCompanyAdmin;
	}

	public void setCompanyAdmin(boolean isCompanyAdmin) {
		this.isCompanyAdmin = isCompanyAdmin;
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

	public String getRollId() {
		return rollId;
	}

	public void setRollId(String rollId) {
		this.rollId = rollId;
	}

	public String getRollName() {
		return rollName;
	}

	public void setRollName(String rollName) {
		this.rollName = rollName;
	}

	public String getOfcLevelId() {
		return ofcLevelId;
	}

	public void setOfcLevelId(String ofcLevelId) {
		this.ofcLevelId = ofcLevelId;
	}

	public String getOfcLevelName() {
		return ofcLevelName;
	}

	public void setOfcLevelName(String ofcLevelName) {
		this.ofcLevelName = ofcLevelName;
	}

	public String getAppTitleName() {
		return appTitleName;
	}

	public void setAppTitleName(String appTitleName) {
		this.appTitleName = appTitleName;
	}

	public UserAuthVO getUserAuthVO() {
		return userAuthVO;
	}

	/**
	 * Stores the reference itself, so later changes made through getUserAuthVO() are seen by every
	 * reader of this session user.
	 */
	public void setUserAuthVO(UserAuthVO userAuthVO) {
		this.userAuthVO = userAuthVO;
	}

	public String getRepTitleName() {
		return repTitleName;
	}

	public void setRepTitleName(String repTitleName) {
		this.repTitleName = repTitleName;
	}

	public String getUserLocale() {
		return userLocale;
	}

	public void setUserLocale (String userLocale) {
		this.userLocale = userLocale;
	}

	public int getLoginFailCnt() {
		return loginFailCnt;
	}

	/**
	 * The count set here goes into each LoginVO built afterwards; records already built keep their
	 * old value.
	 */
	public void setLoginFailCnt(int loginFailCnt) {
		this.loginFailCnt = loginFailCnt;
	}

	public int getMPoralListCnt() {
		return MPoralListCnt;
	}

	public int getMListCnt() {
		return MListCnt;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the assignment
	 * needs no this prefix.
	 */
	public void setMPoralListCnt(int mPoralListCnt) {
		MPoralListCnt = mPoralListCnt;
	}

	public void setMListCnt(int mListCnt) {
		MListCnt = mListCnt;
	}
	public String getMPoralStyle() {
		return MPoralStyle;
	}
	public void setMPoralStyle(String mPoralStyle) {
		MPoralStyle = mPoralStyle;
	}
	public String getMPageStyle() {
		return MPageStyle;
	}
	public void setMPageStyle(String mPageStyle) {
		MPageStyle = mPageStyle;
	}
	public String getMPreviewYn() {
		return MPreviewYn;
	}
	public void setMPreviewYn(String mPreviewYn) {
		MPreviewYn = mPreviewYn;
	}
	public String getDeptType() {
		return deptType;
	}
	public void setDeptType(String deptType) {
		this.deptType = deptType;
	}
	public String getCefDeptFullName() {
		return cefDeptFullName;
	}
	public void setCefDeptFullName(String cefDeptFullName) {
		this.cefDeptFullName = cefDeptFullName;
	}
	public String getCefDeptUpName() {
		return cefDeptUpName;
	}
	public void setCefDeptUpName(String cefDeptUpName) {
		this.cefDeptUpName = cefDeptUpName;
	}
	public String getCef_ssn1() {
		return cef_ssn1;
	}
	public void setCef_ssn1(String cef_ssn1) {
		this.cef_ssn1 = cef_ssn1;
	}
	public String getCef_ssn2() {
		return cef_ssn2;
	}
	public void setCef_ssn2(String cef_ssn2) {
		this.cef_ssn2 = cef_ssn2;
	}
	public String getCef_ipAddress() {
		return cef_ipAddress;
	}
	public void setCef_ipAddress(String cef_ipAddress) {
		this.cef_ipAddress = cef_ipAddress;
	}
	public String getCef_businesscategory() {
		return cef_businesscategory;
	}
	public void setCef_businesscategory(String cef_businesscategory) {
		this.cef_businesscategory = cef_businesscategory;
	}
	public String getCef_msgYn() {
		return cef_msgYn;
	}
	public void setCef_msgYn(String cef_msgYn) {
		this.cef_msgYn = cef_msgYn;
	}
	public String getCef_security() {
		return cef_security;
	}
	public void setCef_security(String cef_security) {
		this.cef_security = cef_security;
	}
	public Timestamp getCef_enterDate() {
		return cef_enterDate;
	}
	public void setCef_enterDate(Timestamp cef_enterDate) {
		this.cef_enterDate = cef_enterDate;
	}
	public String getCef_gender() {
		return cef_gender;
	}
	public void setCef_gender(String cef_gender) {
		this.cef_gender = cef_gender;
	}
	public String getCef_homepage() {
		return cef_homepage;
	}
	public void setCef_homepage(String cef_homepage) {
		this.cef_homepage = cef_homepage;
	}
	public String getCef_memo() {
		return cef_memo;
	}
	public void setCef_memo(String cef_memo) {
		this.cef_memo = cef_memo;
	}
	public String getCef_docprocdeptid() {
		return cef_docprocdeptid;
	}
	public void setCef_docprocdeptid(String cef_docprocdeptid) {
		this.cef_docprocdeptid = cef_docprocdeptid;
	}
	public String getCefDeptUpId() {
		return cefDeptUpId;
	}
	public void setCefDeptUpId(String cefDeptUpId) {
		this.cefDeptUpId = cefDeptUpId;
	}
	public boolean isEDMSAdmin() {
		return isEDMSAdmin;
	}
	public void setEDMSAdmin(boolean isEDMSAdmin) {
		this.isEDMSAdmin = isEDMSAdmin;
	}
	public boolean isEDMSExplorer() {
		return isEDMSExplorer;
	}
	public void setEDMSExplorer(boolean isEDMSExplorer) {
		this.isEDMSExplorer = isEDMSExplorer;
	}
	public String getThemeBg_new() {
		return themeBg_new;
	}
	public void setThemeBg_new(String themeBg_new) {
		this.themeBg_new = themeBg_new;
	}
	public String getThemeTab_new() {
		return themeTab_new;
	}
	public void setThemeTab_new(String themeTab_new) {
		this.themeTab_new = themeTab_new;
	}
	public String getThemeUnit_new() {
		return themeUnit_new;
	}
	public void setThemeUnit_new(String themeUnit_new) {
		this.themeUnit_new = themeUnit_new;
	}
	public String getThemeTop_new() {
		return themeTop_new;
	}
	public void setThemeTop_new(String themeTop_new) {
		this.themeTop_new = themeTop_new;
	}
	public String getThemeLeft_new() {
		return themeLeft_new;
	}
	public void setThemeLeft_new(String themeLeft_new) {
		this.themeLeft_new = themeLeft_new;
	}
	public String getThemeFrame_new() {
		return themeFrame_new;
	}
	public void setThemeFrame_new(String themeFrame_new) {
		this.themeFrame_new = themeFrame_new;
	}
	public String getThemeHeader_new() {
		return themeHeader_new;
	}
	public void setThemeHeader_new(String themeHeader_new) {
		this.themeHeader_new = themeHeader_new;
	}
	public String getThemeContent_new() {
		return themeContent_new;
	}
	public void setThemeContent_new(String themeContent_new) {
		this.themeContent_new = themeContent_new;
	}
	public String getCompanyLogoFileId() {
		return companyLogoFileId;
	}
	/**
	 * Like the other string fields initialised to "", this returns "" until set, and afterwards
	 * returns whatever value is given, null included.
	 */
	public void setCompanyLogoFileId(String companyLogoFileId) {
		this.companyLogoFileId = companyLogoFileId;
	}
}
