/*
 * Carries one address entry: contact, company and home details, a holiDate with its solType,
 * folder and share membership held as strings, extra items held both as a map and as JSON text,
 * and audit fields. Most members are plain accessors. The audit and locale getters fill gaps from
 * XClickContext: user IDs fall back to the session user, dates fall back to the moment the object
 * was built, and the locale is resolved once and then cached. The refresh flag is kept in the
 * inherited BaseVO map, not in a field.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.UUID;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class AddrVO extends BaseVO {

	private String addrId;
	private int verNo;
	private String name;
	private String photoFileId;
	private String email;
	private String email2;
	private String cellPhoneNo;
	private String telNo;
	private String companyName;
	private String deptName;
	private String positionName;
	private String functionName;
	private String comPhoneNo;
	private String comFaxNo;
	private String comZipCode;
	private String comAddr1;
	private String comAddr2;
	private String homeZipCode;
	private String homeAddr1;
	private String homeAddr2;
	private String homePhoneNo;
	private String homePage;
	private String holiDate;
	/**
	 * Starts as S, so an entry whose solType is never set still carries S instead of null.
	 */
	private String solType = "S";
	private String holiDescription;
	private String calendarSyncYn;
	private String memo;
	private String shareYn;	//공유여부
	/**
	 * etcInfo and etcInfoJSON are independent, and setting one never updates the other, so code
	 * that changes the extra items must keep both in step if both are read.
	 */
	private HashMap<String,String> etcInfo;	//기타정보
	private String etcInfoJSON;	//기타정보
	/**
	 * Folder IDs and names are single strings, not lists, and this class neither splits them nor
	 * checks that the ID and name strings match in count.
	 */
	private String userFolderIds;
	private String userFolderNames;
	private String shareFolderIds;
	private String shareFolderNames;
	private String solTypeName;
	private String regUserInfo;
	private String chgUserInfo;
	private int maxVerNo;

	private String photoTempFileId;
	private String favoriteYn;

	private String regUserId;    private String regUserName;
	private Timestamp regDate;
	private String chgUserId;    private String chgUserName;
	private Timestamp chgDate;
	private String locale;     //사용자 Locale
	private String device = "PC";     //사용자 Device
	/**
	 * Captured once, when the object is constructed. Both date getters return this same instant
	 * while their own fields are null, so an object built at time T and saved later still reports
	 * T as both its registration and change time.
	 */
	private Timestamp ts      = new Timestamp((new Date()).getTime());

	// 값이 없으면 세션 사용자 ID 를 반환
	public String getRegUserId() {
		// The session user is read on every call and the fallback is never stored, so the result
		// follows whatever XClickContext.getUser returns at that moment. With no field value and
		// no session user the result is null.
		SessionUser _user = XClickContext.getUser();
		return regUserId == null && _user != null ? _user.getUserId() : regUserId;
	}

	@Override
	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}

	public Timestamp getRegDate() {
		return regDate == null ? ts : regDate;
	}

	@Override
	public void setRegDate(Timestamp regDate) {
		this.regDate = regDate;
	}

	@Override
	public String getChgUserId() {
		// Uses the same fallback as getRegUserId: a null chgUserId yields the current session
		// user's ID without storing it.
		SessionUser _user = XClickContext.getUser();
		return chgUserId == null && _user != null ? _user.getUserId() : chgUserId;
	}

	@Override
	public void setChgUserId(String chgUserId) {
		this.chgUserId = chgUserId;
	}

	@Override
	public Timestamp getChgDate() {
		return chgDate == null ? ts : chgDate;
	}

	@Override
	public void setChgDate(Timestamp chgDate) {
		this.chgDate = chgDate;
	}
	
	public String getLocale() {
		SessionUser _user = XClickContext.getUser();
		HttpServletRequest _request = XClickContext.getRequest();
		// The sources are tried in order: the session user's locale, then only the language of the
		// request locale (ko_KR gives ko), then ConstantsManager's default. The result is written
		// back to the field, so later calls keep it even if the context changes. If the chosen
		// source returns null, the lookup runs again on the next call.
		if (locale == null)
		{
			if(_user != null){	// 로그인 사용자 Locale 기본 설정		
				locale = _user.getLocale();
			}
			else if(_request != null) { //Request 내 Locale 설정
				locale = _request.getLocale().getLanguage();
			}
			else{
				locale = ConstantsManager.getDefaultLocale();
			}
		}
		return locale;
	}
	
	/**
	 * Setting null makes the next getLocale call resolve the locale again from the context.
	 */
	@Override
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	@Override
	public String getDevice() {
		return this.device;
	}
	
	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * The flag is stored in BaseVO's _mapdata under the key refreshYn, and getRefreshYn reads it
	 * back through getString with that key, so both methods must use the same key string.
	 */
	public void setRefreshYn(String yn) {
		_mapdata.put("refreshYn", yn);
	}

	public String getRefreshYn() {
		return this.getString("refreshYn");
	}

	/**
	 * Unlike the user ID getters, the name getters have no session fallback and return null when
	 * unset.
	 */
	public String getRegUserName() {
		return regUserName;
	}
	public void setRegUserName(String regUserName) {
		this.regUserName = regUserName;
	}
	@Override
	public String getChgUserName() {
		return chgUserName;
	}
	public void setChgUserName(String chgUserName) {
		this.chgUserName = chgUserName;
	}

	/**
	 * Replaces any existing addrId with a new value from UUID.generateId called with AR. This UUID
	 * is the project's own mirito.xclick.utils class, not java.util.UUID.
	 */
	public void makeAddrId() {
		this.addrId = UUID.generateId("AR");
	}
	
	public void setAddrId(String addrId) {
		this.addrId = addrId;
	}
	public String getAddrId() {
		return addrId;
	}
	public void setVerNo(int verNo) {
		this.verNo = verNo;
	}
	public int getVerNo() {
		return verNo;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setPhotoFileId(String photoFileId) {
		this.photoFileId = photoFileId;
	}
	public String getPhotoFileId() {
		return photoFileId;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail2(String email2) {
		this.email2 = email2;
	}
	public String getEmail2() {
		return email2;
	}
	public void setCellPhoneNo(String cellPhoneNo) {
		this.cellPhoneNo = cellPhoneNo;
	}
	public String getCellPhoneNo() {
		return cellPhoneNo;
	}
	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}
	public String getTelNo() {
		return telNo;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public String getPositionName() {
		return positionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public String getFunctionName() {
		return functionName;
	}
	public void setComPhoneNo(String comPhoneNo) {
		this.comPhoneNo = comPhoneNo;
	}
	public String getComPhoneNo() {
		return comPhoneNo;
	}
	public void setComFaxNo(String comFaxNo) {
		this.comFaxNo = comFaxNo;
	}
	public String getComFaxNo() {
		return comFaxNo;
	} 
	public void setComZipCode(String comZipCode) {
		this.comZipCode = comZipCode;
	}
	public String getComZipCode() {
		return comZipCode;
	}
	public void setComAddr1(String comAddr1) {
		this.comAddr1 = comAddr1;
	}
	public String getComAddr1() {
		return comAddr1;
	}
	public void setComAddr2(String comAddr2) {
		this.comAddr2 = comAddr2;
	}
	public String getComAddr2() {
		return comAddr2;
	}
	public void setHomeZipCode(String homeZipCode) {
		this.homeZipCode = homeZipCode;
	}
	public String getHomeZipCode() {
		return homeZipCode;
	}
	public void setHomeAddr1(String homeAddr1) {
		this.homeAddr1 = homeAddr1;
	}
	public String getHomeAddr1() {
		return homeAddr1;
	}
	public void setHomeAddr2(String homeAddr2) {
		this.homeAddr2 = homeAddr2;
	}
	public String getHomeAddr2() {
		return homeAddr2;
	}
	public void setHomePhoneNo(String homePhoneNo) {
		this.homePhoneNo = homePhoneNo;
	}
	public String getHomePhoneNo() {
		return homePhoneNo;
	}
	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}
	public String getHomePage() {
		return homePage;
	}
	public void setHoliDate(String holiDate) {
		this.holiDate = holiDate;
	}
	public String getHoliDate() {
		return holiDate;
	}
	public void setSolType(String solType) {
		this.solType = solType;
	}
	public String getSolType() {
		return solType;
	}
	public void setHoliDescription(String holiDescription) {
		this.holiDescription = holiDescription;
	}
	public String getHoliDescription() {
		return holiDescription;
	}
	public void setCalendarSyncYn(String calendarSyncYn) {
		this.calendarSyncYn = calendarSyncYn;
	}
	public String getCalendarSyncYn() {
		return calendarSyncYn;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getMemo() {
		return memo;
	}
	public void setShareYn(String shareYn) {
		this.shareYn = shareYn;
	}
	public String getShareYn() {
		return shareYn;
	}
	/**
	 * Stores the caller's map itself, not a copy, so later changes to that map show through
	 * getEtcInfo.
	 */
	public void setEtcInfo(HashMap<String, String> etcInfo) {
		this.etcInfo = etcInfo;
	}
	public HashMap<String, String> getEtcInfo() {
		return etcInfo;
	}
	public void setEtcInfoJSON(String etcInfoJSON) {
		this.etcInfoJSON = etcInfoJSON;
	}
	public String getEtcInfoJSON() {
		return etcInfoJSON;
	}
	public void setUserFolderIds(String userFolderIds) {
		this.userFolderIds = userFolderIds;
	}
	public String getUserFolderIds() {
		return userFolderIds;
	}
	public void setUserFolderNames(String userFolderNames) {
		this.userFolderNames = userFolderNames;
	}
	public String getUserFolderNames() {
		return userFolderNames;
	}
	public void setShareFolderIds(String shareFolderIds) {
		this.shareFolderIds = shareFolderIds;
	}
	public String getShareFolderIds() {
		return shareFolderIds;
	}
	public void setShareFolderNames(String shareFolderNames) {
		this.shareFolderNames = shareFolderNames;
	}
	public String getShareFolderNames() {
		return shareFolderNames;
	}

	public void setSolTypeName(String solTypeName) {
		this.solTypeName = solTypeName;
	}

	public String getSolTypeName() {
		return solTypeName;
	}
	public void setRegUserInfo(String regUserInfo) {
		this.regUserInfo = regUserInfo;
	}
	public String getRegUserInfo() {
		return regUserInfo;
	}
	public void setChgUserInfo(String chgUserInfo) {
		this.chgUserInfo = chgUserInfo;
	}
	public String getChgUserInfo() {
		return chgUserInfo;
	}

	public void setMaxVerNo(int maxVerNo) {
		this.maxVerNo = maxVerNo;
	}

	public int getMaxVerNo() {
		return maxVerNo;
	}

	public void setFavoriteYn(String favoriteYn) {
		this.favoriteYn = favoriteYn;
	}

	public String getFavoriteYn() {
		return favoriteYn;
	}

	/**
	 * Held apart from photoFileId, and nothing here moves a value from one to the other.
	 */
	public String getPhotoTempFileId() {
		return photoTempFileId;
	}

	public void setPhotoTempFileId(String photoTempFileId) {
		this.photoTempFileId = photoTempFileId;
	}
}
