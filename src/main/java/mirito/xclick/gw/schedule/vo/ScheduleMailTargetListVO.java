package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

/**
 * One recipient entry of a schedule notice mail. tgtExctDiv is TARGET (send to) or EXCEPT
 * (leave out); targetType is the org id type of targetId (USER, DEPT, ...).
 */
public class ScheduleMailTargetListVO extends BaseVO {
	private String scheduleId = "";     // 스케줄 ID
	private String targetId = "";       // 대상 ID
	private String targetType = "";     // 대상 유형
	private String companyId = "";      // 회사 ID
	private String deptId = "";         // 부서 ID
	private String subIncludeYn = "";   // 하위부서 포함여부
	private String tgtExctDiv = "";     // 대상/제외 구분(TARGET, EXCEPT)

	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public String getTargetType() {
		return targetType;
	}
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public String getSubIncludeYn() {
		return subIncludeYn;
	}
	public void setSubIncludeYn(String subIncludeYn) {
		this.subIncludeYn = subIncludeYn;
	}
	public String getTgtExctDiv() {
		return tgtExctDiv;
	}
	public void setTgtExctDiv(String tgtExctDiv) {
		this.tgtExctDiv = tgtExctDiv;
	}
}
