/*
 * Holds one to-do item: owner, content, importance and done flags, an optional deadline, an
 * optional alarm with its method and send time, a link, a reference ID, and a time zone with a
 * time-zone-adjusted timestamp. The Y/N flags start as "N", while IDs, text and every timestamp
 * start as null. The alarm worker in this package sends alarms only for rows whose method is MAIL
 * or MESSENGER.
 */
package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

public class ScheduleTodoVO extends BaseVO {
    private String todoId;              // TODO ID
    private String userId;              // 사용자 ID
    private String content;             // 내용
    private String imptYn = "N";        // 중요여부
    private String endYn = "N";         // 완료여부
    private String limitYn = "N";       // 기한적용확인
    private Timestamp limitDate;        // 기한일시
    /**
     * alarmYn starts as "N" independently of alarmMeth and alarmDate, and the setters store values
     * without checking that the three agree.
     */
    private String alarmYn = "N";       // 알람사용여부
    private String alarmMeth;           // 알람방법
    private Timestamp alarmDate;        // 예약발송일시
    private String linkUrl;             // 링크URL
    private String refId;               // 참조ID
    private String timeZone;            // timeZone
    private Timestamp timeZoneDate;     // TimeZone 적용 시간
    
    public ScheduleTodoVO() {
    }
    
    public ScheduleTodoVO(String todoId){
    	this.todoId = todoId;
    }
    
	public String getTodoId() {
		return todoId;
	}
	public void setTodoId(String todoId) {
		this.todoId = todoId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getLimitYn() {
		return limitYn;
	}
	public void setLimitYn(String limitYn) {
		this.limitYn = limitYn;
	}
	public Timestamp getLimitDate() {
		return limitDate;
	}
	public void setLimitDate(Timestamp limitDate) {
		this.limitDate = limitDate;
	}
	public String getAlarmYn() {
		return alarmYn;
	}
	public void setAlarmYn(String alarmYn) {
		this.alarmYn = alarmYn;
	}
	public String getAlarmMeth() {
		return alarmMeth;
	}
	public void setAlarmMeth(String alarmMeth) {
		this.alarmMeth = alarmMeth;
	}
	public Timestamp getAlarmDate() {
		return alarmDate;
	}
	public void setAlarmDate(Timestamp alarmDate) {
		this.alarmDate = alarmDate;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getRefId() {
		return refId;
	}
	public void setRefId(String refId) {
		this.refId = refId;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public Timestamp getTimeZoneDate() {
		return timeZoneDate;
	}
	public void setTimeZoneDate(Timestamp timeZoneDate) {
		this.timeZoneDate = timeZoneDate;
	}
    @Override
	public String toString() {
		// Lists all fourteen fields on one line in declaration order; unset fields print as "null"
		// and timestamps use Timestamp's own text form.
		final StringBuilder builder = new StringBuilder();
		
		builder.append("ScheduleTodoVO [todoId=");
		builder.append(this.todoId);
		builder.append(", userId=");
		builder.append(this.userId);
		builder.append(", content=");
		builder.append(this.content);
		builder.append(", imptYn=");
		builder.append(this.imptYn);
		builder.append(", endYn=");
		builder.append(this.endYn);
		builder.append(", limitYn=");
		builder.append(this.limitYn);
		builder.append(", limitDate=");
		builder.append(this.limitDate);
		builder.append(", alarmYn=");
		builder.append(this.alarmYn);
		builder.append(", alarmMeth=");
		builder.append(this.alarmMeth);
		builder.append(", alarmDate=");
		builder.append(this.alarmDate);
		builder.append(", linkUrl=");
		builder.append(this.linkUrl);
		builder.append(", refId=");
		builder.append(this.refId);
		builder.append(", timeZone=");
		builder.append(this.timeZone);
		builder.append(", timeZoneDate=");
		builder.append(this.timeZoneDate);
		builder.append("]");
		
		return builder.toString();
	}
    
}
