/*
 * Holds the options for an organisation selection popup and carries them between pages as
 * query-string text. setParam reads each option from FormData under a short key, and getParams
 * writes the same options back under the same keys. A page can therefore read its request with
 * setParam and then forward the result of getParams. Flags travel as "Y" values. Strings and
 * numbers are written only when they are non-empty or positive. Only the ap value is URL-encoded;
 * the other strings are appended as they are.
 */
package mirito.xclick.gw.common.data;

import mirito.framework.io.FormData;
import mirito.xclick.bpm.ui.list.util.StringUtils;
import mirito.xclick.gw.common.CommonConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A mutable bean with no validation, so callers set fields freely. What getParams produces depends
 * only on the field values at the moment it is called.
 */
public class OrgParamData
{
	/**
	 * Check-mode codes from 0 to 3. getParams writes ecm only when it is positive, so a mode of
	 * CHECK_SUB_DISBALED (0) produces no ecm entry at all.
	 */
	public static int CHECK_SUB_DISBALED = 0;
    public static int CHECK_SUB_DEFAULT = 1;
    public static int CHECK_INDIVIDUAL = 2;
    public static int CHECK_SUB_ENABLED = 3;

    
	/**
	 * Sent as spj only when it is non-null and non-empty. setParam replaces an exactly empty spj
	 * value with "/common/pop/orgRight.jsp".
	 */
	private String selectPanelJsp;
	
	/**
	 * Starts as "" so that the unconditional dobj entry in getParams has a value even if the field
	 * is never set.
	 */
	private String domObjId = "";
	
	/**
	 * Each show flag adds key=Y only when it is true. The dept flag alone also writes dsh=N when
	 * false.
	 */
	private boolean isDeptShow;
	private boolean isDeptGroupShow;
	private boolean isRoleShow;
	private boolean isUserShow;
	/**
	 * Defaults to CommonConstants.UNITED_ADDR_ORG, so ult is written unless a caller or setParam
	 * replaces it with null or "".
	 */
	private String userListType = CommonConstants.UNITED_ADDR_ORG;
	private boolean isTitleShow;
	private boolean isMyAddrShow;
	private boolean isAddrShow;	
	private boolean isCopGradeShow;
	private boolean isCopGrpShow;
	private boolean isAppShow;
	private boolean isOutRcvShow;
	private boolean isPubRcvShow;
	private boolean isPsnRcvShow;
	private boolean isLdapRcvShow;
	
	/**
	 * Select flags follow the same rule as the show flags: true writes key=Y, and false writes
	 * nothing.
	 */
	private boolean isDeptSelect;
	private boolean isDeptGroupSelect;
	private boolean isRoleSelect;
	private boolean isUserSelect;
	private boolean isTitleSelect;
	private boolean isMyAddrSelect;
	private boolean isAddrSelect;
	private boolean isCopGradeSelect;
	private boolean isCopGrpSelect;
	private boolean isAppSelect;
	private boolean isCompanySelect;
	
	private boolean isMultiSelect;
	
	private String startTreeId;
	
	/**
	 * Both values are emitted only when greater than zero. Zero and negative values are left out
	 * of the query.
	 */
	private int expandCheckMode;
	private int activeCheckLevel;
	
	private String copId;
	
	private String themeMode;
	
	/**
	 * Free text passed through as ap. getParams URL-encodes it in UTF-8 so that & or = inside it
	 * stay part of the single ap value.
	 */
	private String addParam;
	
	/**
	 * Written under the key _tokenid only when StringUtils.isEmpty reports it non-empty.
	 */
	private String tokenId;
	
	private boolean isRcvOrg;
	private boolean isSymbolOrg;
	private boolean isCefDept;
	/**
	 * Same as getParams(String) with no extra text appended.
	 */
	public String getParams() throws UnsupportedEncodingException{
		return  getParams("");
	}

	/**
	 * @param addParams
	 * @throws UnsupportedEncodingException 
	 */
	public  String getParams(String addParams) throws UnsupportedEncodingException
	{
		
		// Every piece starts with "&", and dsh is always written. The result is therefore never
		// empty and always begins with "&", ready to follow an existing query string.
		StringBuffer buf = new StringBuffer();
		 
		if ( selectPanelJsp != null && ! selectPanelJsp.equals("") ) buf.append("&spj=").append(selectPanelJsp);

		// dsh is the only flag written in both states, so a receiver always finds it.
		buf.append( isDeptShow ? "&dsh=Y" : "&dsh=N");
		buf.append( isDeptGroupShow ? "&dgsh=Y" : "");
		buf.append( isRoleShow ? "&rsh=Y" : "");
		buf.append( isUserShow ? "&ush=Y" : "");
		// For example, ult "X" appends "&ult=X"; null or "" appends nothing.
		buf.append( (userListType != null && !userListType.equals("") ) ? new StringBuilder("&ult=").append(userListType).toString() : "");
		buf.append( isTitleShow ? "&titsh=Y" : "");
		buf.append( isMyAddrShow ? "&mash=Y" : "");
		buf.append( isAddrShow ? "&ash=Y" : "");
		
		buf.append( isCopGradeShow ? "&cpsh=Y" : "");
		buf.append( isCopGrpShow ? "&cpgsh=Y" : "");
		buf.append( isAppShow ? "&appsh=Y" : "");
		buf.append( isOutRcvShow ? "&outrcv=Y" : "");
		buf.append( isPubRcvShow ? "&pubrcv=Y" : "");
		buf.append( isPsnRcvShow ? "&psnrcv=Y" : "");
		buf.append( isLdapRcvShow ? "&ldaprcv=Y" : "");
		
		buf.append( isDeptSelect ? "&ds=Y" : "");
		buf.append( isDeptGroupSelect ? "&dgs=Y" : "");
		buf.append( isRoleSelect ? "&rs=Y" : "");
		buf.append( isUserSelect ? "&us=Y" : "");
		buf.append( isTitleSelect ? "&tits=Y" : "");
		buf.append( isMyAddrSelect ? "&mas=Y" : "");
		buf.append( isAddrSelect ? "&as=Y" : "");
		buf.append( isCopGradeSelect ? "&cps=Y" : "");
		buf.append( isCopGrpSelect ? "&cpgs=Y" : "");
		buf.append( isAppSelect   ? "&apps=Y" : "");
		buf.append( isRcvOrg ? "&rcvorg=Y" : "");
		buf.append( isSymbolOrg ? "&symorg=Y" : "");
		buf.append( isCefDept ? "&cefdept=Y" : "");
		
		buf.append( isCompanySelect ? "&cs=Y" : "");
		
		buf.append( isMultiSelect ? "&multi=Y" : "");
		
		// themeMode, startTreeId and copId are appended without encoding, so their values must
		// already be safe inside a query string.
		buf.append( ( themeMode != null && !themeMode.equals("") ) ? "&tmd=".concat(themeMode) : "");
		buf.append( ( startTreeId != null && !startTreeId.equals("") ) ? "&sti=".concat(startTreeId) : "");
		buf.append( ( copId != null && !copId.equals("") ) ? "&cpi=".concat(copId) : "");
		// For example, expandCheckMode 2 appends "&ecm=2", while 0 appends nothing.
		buf.append( ( expandCheckMode > 0 ) ? "&ecm=".concat(String.valueOf(expandCheckMode)) : "");
		buf.append( ( activeCheckLevel > 0 ) ? "&acl=".concat(String.valueOf(activeCheckLevel)) : "");
		buf.append( ( !StringUtils.isEmpty(tokenId) ) ? "&".concat("_tokenid").concat("=").concat(tokenId) : "");
		
		// Always written. A null domObjId is appended by StringBuffer as the text "null".
		buf.append("&dobj=").append(domObjId);
		// A null addParam becomes "", so "&ap=" is always present. For example, "a=1&b=2" becomes
		// "a%3D1%26b%3D2".
		buf.append("&ap=").append(URLEncoder.encode(addParam == null ? "" : addParam, "utf-8"));
		// The caller's text is appended raw and last. It must start with "&" to form separate
		// keys.
		buf.append( ( addParams != null && !addParams.equals("") ) ? addParams : "");
		return buf.toString();
	}
	
	/**
	 * Rebuilds every option from the request using the keys that getParams writes. A boolean
	 * becomes true only when its value equals exactly "Y", so "y" or "true" yields false. Every
	 * field is overwritten, including the userListType default.
	 */
	public void setParam(FormData formdata){
		
		// The default page is used only when spj equals "". Any other value, including whatever
		// getString gives for a missing key, is stored as it is.
		setSelectPanelJsp( "".equals(formdata.getString("spj")) ? "/common/pop/orgRight.jsp" : formdata.getString("spj") );

		setDeptShow("Y".equals(formdata.getString("dsh")));
		setDeptGroupShow("Y".equals(formdata.getString("dgsh")));
		setRoleShow("Y".equals(formdata.getString("rsh"))); 
		setUserShow("Y".equals(formdata.getString("ush"))); 
		// If the form carries an empty ult, getParams later omits ult instead of restoring the
		// default.
		setUserListType(formdata.getString("ult")); 
		setTitleShow("Y".equals(formdata.getString("titsh"))); 
		setMyAddrShow("Y".equals(formdata.getString("mash")));
		setAddrShow("Y".equals(formdata.getString("ash")));
		setCopGradeShow("Y".equals(formdata.getString("cpsh")));
		setCopGrpShow("Y".equals(formdata.getString("cpgsh"))); 
		setAppShow("Y".equals(formdata.getString("appsh")));
		setOutRcvShow("Y".equals(formdata.getString("outrcv"))); 
		setPubRcvShow("Y".equals(formdata.getString("pubrcv")));
		setPsnRcvShow("Y".equals(formdata.getString("psnrcv")));
		setLdapRcvShow("Y".equals(formdata.getString("ldaprcv")));

		setDeptSelect("Y".equals(formdata.getString("ds")));
		setDeptGroupSelect("Y".equals(formdata.getString("dgs")));
		setRoleSelect("Y".equals(formdata.getString("rs"))); 
		setUserSelect("Y".equals(formdata.getString("us")));
		setTitleSelect("Y".equals(formdata.getString("tits")));
		setMyAddrSelect("Y".equals(formdata.getString("mas"))); 
		setAddrSelect("Y".equals(formdata.getString("as")));
		setCopGradeSelect("Y".equals(formdata.getString("cps")));  
		setCopGrpSelect("Y".equals(formdata.getString("cpgs"))); 
		setAppSelect("Y".equals(formdata.getString("apps")));
		setCompanySelect("Y".equals(formdata.getString("cs")));
 
		setMultiSelect("Y".equals(formdata.getString("multi")));
		
		setThemeMode(formdata.getString("tmd"));
		setStartTreeId(formdata.getString("sti"));
		// Numeric options come through FormData.getInt. If the result is 0 or less, getParams will
		// leave these keys out.
		setExpandCheckMode(formdata.getInt("ecm"));
		setActiveCheckLevel(formdata.getInt("acl"));
		setCopId(formdata.getString("cpi"));
		setDomObjId(formdata.getString("dobj"));
		// Stored as received. getParams will encode it again on the next call.
		setAddParam(formdata.getString("ap"));
		
		// The token key uses an underscore prefix, unlike the other short keys.
		setTokenId(formdata.getString("_tokenid"));
		
		// These three flags are written in getParams with the select group but read here last. The
		// key order in the query does not matter to this method.
		setRcvOrg("Y".equals(formdata.getString("rcvorg")));
		setSymbolOrg("Y".equals(formdata.getString("symorg")));
		setCefDept("Y".equals(formdata.getString("cefdept")));
		
	}

	public int getActiveCheckLevel() {
		return activeCheckLevel;
	}

	public void setActiveCheckLevel(int activeCheckLevel) {
		this.activeCheckLevel = activeCheckLevel;
	}

	public int getExpandCheckMode() {
		return expandCheckMode;
	}

	public void setExpandCheckMode(int expandCheckMode) {
		this.expandCheckMode = expandCheckMode;
	}

	public String getSelectPanelJsp() {
		return selectPanelJsp;
	}

	/**
	 * Setting null or "" removes spj from the next getParams result.
	 */
	public void setSelectPanelJsp(String selectPanelJsp) {
		this.selectPanelJsp = selectPanelJsp;
	}

	public String getStartTreeId() {
		return startTreeId;
	}

	public void setStartTreeId(String startTreeId) {
		this.startTreeId = startTreeId;
	}

	public boolean isAddrSelect() {
		return isAddrSelect;
	}

	public void setAddrSelect(boolean addrSelect) {
		isAddrSelect = addrSelect;
	}

	public boolean isAddrShow() {
		return isAddrShow;
	}

	public void setAddrShow(boolean addrShow) {
		isAddrShow = addrShow;
	}

	public boolean isCompanySelect() {
		return isCompanySelect;
	}

	public void setCompanySelect(boolean companySelect) {
		isCompanySelect = companySelect;
	}

	public boolean isDeptGroupShow() {
		return isDeptGroupShow;
	}

	public void setDeptGroupShow(boolean deptGroupShow) {
		isDeptGroupShow = deptGroupShow;
	}

	public boolean isDeptSelect() {
		return isDeptSelect;
	}

	public void setDeptSelect(boolean deptSelect) {
		isDeptSelect = deptSelect;
	}

	public boolean isMultiSelect() {
		return isMultiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		isMultiSelect = multiSelect;
	}

	public boolean isMyAddrSelect() {
		return isMyAddrSelect;
	}

	public void setMyAddrSelect(boolean myAddrSelect) {
		isMyAddrSelect = myAddrSelect;
	}

	public boolean isMyAddrShow() {
		return isMyAddrShow;
	}

	public void setMyAddrShow(boolean myAddrShow) {
		isMyAddrShow = myAddrShow;
	}

	public String getThemeMode() {
		return themeMode;
	}

	public void setThemeMode(String themeMode) {
		this.themeMode = themeMode;
	}
	public boolean isUserSelect() {
		return isUserSelect;
	}
	public void setUserSelect(boolean isUserSelect) {
		this.isUserSelect = isUserSelect;
	}
	public boolean isUserShow() {
		return isUserShow;
	}
	public void setUserShow(boolean isUserShow) {
		this.isUserShow = isUserShow;
	}
	public boolean isRoleShow() {
		return isRoleShow;
	}
	public void setRoleShow(boolean isRoleShow) {
		this.isRoleShow = isRoleShow;
	}
	public boolean isRoleSelect() {
		return isRoleSelect;
	}
	public void setRoleSelect(boolean isRoleSelect) {
		this.isRoleSelect = isRoleSelect;
	}
	public boolean isDeptShow() {
		return isDeptShow;
	}
	public void setDeptShow(boolean isDeptShow) {
		this.isDeptShow = isDeptShow;
	}
	public boolean isAppSelect() {
		return isAppSelect;
	}
	public void setAppSelect(boolean isAppSelect) {
		this.isAppSelect = isAppSelect;
	}
	public boolean isAppShow() {
		return isAppShow;
	}
	public void setAppShow(boolean isAppShow) {
		this.isAppShow = isAppShow;
	}
	public boolean isCopGradeSelect() {
		return isCopGradeSelect;
	}
	public void setCopGradeSelect(boolean isCopGradeSelect) {
		this.isCopGradeSelect = isCopGradeSelect;
	}
	public boolean isCopGradeShow() {
		return isCopGradeShow;
	}
	public void setCopGradeShow(boolean isCopGradeShow) {
		this.isCopGradeShow = isCopGradeShow;
	}
	public boolean isCopGrpSelect() {
		return isCopGrpSelect;
	}
	public void setCopGrpSelect(boolean isCopGrpSelect) {
		this.isCopGrpSelect = isCopGrpSelect;
	}
	public boolean isCopGrpShow() {
		return isCopGrpShow;
	}
	public void setCopGrpShow(boolean isCopGrpShow) {
		this.isCopGrpShow = isCopGrpShow;
	}
	public boolean isTitleShow() {
		return isTitleShow;
	}
	public void setTitleShow(boolean isTitleShow) {
		this.isTitleShow = isTitleShow;
	}
	public boolean isDeptGroupSelect() {
		return isDeptGroupSelect;
	}
	public void setDeptGroupSelect(boolean isDeptGroupSelect) {
		this.isDeptGroupSelect = isDeptGroupSelect;
	}
	public boolean isTitleSelect() {
		return isTitleSelect;
	}
	public void setTitleSelect(boolean isTitleSelect) {
		this.isTitleSelect = isTitleSelect;
	}
	public String getDomObjId() {
		return domObjId;
	}
	/**
	 * Setting null makes getParams write "dobj=null".
	 */
	public void setDomObjId(String domObjId) {
		this.domObjId = domObjId;
	}
	public String getUserListType() {
		return userListType;
	}
	public void setUserListType(String userListType) {
		this.userListType = userListType;
	}
	
	/**
	 * Null is accepted and is written by getParams as an empty ap value.
	 */
	public void setAddParam(String addParam) {
		this.addParam = addParam;
	}
	public String getAddParam() {
		return addParam;
	}
	public String getTokenId() {
		return tokenId;
	}
	/**
	 * Null or empty values leave _tokenid out of getParams.
	 */
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	public String getCopId() {
		return copId;
	}
	public void setCopId(String copId) {
		this.copId = copId;
	}
	public boolean isOutRcvShow() {
		return isOutRcvShow;
	}
	public void setOutRcvShow(boolean isOutRcvShow) {
		this.isOutRcvShow = isOutRcvShow;
	}
	public boolean isPubRcvShow() {
		return isPubRcvShow;
	}
	public void setPubRcvShow(boolean isPubRcvShow) {
		this.isPubRcvShow = isPubRcvShow;
	}
	public boolean isPsnRcvShow() {
		return isPsnRcvShow;
	}
	public void setPsnRcvShow(boolean isPsnRcvShow) {
		this.isPsnRcvShow = isPsnRcvShow;
	}
	public boolean isLdapRcvShow() {
		return isLdapRcvShow;
	}
	public void setLdapRcvShow(boolean isLdapRcvShow) {
		this.isLdapRcvShow = isLdapRcvShow;
	}
	public boolean isRcvOrg() {
		return isRcvOrg;
	}
	public void setRcvOrg(boolean isRcvOrg) {
		this.isRcvOrg = isRcvOrg;
	}
	public boolean isSymbolOrg() {
		return isSymbolOrg;
	}
	public void setSymbolOrg(boolean isSymbolOrg) {
		this.isSymbolOrg = isSymbolOrg;
	}
	public boolean isCefDept() {
		return isCefDept;
	}
	public void setCefDept(boolean isCefDept) {
		this.isCefDept = isCefDept;
	}
	
}
