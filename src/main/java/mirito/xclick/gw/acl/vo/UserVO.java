/*
 * Holds one user's organization, contact, account, mail and extension data as a mutable value
 * object, and most of its members only read or write a private field. Three methods derive output.
 * toOrgString writes selected fields as JSON key/value text. getObjectVal finds a getter by name
 * through reflection and falls back to an HTML non-breaking space. getDisplayInfo builds a
 * one-line label whose company suffix depends on a global multi-company setting. No method needs
 * another to run first; fields start as null or zero and change only through the setters.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;
import mirito.framework.config.ConstantsManager;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Each field declared here has a public getter, so getObjectVal can reach any of them by field
 * name; the reflection also sees BaseVO's and Object's public getters.
 */
public class UserVO extends BaseVO {

	private String addJobType;
	private String userId;
	private String companyId;
	private String companyName;
	private String deptId;
	private String deptName;
	private String loginId;
	private String userName;
	private String passWd;
	private String instId; // 회사ID
	private String comPhoneNo;
	private String homePhoneNo;
	private String cellPhoneNo;
	private String faxNo;
	private String zipCode;
	private String addr1;
	private String addr2;
	private String status;
	private String photoFileId;
	private String photoTempFileId;
	private String sabun;
	private String positionId;
	private String positionName;
	private int posSortNo; // 직위순서
	private String functionId;
	private String functionName;
	private int funcSortNo; // 직무순서
	private String rollId;
	private String rollName;
	private int rollSortNo; // 직책순서
	private String ofcLevelId;
	private String ofcLevelName;
	private int ofcLevelSortNo; // 직위레벨순서
	private String userEmail;
	private String resNo;
	private String userKind; // 사용자구분
	private Timestamp useStartDate; // 사용시작일
	private Timestamp useEndDate; // 사용종료일
	private String ugtCntcAddr; // 긴급연락처
	private String twitterId; // 트위터 아이디
	private String googleId; // 구글 아이디
	private String googlePasswd; // 구글 패스워드
	private String etcParam1;
	private String etcParam2;
	private String etcParam3;
	private String etcParam4;
	private String etcParam5;
	private String etcParam6;
	private String etcParam7;
	private String etcParam8;
	private String etcParam9;
	private String etcParam10;
	
	// 사용자 환경정보
	private UserConfigVO userConfigVO;
	
	// 사용자 겸직정보
	private List<UserAddJobVO> userAddJobVO;
	
	/**
	 * Kept as a float, but getEmailCapacity drops the fraction on the way out; the explicit zeros
	 * here match Java's defaults for these types.
	 */
	private float emailCapacity = 0;
	private int attachCapacity = 0;
	
	private List<MailPop3VO> addMailPop3;
	private List<MailPop3VO> delMailPop3;
	private Map<String, String> defaultMailPop3; // [0]=기존 메인, [1]=신규 메인, [2]=발송 메인
	
	private String repTitleName; // 대표 호칭
	private String appTitleName; // 결재등 사용되는 호칭
	private int appTitleSortNo; // 결재자 호칭 순서
	/**
	 * Filled only through setDispInfo and written by toOrgString; it is separate from the text
	 * getDisplayInfo composes.
	 */
	private String dispInfo;
	private String deptType;
	
	private String cef_ssn1; //주민번호
	private String cef_ssn2; //주민번호2
	private String cef_ipAddress;
	private String cef_businesscategory;
	private String cef_msgYn;
	private String cef_security;
	private Timestamp cef_enterDate;
	private String cef_gender;
	private String cef_homepage; //웹 신분증
	private String cef_memo; // 개인신상 셋팅시 비고
	private String cef_docprocdeptid; // 대리 결재자  
	private String deptUpName;	//소속(회사-개발그룹)
	private String deptFullName; //소속(사업부-회사-개발그룹)
	private String msg_deptUpName;	//소속(사업부) 메일주소록전송용
	
	
	private String orgPassWd;  //실제 비밀번호
	/**
	 * Raw List, so the element type is not fixed here and readers must cast what they take out.
	 */
	private List userMailPop3VO;


	
	
	/**
	 * Builds a comma-separated list of "key":"value" pairs with no enclosing braces, so the caller
	 * supplies the surrounding object syntax. Text values are escaped for a quoted string, and a null
	 * field is written as "null" inside quotes.
	 */
	public String toOrgString() {
		StringBuffer buf = new StringBuffer();		
		// Only this first pair lacks a leading comma, and every later pair starts with one, so a
		// new key added anywhere after it must keep that comma. The key is authId although the
		// value is userId, and userName is written as authName.
		buf.append("\"authId\":" + JSONObject.quote(String.valueOf(userId)));
		buf.append(",\"authName\":" + JSONObject.quote(String.valueOf(userName)));		
		buf.append(",\"companyId\":" + JSONObject.quote(String.valueOf(companyId)));
		buf.append(",\"companyName\":" + JSONObject.quote(String.valueOf(companyName)));
		
		buf.append(",\"deptId\":" + JSONObject.quote(String.valueOf(deptId)));
		buf.append(",\"deptName\":" + JSONObject.quote(String.valueOf(deptName)));
		
		buf.append(",\"positionId\":" + JSONObject.quote(String.valueOf(positionId)));
		buf.append(",\"positionName\":" + JSONObject.quote(String.valueOf(positionName)));		
		// Sort numbers are wrapped in literal quotes rather than passed through quote, so they
		// come out as JSON strings: posSortNo 3 becomes "posSortNo":"3". Two equal ints such as 3
		// and 3 give the same text, and a reader that compares them must parse them back.
		buf.append(",\"posSortNo\":\"" + posSortNo + "\"");
		
		buf.append(",\"loginId\":" + JSONObject.quote(String.valueOf(loginId)));
		buf.append(",\"functionId\":" + JSONObject.quote(String.valueOf(functionId)));
		buf.append(",\"functionName\":" + JSONObject.quote(String.valueOf(functionName)));
		buf.append(",\"funcSortNo\":\"" + funcSortNo + "\"");
		
		buf.append(",\"rollId\":" + JSONObject.quote(String.valueOf(rollId)));
		buf.append(",\"rollName\":" + JSONObject.quote(String.valueOf(rollName)));
		buf.append(",\"rollSortNo\":\"" + rollSortNo + "\"");
		
		buf.append(",\"ofcLevelId\":" + JSONObject.quote(String.valueOf(ofcLevelId)));
		buf.append(",\"ofcLevelName\":" + JSONObject.quote(String.valueOf(ofcLevelName)));
		buf.append(",\"ofcLevelSortNo\":\"" + ofcLevelSortNo + "\"");
		
		buf.append(",\"appTitleName\":" + JSONObject.quote(String.valueOf(appTitleName)));
		buf.append(",\"appTitleSortNo\":\"" + appTitleSortNo + "\"");
		
		buf.append(",\"cellPhoneNo\":" + JSONObject.quote(String.valueOf(cellPhoneNo)));
		buf.append(",\"comPhoneNo\":" + JSONObject.quote(String.valueOf(comPhoneNo)));
		buf.append(",\"userEmail\":" + JSONObject.quote(String.valueOf(userEmail)));
		// Writes the stored dispInfo field, not the label getDisplayInfo builds, so an unset
		// dispInfo appears as "null" even when name and department are set.
		buf.append(",\"dispInfo\":" + JSONObject.quote(String.valueOf(dispInfo)));
		buf.append(",\"sabun\":" + JSONObject.quote(String.valueOf(sabun)));
		buf.append(",\"deptUpName\":" + JSONObject.quote(String.valueOf(deptUpName)));
		buf.append(",\"cef_docprocdeptid\":" + JSONObject.quote(String.valueOf(cef_docprocdeptid)));
		buf.append(",\"deptFullName\":" + JSONObject.quote(String.valueOf(deptFullName)));
		buf.append(",\"deptType\":" + JSONObject.quote(String.valueOf(deptType)));
		// The last pair has no trailing comma, so the caller can close the object right after it,
		// e.g. "{" + toOrgString() + "}". passWd, orgPassWd, googlePasswd, resNo and the cef_ssn
		// pair are not among the keys written.
		buf.append(",\"photoFileId\":" + JSONObject.quote(String.valueOf(photoFileId)));
		
		return buf.toString();
	}
	
	/**
	 * @return the cef_docprocdeptid
	 */
	public String getCef_docprocdeptid() {
		return cef_docprocdeptid;
	}

	/**
	 * @param cef_docprocdeptid the cef_docprocdeptid to set
	 */
	public void setCef_docprocdeptid(String cef_docprocdeptid) {
		this.cef_docprocdeptid = cef_docprocdeptid;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
//사용자 겸직정보
	public List<UserAddJobVO> getUserAddJobVO() {
		return userAddJobVO;
	}

	public void setUserAddJobVO(List<UserAddJobVO> userAddJobVO) {
		// Keeps the caller's list reference itself, so later changes to that list show through
		// getUserAddJobVO.
		this.userAddJobVO = userAddJobVO;
	}

	public UserConfigVO getUserConfigVO() {
		return userConfigVO;
	}

	public void setUserConfigVO(UserConfigVO userConfigVO) {
		this.userConfigVO = userConfigVO;
	}
	
	public List getUserMailPop3VO() {
		return userMailPop3VO;
	}

	/**
	 * Stores the reference as given; no element type is checked.
	 */
	public void setUserMailPop3VO(List userMailPop3VO) {
		this.userMailPop3VO = userMailPop3VO;
	}

	public String getAddJobType() {
		return addJobType;
	}

	public void setAddJobType(String addJobType) {
		this.addJobType = addJobType;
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

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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

	public int getPosSortNo() {
		return posSortNo;
	}

	public void setPosSortNo(int posSortNo) {
		this.posSortNo = posSortNo;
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

	public int getFuncSortNo() {
		return funcSortNo;
	}

	public void setFuncSortNo(int funcSortNo) {
		this.funcSortNo = funcSortNo;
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

	public int getRollSortNo() {
		return rollSortNo;
	}

	public void setRollSortNo(int rollSortNo) {
		this.rollSortNo = rollSortNo;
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

	public int getOfcLevelSortNo() {
		return ofcLevelSortNo;
	}

	public void setOfcLevelSortNo(int ofcLevelSortNo) {
		this.ofcLevelSortNo = ofcLevelSortNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getComPhoneNo() {
		return comPhoneNo;
	}

	public void setComPhoneNo(String comPhoneNo) {
		this.comPhoneNo = comPhoneNo;
	}

	public String getHomePhoneNo() {
		return homePhoneNo;
	}

	public void setHomePhoneNo(String homePhoneNo) {
		this.homePhoneNo = homePhoneNo;
	}

	public String getCellPhoneNo() {
		return cellPhoneNo;
	}

	public void setCellPhoneNo(String cellPhoneNo) {
		this.cellPhoneNo = cellPhoneNo;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public String getPassWd() {
		return passWd;
	}

	public void setPassWd(String passWd) {
		this.passWd = passWd;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getAddr1() {
		return addr1;
	}

	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	public String getResNo() {
		return resNo;
	}

	public void setResNo(String resNo) {
		this.resNo = resNo;
	}
	
	public Timestamp getUseStartDate() {
		return useStartDate;
	}

	public void setUseStartDate(Timestamp useStartDate) {
		this.useStartDate = useStartDate;
	}

	public Timestamp getUseEndDate() {
		return useEndDate;
	}

	public void setUseEndDate(Timestamp useEndDate) {
		this.useEndDate = useEndDate;
	}
	
	public String getUgtCntcAddr() {
		return ugtCntcAddr;
	}

	public void setUgtCntcAddr(String ugtCntcAddr) {
		this.ugtCntcAddr = ugtCntcAddr;
	}

	public String getTwitterId() {
		return twitterId;
	}

	public void setTwitterId(String twitterId) {
		this.twitterId = twitterId;
	}

	public String getEtcParam1() {
		return etcParam1;
	}

	public void setEtcParam1(String etcParam1) {
		this.etcParam1 = etcParam1;
	}

	public String getEtcParam2() {
		return etcParam2;
	}

	public void setEtcParam2(String etcParam2) {
		this.etcParam2 = etcParam2;
	}

	public String getEtcParam3() {
		return etcParam3;
	}

	public void setEtcParam3(String etcParam3) {
		this.etcParam3 = etcParam3;
	}

	public String getEtcParam4() {
		return etcParam4;
	}

	public void setEtcParam4(String etcParam4) {
		this.etcParam4 = etcParam4;
	}

	public String getEtcParam5() {
		return etcParam5;
	}

	public void setEtcParam5(String etcParam5) {
		this.etcParam5 = etcParam5;
	}

	public String getEtcParam6() {
		return etcParam6;
	}

	public void setEtcParam6(String etcParam6) {
		this.etcParam6 = etcParam6;
	}

	public String getEtcParam7() {
		return etcParam7;
	}

	public void setEtcParam7(String etcParam7) {
		this.etcParam7 = etcParam7;
	}

	public String getEtcParam8() {
		return etcParam8;
	}

	public void setEtcParam8(String etcParam8) {
		this.etcParam8 = etcParam8;
	}

	public String getEtcParam9() {
		return etcParam9;
	}

	public void setEtcParam9(String etcParam9) {
		this.etcParam9 = etcParam9;
	}

	public String getEtcParam10() {
		return etcParam10;
	}

	public void setEtcParam10(String etcParam10) {
		this.etcParam10 = etcParam10;
	}

	public String getPhotoFileId() {
		return photoFileId;
	}

	public void setPhotoFileId(String photoFileId) {
		this.photoFileId = photoFileId;
	}

	public String getSabun() {
		return sabun;
	}

	public void setSabun(String sabun) {
		this.sabun = sabun;
	}
	
	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	// "get" + val 이름의 getter 값을 반환 (대소문자 무시, 값이 없으면 "&nbsp;")
	public Object getObjectVal(String val) {
		// getMethods returns only public methods but includes inherited ones, so a name such as
		// "class" reaches Object.getClass and returns the Class object.
		Method[] ms = getClass().getMethods() ;
		Object rtn = null;
		for (Method m : ms) {
			// The match ignores case, so "USERNAME", "userName" and "username" all reach
			// getUserName. A name that matches a method taking parameters, such as "ObjectVal",
			// makes the no-argument invoke throw IllegalArgumentException, which is printed and
			// leaves rtn null.
			if(m.getName().equalsIgnoreCase("get"+val)) {
				try {
					// Passing null as the argument array invokes the getter with no arguments.
					rtn = m.invoke(this, null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// Stops at the first match whether or not the call succeeded, so a failed getter
				// is not retried against any later method.
				break;
			}
		}
		// A null rtn, from no matching getter, a failed call or a getter that returned null, goes
		// to StringUtils.getString with "&nbsp;" as the default; non-null values go through the
		// same call.
		return StringUtils.getString(rtn,"&nbsp;");
	}

	/**
	 * @return the emailCapacity
	 */
	public float getEmailCapacity() {
		// intValue truncates toward zero and the result widens back to float: a stored 512.9 is
		// returned as 512.0, while the field itself keeps 512.9.
		return new Float(emailCapacity).intValue();
	}

	/**
	 * @param emailCapacity the emailCapacity to set
	 */
	public void setEmailCapacity(float emailCapacity) {
		this.emailCapacity = emailCapacity;
	}

	/**
	 * @return the attachCapacity
	 */
	public int getAttachCapacity() {
		return attachCapacity;
	}

	/**
	 * @param attachCapacity the attachCapacity to set
	 */
	public void setAttachCapacity(int attachCapacity) {
		this.attachCapacity = attachCapacity;
	}

	/**
	 * @return the userEmail
	 */
	public String getUserEmail() {
		return userEmail;
	}

	/**
	 * @param userEmail the userEmail to set
	 */
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	/**
	 * @return the photoTempFileId
	 */
	public String getPhotoTempFileId() {
		return photoTempFileId;
	}

	/**
	 * @param photoTempFileId the photoTempFileId to set
	 */
	public void setPhotoTempFileId(String photoTempFileId) {
		this.photoTempFileId = photoTempFileId;
	}

 //사용자 POP3 추가/수정 정보
	public List<MailPop3VO> getAddMailPop3() {
		return addMailPop3;
	}

	public void setAddMailPop3(List<MailPop3VO> addMailPop3) {
		// Holds the caller's list reference; adding to or clearing that list afterwards changes
		// what getAddMailPop3 returns.
		this.addMailPop3 = addMailPop3;
	}
	
	public List<MailPop3VO> getDelMailPop3() {
		return delMailPop3;
	}

	public void setDelMailPop3(List<MailPop3VO> delMailPop3) {
		this.delMailPop3 = delMailPop3;
	}
	
	/**
	 * Returns the map reference itself, so callers that modify it change this object's state.
	 */
	public Map<String, String> getDefaultMailPop3() {
		return defaultMailPop3;
	}

	public void setDefaultMailPop3(Map<String, String> defaultMailPop3) {
		this.defaultMailPop3 = defaultMailPop3;
	}

	/**
	 * @return the appTitleName
	 */
	public String getAppTitleName() {
		return appTitleName;
	}

	/**
	 * @param appTitleName the appTitleName to set
	 */
	public void setAppTitleName(String appTitleName) {
		this.appTitleName = appTitleName;
	}

	/**
	 * @return the appTitleSortNo
	 */
	public int getAppTitleSortNo() {
		return appTitleSortNo;
	}

	/**
	 * @param appTitleSortNo the appTitleSortNo to set
	 */
	public void setAppTitleSortNo(int appTitleSortNo) {
		this.appTitleSortNo = appTitleSortNo;
	}

	/**
	 * @return the repTitleName
	 */
	public String getRepTitleName() {
		return repTitleName;
	}

	/**
	 * @param repTitleName the repTitleName to set
	 */
	public void setRepTitleName(String repTitleName) {
		this.repTitleName = repTitleName;
	}

	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}

	public String getGooglePasswd() {
		return googlePasswd;
	}

	public void setGooglePasswd(String googlePasswd) {
		this.googlePasswd = googlePasswd;
	}
	/**
	 * 이름 호칭 / 부서 (다중회사 지원시 - 회사명)
	 * @return String
	 */
	public String getDisplayInfo(){
		StringBuffer buf = new StringBuffer();
		// StringBuffer.append writes "null" for a null String, so an unset title gives e.g. "Lee
		// null / Sales". With userName "Lee", repTitleName "Lead" and deptName "Sales" the result
		// is "Lee Lead / Sales".
		buf.append(getUserName()).append(" ").append(getRepTitleName()).append(" / ").append(getDeptName());
		
		// The setting is read on every call rather than stored here. When it is on and companyName
		// is "HQ", the example becomes "Lee Lead / Sales - HQ"; when it is off, the company name
		// is left out even if it is set.
		if(ConstantsManager.isMultiCompanySupport())
		{
			buf.append(" - ");
			buf.append(getCompanyName());
		} 
		return buf.toString();
	} 
	
	
	/**
	 * Returns the stored field only. getObjectVal("dispInfo") reaches this method, while
	 * getObjectVal("displayInfo") reaches the composed getDisplayInfo label.
	 */
	public String getDispInfo() {
		return dispInfo;
	}

	public void setDispInfo(String dispInfo) {
		this.dispInfo = dispInfo;
	}

	public String getDeptUpName() {
		return deptUpName;
	}

	public void setDeptUpName(String deptUpName) {
		this.deptUpName = deptUpName;
	}

	public String getDeptFullName() {
		return deptFullName;
	}

	public void setDeptFullName(String deptFullName) {
		this.deptFullName = deptFullName;
	}

	/**
	 * @return the cef_businesscategory
	 */
	public String getCef_businesscategory() {
		return cef_businesscategory;
	}

	/**
	 * @param cef_businesscategory the cef_businesscategory to set
	 */
	public void setCef_businesscategory(String cef_businesscategory) {
		this.cef_businesscategory = cef_businesscategory;
	}

	public String getDeptType() {
		return deptType;
	}

	public void setDeptType(String deptType) {
		this.deptType = deptType;
	}

	/**
	 * cef_ssn1 and cef_ssn2 are held as two independent strings; no method here joins or checks
	 * them.
	 */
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

	public String getMsg_deptUpName() {
		return msg_deptUpName;
	}

	public void setMsg_deptUpName(String msg_deptUpName) {
		this.msg_deptUpName = msg_deptUpName;
	}

	public String getOrgPassWd() {
		return orgPassWd;
	}

	/**
	 * Stored apart from passWd; nothing in this class copies one into the other or keeps them in
	 * step.
	 */
	public void setOrgPassWd(String orgPassWd) {
		this.orgPassWd = orgPassWd;
	}

	/**
	 * @return the instId
	 */
	public String getInstId() {
		return instId;
	}

	/**
	 * @param instId the instId to set
	 */
	public void setInstId(String instId) {
		// instId is a separate field from companyId; toOrgString writes companyId and not instId.
		this.instId = instId;
	}
}
