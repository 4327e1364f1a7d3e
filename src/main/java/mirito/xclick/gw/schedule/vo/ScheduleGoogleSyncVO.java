/*
 * Carries one schedule entry's title, content, location, time range and all-day flag, along with
 * identifying data: schedule ID, schedule date, external key, user, repeat flag and status. Its
 * equals method decides whether two entries match by content and timing alone, ignoring every
 * identifier.
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.DateUtils;

import java.sql.Timestamp;

public class ScheduleGoogleSyncVO extends BaseVO {
    private String scheduleId;
    private String scheduleDate;
    private String googleKey;
    private String title;
    private String content;
    private String location;
    private Timestamp startDate;
    private Timestamp endDate;
    /**
     * allDayYn is explicitly null by default, and equals calls equals on it, so it must be set
     * before this object is compared.
     */
    private String allDayYn = null;
    private String repeatYn;
    private String userId;
    private String status;
    
    @Override
	public boolean equals(Object others) {
    	// The argument is cast without a type check, so it must be a ScheduleGoogleSyncVO or null,
    	// and null returns false. The title, content, location and allDayYn of this object must be
    	// non-null.
    	ScheduleGoogleSyncVO googleSyncVO = (ScheduleGoogleSyncVO)others;
    	// Each side formats its dates with its own all-day flag: day precision (yyyyMMdd) when
    	// "Y", minute precision otherwise. Two all-day entries starting at 00:00 and 09:30 on the
    	// same day therefore compare equal, and timed entries that differ only in seconds also
    	// match.
    	String strFormat ="Y".equals(allDayYn)?"yyyyMMdd":"yyyyMMddHHmm";
    	String thisStartDate = DateUtils.getTimeStampStr(startDate, strFormat);
    	String thisEndDate = DateUtils.getTimeStampStr(endDate, strFormat);
    	
    	String inputStartDate = "";
    	String inputEndDate = "";
    	
    	if(googleSyncVO != null){
        	strFormat ="Y".equals(googleSyncVO.getAllDayYn())?"yyyyMMdd":"yyyyMMddHHmm";
        	// A null start or end on the other side leaves its string empty, so it matches only if
        	// this side's formatted value is also empty.
        	if(googleSyncVO.getStartDate() != null) inputStartDate = DateUtils.getTimeStampStr(googleSyncVO.getStartDate(), strFormat);
        	if(googleSyncVO.getEndDate() != null) inputEndDate = DateUtils.getTimeStampStr(googleSyncVO.getEndDate(), strFormat);
    	}
    	
    	if(googleSyncVO != null){
    		// Equality needs all six checks to pass; scheduleId, googleKey, userId, status,
    		// repeatYn and scheduleDate play no part in it.
    		if(title.equals(googleSyncVO.getTitle())
    				&& content.equals(googleSyncVO.getContent())
    				&& location.equals(googleSyncVO.getLocation())
    				&& thisStartDate.equals(inputStartDate)
    				&& thisEndDate.equals(inputEndDate)
    				&& allDayYn.equals(googleSyncVO.getAllDayYn())
    		){
    			return true;
    		}
    	}
		return false;
	}

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public String getLocation() {
        return location;
    }
    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }
    public Timestamp getStartDate() {
        return startDate;
    }
    public void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }
    public Timestamp getEndDate() {
        return endDate;
    }
    public void setAllDayYn(String allDayYn) {
        this.allDayYn = allDayYn;
    }
    public String getAllDayYn() {
        return allDayYn;
    }
    public void setGoogleKey(String googleKey) {
        this.googleKey = googleKey;
    }
    public String getGoogleKey() {
        return googleKey;
    }
    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
    public String getScheduleId() {
        return scheduleId;
    }
    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }
    public String getScheduleDate() {
        return scheduleDate;
    }
    public void setRepeatYn(String repeatYn) {
        this.repeatYn = repeatYn;
    }
    public String getRepeatYn() {
        return repeatYn;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
