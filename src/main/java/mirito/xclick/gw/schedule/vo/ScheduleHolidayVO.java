/*
 * Holds one holiday entry for a company on a calendar date, with its year, name, type, solType,
 * leap flag, two day texts and an orgRscId. The date is kept both as a Timestamp and as yyyyMMdd
 * text. A new entry starts with holidayYn "Y", holidayType "LEGAL", solType "S" and leapYn "N".
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.UUID;

import java.sql.Timestamp;

public class ScheduleHolidayVO extends BaseVO {
    private String companyId = "";
    private Timestamp calDate = null;
    private String rscId = "";
    private String year = "";
    private String holidayYn = "Y";
    private String holidayType = "LEGAL";
    private String solType = "S";
    private String leapYn = "N";
    private String holidayName = "";
    private String calDaySolar = "";
    private String calDayLunar = "";
    private String orgRscId = "";
    private String calDateStr = "";


    /**
     * Each new instance gets a freshly generated rscId made with the prefix argument "SE";
     * setRscId replaces it.
     */
    public ScheduleHolidayVO() {
        this.rscId = UUID.generateId("SE");
    }
    
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public Timestamp getCalDate() {
		return calDate;
	}
	/**
	 * Setting calDate also rewrites calDateStr as yyyyMMdd, so a date of March 5 gives yyyy0305.
	 */
	public void setCalDate(Timestamp calDate) {
		this.calDate = calDate;
		this.calDateStr = DateUtils.getDateStr(calDate, "yyyyMMdd");
	}
	public String getRscId() {
		return rscId;
	}
	public void setRscId(String rscId) {
		this.rscId = rscId;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getHolidayYn() {
		return holidayYn;
	}
	public void setHolidayYn(String holidayYn) {
		this.holidayYn = holidayYn;
	}
	public String getHolidayType() {
		return holidayType;
	}
	public void setHolidayType(String holidayType) {
		this.holidayType = holidayType;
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
	public String getHolidayName() {
		return holidayName;
	}
	public void setHolidayName(String holidayName) {
		this.holidayName = holidayName;
	}
	public String getCalDaySolar() {
		return calDaySolar;
	}
	public void setCalDaySolar(String calDaySolar) {
		this.calDaySolar = calDaySolar;
	}
	public String getCalDayLunar() {
		return calDayLunar;
	}
	public void setCalDayLunar(String calDayLunar) {
		this.calDayLunar = calDayLunar;
	}
	public String getOrgRscId() {
		return orgRscId;
	}
	public void setOrgRscId(String orgRscId) {
		this.orgRscId = orgRscId;
	}
	public String getCalDateStr() {
		return calDateStr;
	}
	/**
	 * calDateStr can also be set on its own, which leaves calDate unchanged, so the two can
	 * disagree; whichever setter runs last decides calDateStr.
	 */
	public void setCalDateStr(String calDateStr) {
		this.calDateStr = calDateStr;
	}
}
