package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

/**
 * What one locale's schedule notice mail shows. ScheduleSendMailManager fills it from the schedule
 * and posts it to /schedule/pop/scheduleMailPop.jsp to get the mail body.
 */
public class ScheduleMailInfoVO extends BaseVO {
	private String scheduleId = "";	// 스케줄 ID
	private String userId = "";	// 등록자 ID
	private String userName = "";	// 등록자명 직위 / 부서
	private String ownerType = "";	// 일정 소유자 타입
	private String ownerTypeName = "";	// 일정 소유자 타입명
	private String ownerId = "";	// 일정 소유자 ID
	private String ownerName = "";	// 일정 소유자명
	private String title = "";	// 일정 제목
	private String location = "";	// 일정 장소
	private String mapURL = "";	// 일정 MAP URL
	private Timestamp startDate;	// 일정 시작
	private Timestamp endDate;	// 일정 종료
	private String alldayYn = "N";	// 하루종일여부
	private String repeat = "";	// 반복순서
	private String content = "";	// 메일 내용
	private String schedulePeriod = "";	// 일정 기간(표시용)
	private String shareLists = "";	// 공유 대상 목록(표시용)

	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getOwnerType() {
		return ownerType;
	}
	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}
	public String getOwnerTypeName() {
		return ownerTypeName;
	}
	public void setOwnerTypeName(String ownerTypeName) {
		this.ownerTypeName = ownerTypeName;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getMapURL() {
		return mapURL;
	}
	public void setMapURL(String mapURL) {
		this.mapURL = mapURL;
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
	public String getAlldayYn() {
		return alldayYn;
	}
	public void setAlldayYn(String alldayYn) {
		this.alldayYn = alldayYn;
	}
	public String getRepeat() {
		return repeat;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSchedulePeriod() {
		return schedulePeriod;
	}
	public void setSchedulePeriod(String schedulePeriod) {
		this.schedulePeriod = schedulePeriod;
	}
	public String getShareLists() {
		return shareLists;
	}
	public void setShareLists(String shareLists) {
		this.shareLists = shareLists;
	}
}
