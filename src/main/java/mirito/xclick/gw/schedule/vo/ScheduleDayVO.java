package mirito.xclick.gw.schedule.vo;

/**
 * One day row of a schedule (T_SCHEDULE_DAY). Shares scheduleId, startDate, endDate and allYn
 * with ScheduleExceptDayVO and adds the day key scheduleDate (yyyyMMdd).
 */
public class ScheduleDayVO extends ScheduleExceptDayVO {
	private String scheduleDate;        // 일정 일자(yyyyMMdd)

	public String getScheduleDate() {
		return scheduleDate;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
}
