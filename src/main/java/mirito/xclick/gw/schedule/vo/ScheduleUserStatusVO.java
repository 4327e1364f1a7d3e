/*
 * Holds one user's important and done flags for one day of a schedule, identified by scheduleId,
 * scheduleDate and userId. Both flags default to "N", while scheduleDate, unlike the other
 * strings, starts null.
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

/**
 * A user's important/done flags on one day of a schedule.
 */
public class ScheduleUserStatusVO extends BaseVO {
	private String scheduleId = "";     // 스케줄 ID
	private String scheduleDate;        // 일정 일자(yyyyMMdd)
	private String userId = "";         // 사용자 ID
	/**
	 * Y/N flag strings, so a new object reads as not important and not done.
	 */
	private String imptYn = "N";        // 중요여부
	private String endYn = "N";         // 완료여부

	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	public String getScheduleDate() {
		return scheduleDate;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getImptYn() {
		return imptYn;
	}
	public void setImptYn(String imptYn) {
		this.imptYn = imptYn;
	}
	public String getEndYn() {
		return endYn;
	}
	public void setEndYn(String endYn) {
		this.endYn = endYn;
	}
}
