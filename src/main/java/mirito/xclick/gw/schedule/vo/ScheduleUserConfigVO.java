/*
 * Holds one user's schedule-screen preferences as plain strings, read and written through paired
 * getters and setters that contain no logic. The Y/N flags start with fixed defaults, so an
 * instance built without stored settings already has a value for each of them. The remaining text
 * options start empty until set.
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

public class ScheduleUserConfigVO extends BaseVO {

    private String userId = "";               //사용자아이디
    /**
     * Starts as an empty string rather than one of the listed styles, so a reader can get a blank
     * here when no style was set.
     */
    private String initScheduleStyle = "";    //초기일정표시로서 week, std, month, year 가 들어감.
    /**
     * Defaults differ by flag: to-do, preview and leave-request display start as "Y", while
     * work-schedule and monthly all-day display start as "N".
     */
    private String todoDispYn = "Y";          //할일표시여부
    private String titleLimitYn = "";         //주간 월간 설정 글자 길이 제한 여부
    private String previewUseYn = "Y";           //마우스 오버시 미리보기 사용
    private String workSchDispYn = "N";       //근무일정표시여부
    private String srDispYn = "Y";            //휴무신청일정표시여부
    private String startWeekday = "";         //주시작일
    private String timeDispType = "";         //시간표시종류
    private String monthAllDispYn = "N";      //월간종일일정 표시여부

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInitScheduleStyle() {
        return initScheduleStyle;
    }

    public void setInitScheduleStyle(String initScheduleStyle) {
        this.initScheduleStyle = initScheduleStyle;
    }

    public String getTodoDispYn() {
        return todoDispYn;
    }

    /**
     * Every setter in this class stores its argument exactly as given, including null or empty
     * values, with no fallback to the field's starting default.
     */
    public void setTodoDispYn(String todoDispYn) {
        this.todoDispYn = todoDispYn;
    }

    public String getTitleLimitYn() {
        return titleLimitYn;
    }

    public void setTitleLimitYn(String titleLimitYn) {
        this.titleLimitYn = titleLimitYn;
    }

    public String getPreviewUseYn() {
        return previewUseYn;
    }

    public void setPreviewUseYn(String previewUseYn) {
        this.previewUseYn = previewUseYn;
    }

    public String getWorkSchDispYn() {
        return workSchDispYn;
    }

    public void setWorkSchDispYn(String workSchDispYn) {
        this.workSchDispYn = workSchDispYn;
    }

    public String getSrDispYn() {
        return srDispYn;
    }

    public void setSrDispYn(String srDispYn) {
        this.srDispYn = srDispYn;
    }

    public String getStartWeekday() {
        return startWeekday;
    }

    public void setStartWeekday(String startWeekday) {
        this.startWeekday = startWeekday;
    }

    public String getTimeDispType() {
        return timeDispType;
    }

    public void setTimeDispType(String timeDispType) {
        this.timeDispType = timeDispType;
    }

    public String getMonthAllDispYn() {
        return monthAllDispYn;
    }

    public void setMonthAllDispYn(String monthAllDispYn) {
        this.monthAllDispYn = monthAllDispYn;
    }
}
