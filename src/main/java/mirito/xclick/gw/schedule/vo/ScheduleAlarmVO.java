package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

/**
 * One alarm of a schedule day: the alarm fires at alarmDate for the day scheduleDate.
 */
public class ScheduleAlarmVO extends BaseVO {
	private String scheduleId = "";     // 스케줄 ID
	private String scheduleDate;        // 일정 일자(yyyyMMdd)
	private Timestamp alarmDate;        // 알람 일시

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
	public Timestamp getAlarmDate() {
		return alarmDate;
	}
	public void setAlarmDate(Timestamp alarmDate) {
		this.alarmDate = alarmDate;
	}
}
