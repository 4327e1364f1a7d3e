/*
 * Holds one calendar's settings as a plain bean: its owner, name, target type and ID, display
 * colour and colour code, and sort order. It also holds Y/N flags for system, default, use and
 * share, plus flags for whether the default and use settings may be changed. Every field starts as
 * an empty string, so getters return "" rather than null until a setter stores something else.
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

public class ScheduleCalendarVO extends BaseVO {
    private String calendarId     = "";   // 달력ID
    private String userId         = "";   // 사용자 ID
    private String calendarNm     = "";   // 달력이름
    private String calendarType   = "";   // 대상유형
    private String targetId       = "";   // 대상ID
    private String color          = "";   // 달력표시색상
    private String systemYn       = "";   // 시스템등록달력여부
    private String defaultYn      = "";   // 달력기본여부
    private String useYn          = "";   // 달력사용여부
    private String shareYn        = "";   // 달력공유여부
    /**
     * The sort order is kept as text, so the bean itself imposes no numeric range or format on it.
     */
    private String sortNo         = "";   // 정렬순서
    private String calColorId     = "";	  // 달력색상코드
    private String defaultYnModifyYn = "";	// 달력 기본여부 수정여부
    private String useYnModifyYn     = "";	// 달력 사용여부 수정여부
    
    private String targetNm       = "";   
    
    /**
     * A new calendar defaults to systemYn "N", while defaultYn, useYn, shareYn and every other
     * field keep their empty-string initializers.
     */
    public ScheduleCalendarVO() {
        this.systemYn = "N";
    }
	public String getCalendarId() {
		return calendarId;
	}
	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCalendarNm() {
		return calendarNm;
	}
	public void setCalendarNm(String calendarNm) {
		this.calendarNm = calendarNm;
	}
	public String getCalendarType() {
		return calendarType;
	}
	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getSystemYn() {
		return systemYn;
	}
	/**
	 * Setters store the given value as is, with no check that a flag is "Y" or "N" and no guard
	 * against null.
	 */
	public void setSystemYn(String systemYn) {
		this.systemYn = systemYn;
	}
	public String getDefaultYn() {
		return defaultYn;
	}
	public void setDefaultYn(String defaultYn) {
		this.defaultYn = defaultYn;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public String getShareYn() {
		return shareYn;
	}
	public void setShareYn(String shareYn) {
		this.shareYn = shareYn;
	}
	public String getSortNo() {
		return sortNo;
	}
	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}
	public String getCalColorId() {
		return calColorId;
	}
	public void setCalColorId(String calColorId) {
		this.calColorId = calColorId;
	}
	public String getDefaultYnModifyYn() {
		return defaultYnModifyYn;
	}
	public void setDefaultYnModifyYn(String defaultYnModifyYn) {
		this.defaultYnModifyYn = defaultYnModifyYn;
	}
	public String getUseYnModifyYn() {
		return useYnModifyYn;
	}
	public void setUseYnModifyYn(String useYnModifyYn) {
		this.useYnModifyYn = useYnModifyYn;
	}
	public String getTargetNm() {
		return targetNm;
	}
	public void setTargetNm(String targetNm) {
		this.targetNm = targetNm;
	}
}
