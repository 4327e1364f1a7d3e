/*
 * Describes one job assignment of a user: the company, department, position, function, roll and
 * office level it belongs to, each as an ID and a display name. It also carries a sort order and
 * several department and title name strings. Accessors store and return values without checks or
 * derivation, so the names must be filled in by whoever builds the object. Only sortNo is set by
 * the constructor, and every String field starts null.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class UserAddJobVO extends BaseVO{
	/**
	 * Type of the assignment; nothing in this class restricts its values.
	 */
	private String addJobType;
	private String companyId;
	private String companyName;
	private String deptId;
	private String deptName;
	private String userId;
	private String positionId;
	private String positionName;
	private String functionId;
	private String functionName;
	private String rollId;
	private String rollName;
	private String ofcLevelId;
	private String ofcLevelName;
	/**
	 * Set to 0 by the constructor, the same value Java already gives an int field; it is the only
	 * field the constructor touches.
	 */
	private int sortNo;
	private String deptShortName;
	private String repTitleName;    // 대표직책명
	
	private String appTitleName;    // 전자결재직책명
	
	/**
	 * These two fields have an underscore in their names, so their accessors are
	 * getCef_docProcDeptId and getCef_docProcDeptName, and code that binds properties by name must
	 * use that exact spelling.
	 */
	private String cef_docProcDeptId; 	// 부서문서처리자
	private String cef_docProcDeptName; // 부서문서처리자명
	// 상위부서명
	private String deptUpName;			
	// 부서명:상위부서명
	private String deptFullName;
	private String msg_deptUpName;		// 부서:본부 형태의 문자열
	private String deptType; // 부서타입
	
	public UserAddJobVO(){
		this.sortNo = 0;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAddJobType() {
		return addJobType;
	}

	public void setAddJobType(String addJobType) {
		this.addJobType = addJobType;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getRollId() {
		return rollId;
	}

	public void setRollId(String rollId) {
		this.rollId = rollId;
	}

	public String getOfcLevelId() {
		return ofcLevelId;
	}

	public void setOfcLevelId(String ofcLevelId) {
		this.ofcLevelId = ofcLevelId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getRollName() {
		return rollName;
	}

	public void setRollName(String rollName) {
		this.rollName = rollName;
	}

	public String getOfcLevelName() {
		return ofcLevelName;
	}

	public void setOfcLevelName(String ofcLevelName) {
		this.ofcLevelName = ofcLevelName;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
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
	
	public String getDeptShortName() {
		return deptShortName;
	}
	public void setDeptShortName(String deptShortName) {
		this.deptShortName = deptShortName;
	}
	
	public String getAppTitleName() {
		return appTitleName;
	}
	public void setAppTitleName(String appTitleName) {
		this.appTitleName = appTitleName;
	}
	
	public String getCef_docProcDeptId() {
		return cef_docProcDeptId;
	}

	public void setCef_docProcDeptId(String cef_docProcDeptId) {
		this.cef_docProcDeptId = cef_docProcDeptId;
	}

	public String getDeptUpName() {
		return deptUpName;
	}

	public void setDeptUpName(String deptUpName) {
		this.deptUpName = deptUpName;
	}

	/**
	 * deptName, deptUpName, deptFullName and msg_deptUpName are independent fields. Setting
	 * deptName or deptUpName does not update deptFullName, which keeps whatever was last stored.
	 */
	public String getDeptFullName() {
		return deptFullName;
	}

	public void setDeptFullName(String deptFullName) {
		this.deptFullName = deptFullName;
	}

	public String getMsg_deptUpName() {
		return msg_deptUpName;
	}

	public void setMsg_deptUpName(String msg_deptUpName) {
		this.msg_deptUpName = msg_deptUpName;
	}

	public String getDeptType() {
		return deptType;
	}

	public void setDeptType(String deptType) {
		this.deptType = deptType;
	}

	public String getCef_docProcDeptName() {
		return cef_docProcDeptName;
	}

	public void setCef_docProcDeptName(String cef_docProcDeptName) {
		this.cef_docProcDeptName = cef_docProcDeptName;
	}

	/**
	 * repTitleName and appTitleName are separate strings, and nothing in this class copies one
	 * into the other.
	 */
	public void setRepTitleName(String repTitleName) {
		this.repTitleName = repTitleName;
	}

	public String getRepTitleName() {
		return repTitleName;
	}
}
