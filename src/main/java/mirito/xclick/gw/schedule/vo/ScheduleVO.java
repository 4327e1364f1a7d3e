/*
 * Holds one calendar entry and everything attached to it: owner, timing, flags, repeat rule, mail
 * and groupware link data, display names, and child lists of days, alarms, mail targets, excepted
 * days, approvals and user statuses. Every instance gets a generated scheduleId at construction,
 * and setScheduleId can overwrite it. Almost every member is a plain getter or setter, but a few
 * do more. The Y/N flag setters replace empty input with a default, the start and end string
 * getters are rebuilt from the timestamps on each read, and the owner and user name getters add a
 * company name when ConstantsManager reports multi-company support. clone hands back a typed copy
 * through super.clone.
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;
import mirito.framework.config.ConstantsManager;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Cloneable so that super.clone in clone can reach Object.clone without it throwing
 * CloneNotSupportedException. String fields start as "" or a Y/N default rather than null, so most
 * getters give a non-null value until a setter passes null in.
 */
public class ScheduleVO extends BaseVO implements Cloneable {
    /**
     * Assigned in the constructor, so its "" initializer is replaced before any caller can read
     * it.
     */
    private String scheduleId = "";                  	// 일정 ID
    private String userId = "";                      	// 사용자 ID
    private String ownerType = "";                   	// 일정 소유자 타입(USER:사용자, DEPT:부서, COMPANY:전체)
    private String ownerId = "";                     	// 일정 소유자 ID(USER_ID or DEPT_ID or <Blank>)
    private String calendarId = "";                  	// 일정 달력 ID
    private String scheduleType = "";                	// 일정 구분(SCHEDULE:일정, MEETING:회의, RESERVATION:예약, RES001:자원예약)
    private String scheduleKind = "";                	// 일정 종류(전사:COMPANY, 개인:USER, 부서:DEPT)
    private String refId = "";                       	// 참조 ID(HOLIDAY_ID or USER_ID or <Blank>)
    private String title = "";                       	// 일정 제목
    private String location = "";                    	// 일정 장소
    private String mapURL = "";                      	// 일정 MAP URL
    private String timeZone = "";                    	// Time Zone
    /**
     * Stays null until set, and getStartDateStr then yields "". The same holds for endDate and
     * getEndDateStr.
     */
    private java.sql.Timestamp startDate;       	// 일정 시작
    private java.sql.Timestamp endDate;         	// 일정 종료
    /**
     * No setter exists for this field or endDateStr. Their getters overwrite them from startDate
     * and endDate on every call, so a value written any other way would not survive the next read.
     */
    private String startDateStr;
    private String endDateStr;
    private java.sql.Timestamp lunarStartDate;  	// 일정 음력 시작
    private java.sql.Timestamp lunarEndDate;    	// 일정 음력 종료
    private java.sql.Timestamp orgStartDate;    	// 원본 일정 시작
    private java.sql.Timestamp orgEndDate;      	// 원본 일정 종료
    /**
     * The only defaults that are not blank here are "S", "N", "Y" and "NOSEND", so a new instance
     * already carries a sensible solar, non-leap, non-allday, no-mail state.
     */
    private String solType = "S";                   	// 일정 달력 유형(S:양력, L:음력)
    private String leapYn = "N";                    	// 음력 윤달 여부
    private String alldayYn = "N";                  	// 하루종일여부
    private String content = "";                     	// 일정 내용
    private String fileAttachYn = "N";              	// 첨부파일여부
    private String searchYn = "N";                  	// 검색포함여부
    private String alarmYn = "N";                  	        // 알람포함여부
    private String alarmTerm = "";                   	// 알람 간격
    private String alarmUnit = "";                   	// 알람 단위(MIN:분, HOUR:시간, DAY:일, WEEK:주)
    private String alarmType = "";                   	// 알람 등록시 알람 유형(MSG, MAIL, MO)
    private String shareYn = "N";                   	// 공유일정여부
    private String shareAlarmYn = "N";              	// 공유일정알람여부
    /**
     * Defaults to "Y", unlike the other flags, and setRepeatYn falls back to "Y" as well.
     */
    private String repeatYn = "Y";                 	        // 반복포함여부

    /* 반복 부분 */
    private String repFrequencyType = "";            	// 일정 반복 주기 유형(EVERYDAY:매일, EVERYWEEK:매주, EVERYMONTH:매월, EVERYYEAR:매년)
    /**
     * int fields such as repeatCycle, repEndCnt and commentCnt default to 0 and have no
     * empty-input fallback in their setters.
     */
    private int repeatCycle = 0;                         // 반복주기
    private String repEndMethod = "";                	// 반복종료 유형
    private String repeat = "";                      	// 반복순서
    private String repEndType = "";                  	// 반복종료유형(COUNT:회수, DATE:날짜)
    private int repEndCnt = 0;                         	// 반복종료회수
    private java.sql.Timestamp repEndDate ;           	// 반복종료일자

    /* 메일발송 부분 */
    private String mailSendType = "NOSEND";          	// 메일전송 방법
    private String etcParam1 = "";                   	// 그룹웨어업무연동용1(MEET_XXX:회의, RES_XXXX:예약, RES001_XXX:자원예약)*
    private String etcParam2 = "";                   	// 그룹웨어업무연동용2(MEET_XXX:회의실ID, RES_XXXX:장비종류ID, RES001_XXX:자원ID)*
    private String etcParam3 = "";                   	// 그룹웨어업무연동용3(MEET_XXX:등록유저ID, RES_XXXX:등록유저ID, RES001_XXX:등록유저ID)*

    /* 변수(Query 결과에따라 변경) */
    private String ownerName = "";                   	// 소유자명(USER_NAME, 사번, DEPT_NAME, Blank)
    private String calColorId = "";                  	// 달력색상ID
    private String userName = "";                    	// 사용자명
    private String userShortName = "";               	// 사용자 줄임명
    private String deptName = "";                    	// 부서명
    private String scheduleTypeName = "";            	// 일정구분명
    private String scheduleKindName = "";            	// 일정종류명
    private String ownerTypeName = "";               	// 일정소유자타입명
    private String repFrequencyTypeName = "";        	// 반복주기유형명
    private String calendarName = "";                	// 달력명
    private String alarmUnitName = "";               	// 알람작업단위명
    private String alarmTypeName = "";                   	// 알람작업유형명
    /**
     * Starts as null, unlike most String fields. Because getScheduleDateStr copies it, that getter
     * also returns null until setScheduleDate is called.
     */
    private String scheduleDate;
    /**
     * Its "" initializer never reaches a caller, because getScheduleDateStr overwrites the field
     * with scheduleDate before returning it.
     */
    private String scheduleDateStr = "";

    /* Multi Company 용 */
    private String userCompanyName = "";		// 회사명(COMPANY_NAME, 사번, DEPT_NAME)
    private String ownerCompanyName = "";		// 소유자 회사명(COMPANY_NAME, 사번, DEPT_NAME, Blank)

    /* 일일업무보고서용 */
    private String mailContent = "";                     	// 메일 내용

    /* 결재연동 */
    private String imptYn = "N";                     	// 중요여부
    /**
     * imptYn, endYn and editYn default to "N", but their setters store whatever they get, with no
     * fallback on empty input.
     */
    private String endYn = "N";                      	// 완료여부
    private String editYn = "N";                     	// 수정여부
    private String srReqDay = "";                    	// 휴가신청일자

    private String color = "";						   	//일정색상

    private int commentCnt = 0;							//댓글수

    private String photoFileId = "";                            //사진첨부ID

    /**
     * Each child list starts as an empty ArrayList, so code can add to it without a null check. A
     * setter replaces the list object itself, keeping the caller's reference rather than a copy.
     */
    List<ScheduleDayVO> schDayVO = new ArrayList<ScheduleDayVO>();
    List<ScheduleAlarmVO> schAlarmVO = new ArrayList<ScheduleAlarmVO>();
    /**
     * Starts as a fresh ScheduleMailVO, so getSchMailVO gives a usable object even when no mail
     * data was loaded.
     */
    ScheduleMailVO schMailVO = new ScheduleMailVO();
    List<ScheduleMailTargetListVO> schMailTargetListVO = new ArrayList<ScheduleMailTargetListVO>();
    List<ScheduleExceptDayVO> schExceptDayVO = new ArrayList<ScheduleExceptDayVO>();
    List<ScheduleApprepVO> schApprepVO = new ArrayList<ScheduleApprepVO>();
    List<ScheduleUserStatusVO> schUserStatusVO = new ArrayList<ScheduleUserStatusVO>();


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * A fresh id is generated with UUID.generateId("SE") for every new object, including ones a
     * mapper later fills. A loaded record must therefore call setScheduleId with its stored id, or
     * it keeps the newly generated one.
     */
    public ScheduleVO() {
        this.scheduleId =  UUID.generateId("SE");
    }

    public List<ScheduleDayVO> getSchDayVO() {
        return schDayVO;
    }

    /**
     * The list passed in is stored as is. Later changes made through either reference affect this
     * object, and passing null makes getSchDayVO return null.
     */
    public void setSchDayVO(List<ScheduleDayVO> schDayVO) {
        this.schDayVO = schDayVO;
    }

    public List<ScheduleAlarmVO> getSchAlarmVO() {
        return schAlarmVO;
    }

    public void setSchAlarmVO(List<ScheduleAlarmVO> schAlarmVO) {
        this.schAlarmVO = schAlarmVO;
    }

    public List<ScheduleMailTargetListVO> getSchMailTargetListVO() {
        return schMailTargetListVO;
    }

    public void setSchMailTargetListVO(List<ScheduleMailTargetListVO> schMailTargetListVO) {
        this.schMailTargetListVO = schMailTargetListVO;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    /**
     * Overwrites the id generated in the constructor, and no check is made on the new value.
     */
    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getScheduleKind() {
        return scheduleKind;
    }

    public void setScheduleKind(String scheduleKind) {
        this.scheduleKind = scheduleKind;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMapURL() {
        return mapURL;
    }

    public void setMapURL(String mapURL) {
        this.mapURL = mapURL;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public java.sql.Timestamp getStartDate() {
        return startDate;
    }

    public void setStartDate(java.sql.Timestamp startDate) {
        this.startDate = startDate;
    }

    public java.sql.Timestamp getEndDate() {
        return endDate;
    }

    public void setEndDate(java.sql.Timestamp endDate) {
        this.endDate = endDate;
    }

    public String getStartDateStr() {
        // The pattern "yyyyMMddHHmmss" gives 14 digits: four-digit year, month, day, 24-hour hour,
        // minute and second, with no separators. A null startDate gives "" instead of calling
        // DateUtils.
        startDateStr = (startDate != null) ? DateUtils.getTimeStampStr(startDate, "yyyyMMddHHmmss") : "";
        return startDateStr;
    }

    public String getEndDateStr() {
        // Built the same way as getStartDateStr, from endDate, so both strings share one format
        // and sort in time order as plain text.
        endDateStr = (endDate != null) ? DateUtils.getTimeStampStr(endDate, "yyyyMMddHHmmss") : "";
        return endDateStr;
    }

    public java.sql.Timestamp getLunarStartDate() {
        return lunarStartDate;
    }

    public void setLunarStartDate(java.sql.Timestamp lunarStartDate) {
        this.lunarStartDate = lunarStartDate;
    }

    public java.sql.Timestamp getLunarEndDate() {
        return lunarEndDate;
    }

    public void setLunarEndDate(java.sql.Timestamp lunarEndDate) {
        this.lunarEndDate = lunarEndDate;
    }

    public java.sql.Timestamp getOrgStartDate() {
        return orgStartDate;
    }

    public void setOrgStartDate(java.sql.Timestamp orgStartDate) {
        this.orgStartDate = orgStartDate;
    }

    public java.sql.Timestamp getOrgEndDate() {
        return orgEndDate;
    }

    public void setOrgEndDate(java.sql.Timestamp orgEndDate) {
        this.orgEndDate = orgEndDate;
    }

    public String getSolType() {
        return solType;
    }

    public void setSolType(String solType) {
        this.solType = solType;
    }

    public String getLeapYn() {
        return leapYn;
    }

    public void setLeapYn(String leapYn) {
        this.leapYn = leapYn;
    }

    public String getAlldayYn() {
        return alldayYn;
    }

    public void setAlldayYn(String alldayYn) {
    	// When StringUtils.isEmpty reports the argument empty, "N" is stored in its place. The
    	// field thus keeps a Y/N-style value for callers that compare against "Y".
    	// setFileAttachYn, setSearchYn, setAlarmYn, setShareYn and setShareAlarmYn follow the same
    	// rule.
    	if(StringUtils.isEmpty(alldayYn)){
    		this.alldayYn = "N";
    	} else {
    		this.alldayYn = alldayYn;
    	}
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileAttachYn() {
        return fileAttachYn;
    }

    public void setFileAttachYn(String fileAttachYn) {
    	if(StringUtils.isEmpty(fileAttachYn)){
    		this.fileAttachYn = "N";
    	} else {
    		this.fileAttachYn = fileAttachYn;
    	}
    }

    public String getSearchYn() {
        return searchYn;
    }

    public void setSearchYn(String searchYn) {
    	if(StringUtils.isEmpty(searchYn)){
    		this.searchYn = "N";
    	} else {
    		this.searchYn = searchYn;
    	}
    }

    public String getAlarmYn() {
        return alarmYn;
    }

    public void setAlarmYn(String alarmYn) {
    	if(StringUtils.isEmpty(alarmYn)){
    		this.alarmYn = "N";
    	} else {
    		this.alarmYn = alarmYn;
    	}
    }

    public String getAlarmTerm() {
        return alarmTerm;
    }

    public void setAlarmTerm(String alarmTerm) {
        this.alarmTerm = alarmTerm;
    }

    public String getAlarmUnit() {
        return alarmUnit;
    }

    public void setAlarmUnit(String alarmUnit) {
        this.alarmUnit = alarmUnit;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getShareYn() {
        return shareYn;
    }

    public void setShareYn(String shareYn) {
    	if(StringUtils.isEmpty(shareYn)){
    		this.shareYn = "N";
    	} else {
    		this.shareYn = shareYn;
    	}
    }

    public String getShareAlarmYn() {
        return shareAlarmYn;
    }

    public void setShareAlarmYn(String shareAlarmYn) {
    	if(StringUtils.isEmpty(shareAlarmYn)){
    		this.shareAlarmYn = "N";
    	} else {
    		this.shareAlarmYn = shareAlarmYn;
    	}
    }


    public String getRepeatYn() {
        return repeatYn;
    }

    public void setRepeatYn(String repeatYn) {
    	// Same fallback as the other flag setters, but it restores "Y" instead of "N", matching
    	// the field's initial value.
    	if(StringUtils.isEmpty(repeatYn)){
    		this.repeatYn = "Y";
    	} else {
    		this.repeatYn = repeatYn;
    	}
    }

    public String getRepFrequencyType() {
        return repFrequencyType;
    }

    public void setRepFrequencyType(String repFrequencyType) {
        this.repFrequencyType = repFrequencyType;
    }

    public int getRepeatCycle() {
        return repeatCycle;
    }

    public void setRepeatCycle(int repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public String getRepEndMethod() {
        return repEndMethod;
    }

    public void setRepEndMethod(String repEndMethod) {
        this.repEndMethod = repEndMethod;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepEndType() {
        return repEndType;
    }

    public void setRepEndType(String repEndType) {
        this.repEndType = repEndType;
    }

    public int getRepEndCnt() {
        return repEndCnt;
    }

    public void setRepEndCnt(int repEndCnt) {
        this.repEndCnt = repEndCnt;
    }

    public java.sql.Timestamp getRepEndDate() {
        return repEndDate;
    }

    public void setRepEndDate(java.sql.Timestamp repEndDate) {
        this.repEndDate = repEndDate;
    }

    public String getMailSendType() {
        return mailSendType;
    }

    public void setMailSendType(String mailSendType) {
        this.mailSendType = mailSendType;
    }

    public ScheduleMailVO getSchMailVO() {
        return schMailVO;
    }

    public void setSchMailVO(ScheduleMailVO schMailVO) {
        this.schMailVO = schMailVO;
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

    public String getOwnerName() {
    	// In multi-company mode the company is appended unless ownerType is exactly "COMPANY". For
    	// example, ownerName "Sales" with ownerCompanyName "North" gives "Sales - North", while a
    	// COMPANY-owned entry returns ownerName alone. String.concat throws NullPointerException
    	// on a null argument, so ownerCompanyName must not be null when this branch runs.
    	if(ConstantsManager.isMultiCompanySupport() && !"COMPANY".equals(this.ownerType)){
    		return this.ownerName.concat(" - ").concat(this.ownerCompanyName);
    	} else {
    		return this.ownerName;
    	}
    }

    /**
     * Stores the raw name, while the getter may return it with a company suffix. Passing
     * getOwnerName's result back in would store the suffixed text, and the next read would add the
     * suffix a second time.
     */
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public List<ScheduleExceptDayVO> getSchExceptDayVO() {
        return schExceptDayVO;
    }

    public void setSchExceptDayVO(List<ScheduleExceptDayVO> schExceptDayVO) {
        this.schExceptDayVO = schExceptDayVO;
    }

    public String getCalColorId() {
        return calColorId;
    }

    public void setCalColorId(String calColorId) {
        this.calColorId = calColorId;
    }

    public String getUserName() {
    	// Unlike getOwnerName, no ownerType check is made here. In multi-company mode the result
    	// is always userName + " - " + userCompanyName, even when userCompanyName is "", which
    	// gives a trailing " - ". A null userCompanyName makes concat throw NullPointerException.
    	if(ConstantsManager.isMultiCompanySupport()){
    		return this.userName.concat(" - ").concat(this.userCompanyName);
    	} else {
    		return this.userName;
    	}
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserShortName() {
        return userShortName;
    }

    public void setUserShortName(String userShortName) {
        this.userShortName = userShortName;
    }

    public String getScheduleTypeName() {
        return scheduleTypeName;
    }

    public void setScheduleTypeName(String scheduleTypeName) {
        this.scheduleTypeName = scheduleTypeName;
    }

    public String getScheduleKindName() {
        return scheduleKindName;
    }

    public void setScheduleKindName(String scheduleKindName) {
        this.scheduleKindName = scheduleKindName;
    }

    public String getOwnerTypeName() {
        return ownerTypeName;
    }

    public void setOwnerTypeName(String ownerTypeName) {
    	this.ownerTypeName = ownerTypeName;
    }

    public String getRepFrequencyTypeName() {
        return repFrequencyTypeName;
    }

    public void setRepFrequencyTypeName(String repFrequencyTypeName) {
        this.repFrequencyTypeName = repFrequencyTypeName;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleDateStr() {
        // No setter exists for scheduleDateStr. Each read makes it mirror scheduleDate, with no
        // formatting applied.
        scheduleDateStr = scheduleDate;
        return scheduleDateStr;
    }

    public String getAlarmUnitName() {
        return alarmUnitName;
    }

    public void setAlarmUnitName(String alarmUnitName) {
        this.alarmUnitName = alarmUnitName;
    }

        public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public List<ScheduleApprepVO> getSchApprepVO() {
        return schApprepVO;
    }

    public void setSchApprepVO(List<ScheduleApprepVO> schApprepVO) {
        this.schApprepVO = schApprepVO;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public List<ScheduleUserStatusVO> getSchUserStatusVO() {
        return schUserStatusVO;
    }

    public void setSchUserStatusVO(List<ScheduleUserStatusVO> schUserStatusVO) {
        this.schUserStatusVO = schUserStatusVO;
    }

    public String getImptYn() {
        return imptYn;
    }

    /**
     * No empty-input fallback here, so "" or null is stored as given, unlike the flag setters that
     * fall back to "N".
     */
    public void setImptYn(String imptYn) {
        this.imptYn = imptYn;
    }

    public String getEndYn() {
        return endYn;
    }

    public void setEndYn(String endYn) {
        this.endYn = endYn;
    }

    public String getEditYn() {
        return editYn;
    }

    public void setEditYn(String editYn) {
        this.editYn = editYn;
    }

    public String getSrReqDay() {
        return srReqDay;
    }

    public void setSrReqDay(String srReqDay) {
        this.srReqDay = srReqDay;
    }

	public String getUserCompanyName() {
		return userCompanyName;
	}

	public void setUserCompanyName(String userCompanyName) {
		this.userCompanyName = userCompanyName;
	}

	public String getOwnerCompanyName() {
		return ownerCompanyName;
	}

	/**
	 * Read by getOwnerName in multi-company mode, so it should be set to a non-null value, ""
	 * included, before that getter runs.
	 */
	public void setOwnerCompanyName(String ownerCompanyName) {
		this.ownerCompanyName = ownerCompanyName;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

        public String getPhotoFileId() {
        return photoFileId;
    }

    public void setPhotoFileId(String photoFileId) {
        this.photoFileId = photoFileId;
    }

    @Override
    public ScheduleVO clone() throws CloneNotSupportedException {
        // The covariant return type saves callers a cast. When the copy comes from Object.clone,
        // fields are copied by reference, so the child lists and schMailVO are shared with the
        // original. Replace them through the setters before changing a copy's children on their
        // own.
        return (ScheduleVO)super.clone();
    }

}
