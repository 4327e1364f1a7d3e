/*
 * Declares the read-only view of a signed-in user kept in the HTTP session: identity, company,
 * department and position, locale and time zone, theme choices, admin flags and further profile
 * attributes. It extends Serializable so implementations can be stored and serialized with the
 * session. XClickUser implements it and adds the setters and the session binding callbacks.
 */
package mirito.xclick.gate;

import mirito.xclick.gw.acl.vo.UserAuthVO;

import java.io.Serializable;
import java.sql.Timestamp;

public interface SessionUser extends Serializable{
	
	String getCompanyId();

	String getCompanyName();

	String getDeptId();

	String getDeptName();

	String getFunctionId();

	String getFunctionName();

	String getUserId();

	String getLoginId();

	boolean isExternalUser();

	String getLocale();

	String getUserLocale();

	String getUserName();

	String getPositionId();

	String getPositionName();

	String getSabun();

	String getSessionId();

	String getPasswd();

	String getUserKind();

	/**
	 * Holds a Y or N string rather than a boolean; XClickUser's field comment gives the meaning of
	 * each letter.
	 */
	String getDupLoginYn();

	int getListCnt();

	String getThemeBgType();

	String getThemeContentType();

	String getThemeTabType();

	String getTokenId();

	String getTimeZone();

	/**
	 * The admin checks are independent flags. XClickUser keeps each in its own boolean, so one
	 * being true implies nothing about the others.
	 */
	boolean isSysAdmin();

	boolean isGwAdmin();

	boolean isCompanyAdmin();

	String getEditType();

	String getAttachType();

	String getRollId();

	String getRollName();

	String getOfcLevelId();

	String getOfcLevelName();

	String getAppTitleName();

	String getRepTitleName();

	UserAuthVO getUserAuthVO();

	int getMPoralListCnt();

	int getMListCnt();

	String getMPoralStyle();

	String getMPageStyle();

	String getMPreviewYn();

	String getDeptType();

	String getCefDeptFullName();

	String getCefDeptUpName();

	String getCef_ssn1();

	String getCef_ssn2();

	String getCef_ipAddress();

	String getCef_businesscategory();

	String getCef_msgYn();

	String getCef_security();

	Timestamp getCef_enterDate();

	String getCef_gender();

	String getCef_homepage();

	String getCef_memo();

	String getCef_docprocdeptid();

	String getCefDeptUpId();

	boolean isEDMSAdmin();

	boolean isEDMSExplorer();

	String getThemeBg_new();

	String getThemeTab_new();

	String getThemeUnit_new();

	String getThemeTop_new();

	String getThemeLeft_new();

	String getThemeFrame_new();

	String getThemeHeader_new();

	String getThemeContent_new();

	String getReloadType();

	String getCompanyLogoFileId();

}
