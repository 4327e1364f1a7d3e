/*
 * Holds one excluded date of a schedule, together with its start and end timestamps and an all-day
 * flag.
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

public class ScheduleExceptDayVO extends BaseVO {
    private String scheduleId = "";     // 스케줄 ID
    /**
     * Unlike scheduleId and allYn, the three date fields have no initializer and stay null until
     * they are set.
     */
    private String exceptDate;          // 제외 일자
    private Timestamp startDate;        // 시작일자
    private Timestamp endDate;          // 종료일자
    private String allYn = "";          // 하루 종일
    
	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	public String getExceptDate() {
		return exceptDate;
	}
	public void setExceptDate(String exceptDate) {
		this.exceptDate = exceptDate;
	}
	public Timestamp getStartDate() {
		return startDate;
	}
	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}
	public Timestamp getEndDate() {
		return endDate;
	}
	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}
	public String getAllYn() {
		return allYn;
	}
	public void setAllYn(String allYn) {
		this.allYn = allYn;
	}

    @Override
	public String toString() {
		// Builds a multi-line dump with each field on its own line. The label printed is
		// ScheduleDayVO, and unset dates print as "null".
		final StringBuilder builder = new StringBuilder();
		
		builder.append("ScheduleDayVO [\nscheduleId = ");
		builder.append(this.scheduleId);
		builder.append(", \nexceptDate = ");
		builder.append(this.exceptDate);
		builder.append(", \nstartDate = ");
		builder.append(this.startDate);
		builder.append(", \nendDate = ");
		builder.append(this.endDate);
		builder.append(", \nallYn = ");
		builder.append(this.allYn);
		builder.append("]");
		
		return builder.toString();
	}
    
    
}
