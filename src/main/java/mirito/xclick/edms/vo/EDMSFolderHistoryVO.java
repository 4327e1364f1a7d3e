/*
 * Holds one row of folder history: the folder, the work code and note, the acting user's id and
 * organization ids, and the time of the work. It has the same layout as the document history row
 * but is keyed by folderId and has no display-name fields. Strings default to empty strings and
 * the timestamp to null.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

/**
 * 폴더 이력 (t_edms_folderhistory). The actor fields, workDate and historyId are filled by
 * EDMSHistoryService.addFolderHistory.
 */
public class EDMSFolderHistoryVO extends BaseVO {
	private String historyId = ""; // 이력 ID
	private String folderId = ""; // 폴더 ID
	/**
	 * The code is stored as given, with no check against any code list.
	 */
	private String workId = ""; // 작업 코드
	private String etc = ""; // 비고
	/**
	 * These seven ids record who did the work and their organization at that moment, and each
	 * stays empty until set.
	 */
	private String userId = ""; // 작업자 ID
	private String companyId = ""; // 회사 ID
	private String deptId = ""; // 부서 ID
	private String positionId = ""; // 직위 ID
	private String functionId = ""; // 직책 ID
	private String ofcLevelId = ""; // 직급 ID
	private String rollId = ""; // 직무 ID
	/**
	 * The only field that starts as null, so it must be checked before use.
	 */
	private Timestamp workDate = null; // 작업일시

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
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
}
