/*
 * Holds one row of document history: the document, the work code and note, and a snapshot of the
 * acting user's company, department, position, function, level and rollId values at the time of
 * the work. Every String field starts as an empty string rather than null, so code that reads an
 * unfilled object gets "" and not a null reference. workDate is the only field that starts as
 * null.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

/**
 * 문서 이력 (t_edms_dochistory). The actor fields, workDate and historyId are filled by
 * EDMSHistoryService; workName and the user names come back from the history list query only.
 */
public class EDMSDocHistoryVO extends BaseVO {
	private String historyId = ""; // 이력 ID
	private String docId = ""; // 문서 ID
	/**
	 * The work code is stored as given, with no check that it exists in EDMS_DOC_WORK, so code
	 * that branches on the kind of work should compare workId rather than workName.
	 */
	private String workId = ""; // 작업 코드 (EDMS_DOC_WORK)
	private String etc = ""; // 비고
	/**
	 * The user and organization ids together record who did the work and where that user stood in
	 * the organization, so the row stays meaningful even if the user later changes department or
	 * position.
	 */
	private String userId = ""; // 작업자 ID
	private String companyId = ""; // 회사 ID
	private String deptId = ""; // 부서 ID
	private String positionId = ""; // 직위 ID
	private String functionId = ""; // 직책 ID
	private String ofcLevelId = ""; // 직급 ID
	private String rollId = ""; // 직무 ID
	/**
	 * As the only field that starts as null, workDate must be checked before formatting or
	 * comparing it.
	 */
	private Timestamp workDate = null; // 작업일시
	/**
	 * On an object built for an insert these four fields are simply left as empty strings.
	 */
	private String workName = ""; // 작업명
	private String userName = ""; // 작업자명
	private String userTitleName = ""; // 작업자 직위명
	private String userDeptName = ""; // 작업자 부서명

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getEtc() {
		return etc;
	}

	public void setEtc(String etc) {
		this.etc = etc;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getOfcLevelId() {
		return ofcLevelId;
	}

	public void setOfcLevelId(String ofcLevelId) {
		this.ofcLevelId = ofcLevelId;
	}

	public String getRollId() {
		return rollId;
	}

	public void setRollId(String rollId) {
		this.rollId = rollId;
	}

	public Timestamp getWorkDate() {
		return workDate;
	}

	public void setWorkDate(Timestamp workDate) {
		this.workDate = workDate;
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserTitleName() {
		return userTitleName;
	}

	public void setUserTitleName(String userTitleName) {
		this.userTitleName = userTitleName;
	}

	public String getUserDeptName() {
		return userDeptName;
	}

	public void setUserDeptName(String userDeptName) {
		this.userDeptName = userDeptName;
	}
}
