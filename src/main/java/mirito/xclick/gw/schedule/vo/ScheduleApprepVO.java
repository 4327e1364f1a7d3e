package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

/**
 * An absence schedule's substitute (대결자): who is absent (userId, deptId, companyId) and who acts
 * for them (repUserId, repDeptId, repCompanyId). repappYn "Y" means the substitute also approves.
 */
public class ScheduleApprepVO extends BaseVO {
	private String scheduleId = "";     // 스케줄 ID
	private String userId = "";         // 부재자 ID
	private String deptId = "";         // 부재자 부서 ID
	private String companyId = "";      // 부재자 회사 ID
	private String repUserId = "";      // 대결자 ID
	private String repDeptId = "";      // 대결자 부서 ID
	private String repCompanyId = "";   // 대결자 회사 ID
	private String repappYn = "N";      // 결재 대결 여부
	private String userName = "";       // 사용자명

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
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getRepUserId() {
		return repUserId;
	}
	public void setRepUserId(String repUserId) {
		this.repUserId = repUserId;
	}
	public String getRepDeptId() {
		return repDeptId;
	}
	public void setRepDeptId(String repDeptId) {
		this.repDeptId = repDeptId;
	}
	public String getRepCompanyId() {
		return repCompanyId;
	}
	public void setRepCompanyId(String repCompanyId) {
		this.repCompanyId = repCompanyId;
	}
	public String getRepappYn() {
		return repappYn;
	}
	public void setRepappYn(String repappYn) {
		this.repappYn = repappYn;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
