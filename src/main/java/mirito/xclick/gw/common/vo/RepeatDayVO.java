/*
 * Holds one occurrence of a repeat rule, linked to its owner by refId, with start and end
 * timestamps and their string forms.
 */
package mirito.xclick.gw.common.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.DateUtils;

import java.sql.Timestamp;

public class RepeatDayVO extends BaseVO {

	private String refId = "";
	private String repeatDate;
	private Timestamp startDate;
	private Timestamp endDate;
	private String allYn = "";
	private String startDateStr;
	private String endDateStr;
	
	public String getRefId() {
		return refId;
	}
	public void setRefId(String refId) {
		this.refId = refId;
	}
	public String getRepeatDate() {
		return repeatDate;
	}
	public void setRepeatDate(String repeatDate) {
		this.repeatDate = repeatDate;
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
	public String getStartDateStr() {
		
		// Recomputed on every call from startDate as a 14-digit yyyyMMddHHmmss string, or "" when
		// startDate is null, so a value given to setStartDateStr is overwritten and never
		// returned.
		startDateStr = (startDate != null)?DateUtils.getTimeStampStr(startDate, "yyyyMMddHHmmss"):"";
		return startDateStr;
	}
	public void setStartDateStr(String startDateStr) {
		this.startDateStr = startDateStr;
	}
	public String getEndDateStr() {
		
		// Same rule as the start string: derived from endDate on each call, and "" when endDate is
		// null.
		endDateStr = (endDate != null)?DateUtils.getTimeStampStr(endDate, "yyyyMMddHHmmss"):"";
		return endDateStr;
	}
	public void setEndDateStr(String endDateStr) {
		this.endDateStr = endDateStr;
	}
}
