/*
 * Holds one document record as fields reached through getters and setters, with no checks on the
 * values passed in. The record covers identifiers, the creator's organisation IDs, retention and
 * notify dates, title and status, counters, and five spare parameters. It also holds display names
 * for the creator and last changer, plus lists of attached, removed and reordered items. Most
 * strings start empty, while the timestamps, the three lists and favoriteYn start null, so callers
 * must null-check those. clone() produces a copy through the superclass clone.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;
import mirito.framework.io.FormData;

import java.util.List;

public class EDMSDocVO extends BaseVO implements Cloneable{
	/**
	 * Fixed so that serialized instances stay readable by this class after fields are added or
	 * removed; changing it makes older serialized forms fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2450144968148127436L;
	private String docId = ""; // 문서 ID
	private String docClassId = ""; // 문서분류 ID
	private String docSave = ""; // 보존년한
	/**
	 * Null until set, unlike the string fields; the same holds for makeDate, notifyDate and
	 * lastChgDate below.
	 */
	private java.sql.Timestamp endDate = null; // 	보존만료일
	private String userId = ""; // 문서생성자 사용자 ID
	private String companyId = ""; // 회사 ID
	private String deptId = ""; // 부서 ID
	private String positionId = ""; // 직위 ID
	private String functionId = ""; // 직무 ID
	private String rollId = ""; // 역할 ID
	private String ofcLevelId = ""; // 직급 ID
	private java.sql.Timestamp makeDate = null; // 생성일시
	private java.sql.Timestamp notifyDate = null; // 	통보만료일
	private String title = ""; // 문서제목
	private String status = ""; // 문서상태
	private String docProfFileId = ""; // 	원본 PDF 파일 ID
	private String conversionYn = ""; //		문서 변환 여부
	private String ifYn = ""; //Interface 여부
	private String ifId = ""; //Interface ID
	private String upAuthUseYn = "";
	private String udfFormVerId = ""; // 	사용자 정의 양식 버전 ID
	private String regFolderId = ""; // 등록폴더 ID
	private String description = ""; // 문서설명
	/**
	 * Neither this count nor totFileSize below is derived from fileList; each is set on its own,
	 * so they can disagree with the list if a caller updates only one of them.
	 */
	private int fileCnt = 0; // 	첨부파일 수
	/**
	 * A long with no initializer, so it starts at 0; three 1 GB files total 3,221,225,472 bytes,
	 * which overflows an int but fits here.
	 */
	private long totFileSize; // 	총 파일 사이즈
	private int commentCnt = 0; // 	코멘트 수
	/**
	 * Marked deprecated, so callers of its getter and setter get compiler warnings, but the value
	 * is still stored and returned as given.
	 */
	@Deprecated
	private String shareYn = ""; //		공유 여부
	private String openYn = "";
	private int readCnt = 0; // 조회회수
	@Deprecated
	private String listYn = ""; //	미사용
	private String rootInstId = ""; //전자결재 연결키
	
	
	/**
	 * Five generic string slots with no fixed meaning in this class; each starts empty and is
	 * returned exactly as set.
	 */
	private String etcParam1 = ""; //기타파라메터
	private String etcParam2 = ""; //기타파라메터
	private String etcParam3 = ""; //기타파라메터
	private String etcParam4 = ""; //기타파라메터
	private String etcParam5 = ""; //기타파라메터


	private String docNo = "";
	private String closeFolderType = "";
	private String chgUserId = "";
	
	/**
	 * Display names and date of the last change, filled by whatever loads the document; they are
	 * separate from chgUserId and nothing here keeps them in step.
	 */
	private String lastChgUserName = ""; //최종수정자 명
	private String lastChgTitleName = "";//최종수정자 직위명
	private String lastChgDeptName = "";//최종수정자 부서명
	private java.sql.Timestamp lastChgDate = null; //최종수정일
	
	private String docClassName = "";
	
	/**
	 * Null by default rather than an empty list, so code iterating fileList or delFileList must
	 * check for null first; the setters store the caller's list reference, so later changes to
	 * that list show through the getter.
	 */
	private List<EDMSDocFileVO> fileList = null;
	private List<EDMSDocFileVO> delFileList = null;
	
	/**
	 * Starts null and is stored by reference, like the file lists above.
	 */
	private List<FormData> sortUpdateList = null;
	
	private String docLvlUserAuth = "";//문서권한유저
	
	/**
	 * Creator display names, empty by default and not derived from userId or deptId above.
	 */
	private String userName="";
	private String titleName="";
	private String deptName="";
	private String docSaveResr="";
	/**
	 * The only string field in this class that starts null, so reading it on a fresh object
	 * returns null rather than an empty string.
	 */
	private String favoriteYn= null;
	
	/**
	 * Overrides the superclass accessor with this class's own chgUserId field, so the value set
	 * through setChgUserId here is what this getter returns.
	 */
	@Override
	public String getChgUserId() {
		return chgUserId;
	}

	@Override
	public void setChgUserId(String chgUserId) {
		this.chgUserId = chgUserId;
	}

	public String getCloseFolderType() {
		return closeFolderType;
	}

	public void setCloseFolderType(String closeFolderType) {
		this.closeFolderType = closeFolderType;
	}
	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}
	
	public String getFavoriteYn() {
		return favoriteYn;
	}

	public void setFavoriteYn(String favoriteYn) {
		this.favoriteYn = favoriteYn;
	}
	
	public String getDocSaveResr() {
		return docSaveResr;
	}

	public void setDocSaveResr(String docSaveResr) {
		this.docSaveResr = docSaveResr;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDocLvlUserAuth() {
		return docLvlUserAuth;
	}

	public void setDocLvlUserAuth(String docLvlUserAuth) {
		this.docLvlUserAuth = docLvlUserAuth;
	}

	public List<EDMSDocFileVO> getFileList() {
		return fileList;
	}

	public void setFileList(List<EDMSDocFileVO> fileList) {
		this.fileList = fileList;
	}

	public List<EDMSDocFileVO> getDelFileList() {
		return delFileList;
	}

	public void setDelFileList(List<EDMSDocFileVO> delFileList) {
		this.delFileList = delFileList;
	}

	public List<FormData> getSortUpdateList() {
		return sortUpdateList;
	}

	public void setSortUpdateList(List<FormData> sortUpdateList) {
		this.sortUpdateList = sortUpdateList;
	}

	public String getDocClassName() {
		return docClassName;
	}

	public void setDocClassName(String docClassName) {
		this.docClassName = docClassName;
	}

	public String getLastChgUserName() {
		return lastChgUserName;
	}
	public void setLastChgUserName(String lastChgUserName) {
		this.lastChgUserName = lastChgUserName;
	}
	public String getLastChgTitleName() {
		return lastChgTitleName;
	}
	public void setLastChgTitleName(String lastChgTitleName) {
		this.lastChgTitleName = lastChgTitleName;
	}
	public String getLastChgDeptName() {
		return lastChgDeptName;
	}
	public void setLastChgDeptName(String lastChgDeptName) {
		this.lastChgDeptName = lastChgDeptName;
	}
	public java.sql.Timestamp getLastChgDate() {
		return lastChgDate;
	}
	public void setLastChgDate(java.sql.Timestamp lastChgDate) {
		this.lastChgDate = lastChgDate;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getDocClassId() {
		return docClassId;
	}
	public void setDocClassId(String docClassId) {
		this.docClassId = docClassId;
	}
	public String getDocSave() {
		return docSave;
	}
	public void setDocSave(String docSave) {
		this.docSave = docSave;
	}
	public java.sql.Timestamp getEndDate() {
		return endDate;
	}
	public void setEndDate(java.sql.Timestamp endDate) {
		this.endDate = endDate;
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
	public java.sql.Timestamp getMakeDate() {
		return makeDate;
	}
	public void setMakeDate(java.sql.Timestamp makeDate) {
		this.makeDate = makeDate;
	}
	public java.sql.Timestamp getNotifyDate() {
		return notifyDate;
	}
	public void setNotifyDate(java.sql.Timestamp notifyDate) {
		this.notifyDate = notifyDate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDocProfFileId() {
		return docProfFileId;
	}
	public void setDocProfFileId(String docProfFileId) {
		this.docProfFileId = docProfFileId;
	}
	public String getConversionYn() {
		return conversionYn;
	}
	public void setConversionYn(String conversionYn) {
		this.conversionYn = conversionYn;
	}
	public String getIfYn() {
		return ifYn;
	}
	public void setIfYn(String ifYn) {
		this.ifYn = ifYn;
	}
	public String getIfId() {
		return ifId;
	}
	public void setIfId(String ifId) {
		this.ifId = ifId;
	}
	public String getUpAuthUseYn() {
		return upAuthUseYn;
	}
	public void setUpAuthUseYn(String upAuthUseYn) {
		this.upAuthUseYn = upAuthUseYn;
	}
	public String getUdfFormVerId() {
		return udfFormVerId;
	}
	public void setUdfFormVerId(String udfFormVerId) {
		this.udfFormVerId = udfFormVerId;
	}
	public String getRegFolderId() {
		return regFolderId;
	}
	public void setRegFolderId(String regFolderId) {
		this.regFolderId = regFolderId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getFileCnt() {
		return fileCnt;
	}
	public void setFileCnt(int fileCnt) {
		this.fileCnt = fileCnt;
	}
	public long getTotFileSize() {
		return totFileSize;
	}
	public void setTotFileSize(long totFileSize) {
		this.totFileSize = totFileSize;
	}
	public int getCommentCnt() {
		return commentCnt;
	}
	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	@Deprecated
	public String getShareYn() {
		return shareYn;
	}
	@Deprecated
	public void setShareYn(String shareYn) {
		this.shareYn = shareYn;
	}

	public String getOpenYn() {
		return openYn;
	}



	public void setOpenYn(String openYn) {
		this.openYn = openYn;
	}



	public int getReadCnt() {
		return readCnt;
	}



	public void setReadCnt(int readCnt) {
		this.readCnt = readCnt;
	}

	@Deprecated
	public String getListYn() {
		return listYn;
	}

	@Deprecated
	public void setListYn(String listYn) {
		this.listYn = listYn;
	}

	public String getRootInstId() {
		return rootInstId;
	}

	public void setRootInstId(String rootInstId) {
		this.rootInstId = rootInstId;
	}

	public String getEtcParam1() {
		return etcParam1;
	}

	public void setEtcParam1(String etcParam1) {
		this.etcParam1 = etcParam1;
	}

	public String getEtcParam2() {
		return etcParam2;
	}

	public void setEtcParam2(String etcParam2) {
		this.etcParam2 = etcParam2;
	}

	public String getEtcParam3() {
		return etcParam3;
	}

	public void setEtcParam3(String etcParam3) {
		this.etcParam3 = etcParam3;
	}

	public String getEtcParam4() {
		return etcParam4;
	}

	public void setEtcParam4(String etcParam4) {
		this.etcParam4 = etcParam4;
	}

	public String getEtcParam5() {
		return etcParam5;
	}

	public void setEtcParam5(String etcParam5) {
		this.etcParam5 = etcParam5;
	}

	/**
	 * Calls the superclass clone and casts the result back; declaring Cloneable on this class is
	 * what lets Object.clone succeed instead of throwing CloneNotSupportedException. When
	 * Object.clone does the copying, the result is shallow: strings and timestamps are shared, and
	 * fileList, delFileList and sortUpdateList point at the same list objects, so changing a list
	 * through the copy changes the original too.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		EDMSDocVO cl = (EDMSDocVO) super.clone();
		return cl;
	}
	
	
}
