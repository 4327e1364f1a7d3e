/*
 * Carries one organization's identity and lookup options between layers: its id, id type and name,
 * whether sub-units are included, two existence flags, per-locale resources keyed by locale
 * string, a list of member entries and mail settings. String fields start as empty strings rather
 * than null, so their getters return "" until set, while the map and list stay null until their
 * setters run.
 */
package mirito.xclick.gw.common.vo;

import mirito.framework.BaseVO;
import mirito.xclick.gw.sys.vo.ResourceVO;

import java.util.List;
import java.util.Map;

public class OrgInfoVO extends BaseVO {

	/**
	 * The two accepted values of userOrgIdKind; the setter itself does not check what it is given.
	 */
	public static final String USER_ID_TYPE_LOGINID = "LOGIN_ID";
	public static final String USER_ID_TYPE_USERID = "USER_ID";
	
	private String orgIdType = "";
	private String orgId = "";
	private String orgName = "";
	/**
	 * Defaults to "Y" so sub-units are included unless a caller sets otherwise.
	 */
	private String subIncludeYn = "Y";
	/**
	 * Both existence flags start true and only change through their setters.
	 */
	private boolean isExist = true;
	private boolean isSingleExist = true;
	private Map<String,ResourceVO> orgLocaleResource;
	private List<OrgUserListVO> orgUserList;
	private String mailEmail = "";
	private String mailRcvType = "";
	private String loginId = "";
	private String userOrgIdKind = USER_ID_TYPE_LOGINID;
	
	public String getOrgIdType() {
		return orgIdType;
	}

	public void setOrgIdType(String orgIdType) {
		this.orgIdType = orgIdType;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getMailRcvType() {
		return mailRcvType;
	}

	public void setMailRcvType(String mailRcvType) {
		this.mailRcvType = mailRcvType;
	}

	/**
	 * Looks up one locale's resource in the map; setOrgLocaleResource must run first, because
	 * until then the map is null and this call throws NullPointerException.
	 */
	public ResourceVO getOrgLocaleResource(String locale){
		return orgLocaleResource.get(locale);
	}	
	
	public Map<String,ResourceVO> getOrgLocaleResource() {
		return orgLocaleResource;
	}

	public void setOrgLocaleResource(Map<String,ResourceVO> orgLocaleResource) {
		this.orgLocaleResource = orgLocaleResource;
	}

	public List<OrgUserListVO> getOrgUserList() {
		return orgUserList;
	}

	public void setOrgUserList(List<OrgUserListVO> orgUserList) {
		this.orgUserList = orgUserList;
	}

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public boolean isSingleExist() {
		return isSingleExist;
	}

	public void setSingleExist(boolean isSingleExist) {
		this.isSingleExist = isSingleExist;
	}

	public String getMailEmail() {
		return mailEmail;
	}

	public void setMailEmail(String mailEmail) {
		this.mailEmail = mailEmail;
	}

	public String getSubIncludeYn() {
		return subIncludeYn;
	}

	public void setSubIncludeYn(String subIncludeYn) {
		this.subIncludeYn = subIncludeYn;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUserOrgIdKind() {
		return userOrgIdKind;
	}

	public void setUserOrgIdKind(String userOrgIdKind) {
		this.userOrgIdKind = userOrgIdKind;
	}

}
