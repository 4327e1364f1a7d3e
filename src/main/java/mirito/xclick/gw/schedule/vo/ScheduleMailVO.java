/*
 * Pairs a schedule ID with mail body text; both fields start as empty strings and are read and
 * written only through plain accessors.
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

public class ScheduleMailVO extends BaseVO {
    private String scheduleId = "";
    private String mailContent = "";
    
	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	public String getMailContent() {
		return mailContent;
	}
	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}
}
