package mirito.xclick.file.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * FileMetaVO
 *
 * @class       : mirito.xclick.file.vo.FileMetaVO
 to      : FileMetaVO 클래스.
 comments    : FileMetaVO 클래스.
 */
public class FileMetaVO extends BaseVO implements Cloneable, Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -8490724270529564967L;

	/**
	 * 파일 ID
	 */
	String fileId;

	/**
	 * 볼륨ID(저장위치)
	 */
	String volumeId;

	/**
	 * 볼륨 그룹ID
	 */
	String volumeGrpId;

	/**
	 * 볼륨 유형
	 */
	String volumeType;

	/**
	 * 파일크기
	 */
	long fileSize;

	/**
	 * 등록자
	 */
	String userId;

	/**
	 * 파일명
	 */
	String fileName;

	/**
	 * 파일경로
	 */
	String filePath;

	/**
	 * 다운여부 (Y/N)
	 */
	String downYn;

 	/**
 	 * 연관 ID (업무시스템에서 관련 연결 ID)
 	 */
 	String refId;

	/**
	 * 상태
	 */
	String status;

	/**
	 * 볼륨경로
	 */
	String volumePath;
	Timestamp downClosingDate;
	/**
	 * Starts at -1 rather than 0, so a sort number that was never set stays distinguishable from
	 * an explicit 0.
	 */
	int sortNo = -1;

	/**
	 * 내용 암호화 여부
	 */
	String contentEncryptYn;


	String contentCharset;

	/**
	 * 참조그룹ID
	 */
	String refGrpId;

	/**
	 * 참조항목ID
	 */
	String refItemId;

	/**
	 * 참조항목순번
	 */
	int refItemSeq = -1;

	/**
	 * 보존기간
	 */
	int duration = 7;

	/**
	 * 파일유형 ATTACH
	 */
	String fileType = "ATTACH"; 			//기본값


	/**
	 * 임시여부
	 */
	boolean isTempFile;

	/**
	 * 덧글 수
	 */
	int commentCnt;




	/**
	 * Gets the file id.
	 *
	 * @return the file id
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * Sets the file id.
	 *
	 * @param fileId the new file id
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Gets the file name.
	 *
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the file name.
	 *
	 * @param fileName the new file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Gets the file path.
	 *
	 * @return the file path
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Sets the file path.
	 *
	 * @param filePath the new file path
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDownYn() {
		return downYn;
	}

	public void setDownYn(String downYn) {
		this.downYn = downYn;
	}


	/**
	 * Gets the ref id.
	 *
	 * @return the ref id
	 */
	public String getRefId() {
		return refId;
	}

	/**
	 * Sets the ref id.
	 *
	 * @param refId the new ref id
	 */
	public void setRefId(String refId) {
		this.refId = refId;
	}


	/**
	 * Gets the volume type.
	 *
	 * @return the volume type
	 */
	public String getVolumeType() {
		return volumeType;
	}

	/**
	 * Sets the volume type.
	 *
	 * @param volumeType the new volume type
	 */
	public void setVolumeType(String volumeType) {
		this.volumeType = volumeType;
	}

	/**
	 * Gets the volume grp id.
	 *
	 * @return the volume grp id
	 */
	public String getVolumeGrpId() {
		return volumeGrpId;
	}

	/**
	 * Sets the volume grp id.
	 *
	 * @param volumeGrpId the new volume grp id
	 */
	public void setVolumeGrpId(String volumeGrpId) {
		this.volumeGrpId = volumeGrpId;
	}

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status.
	 *
	 * @param status the new status
	 */
	public void setStatus(String status) {
		this.status = status;
	}



	/**
	 * Gets the volume path.
	 *
	 * @return the volume path
	 */
	public String getVolumePath() {
		// Substitutes an empty string whenever StringUtils.isEmpty reports volumePath empty, so
		// getAbsolutePath then yields filePath alone instead of prefixing the unset value.
		return StringUtils.isEmpty(volumePath) ?"":volumePath;
	}

	/**
	 * Sets the volume path.
	 *
	 * @param volumePath the new volume path
	 */
	public void setVolumePath(String volumePath) {
		this.volumePath = volumePath;
	}

	/**
	 * 파일의 전체 경로
	 *
	 * @return
	 */
	public String getAbsolutePath(){
		// Plain concatenation with no separator added, so one side must carry the slash. For
		// example "/data/vol1" + "/docs/a.txt" gives "/data/vol1/docs/a.txt", but "/data/vol1" +
		// "docs/a.txt" gives "/data/vol1docs/a.txt". A null filePath is appended as the text
		// "null".
		return getVolumePath() + filePath;
	}

	/**
	 * Gets the down closing date.
	 *
	 * @return the down closing date
	 */
	public Timestamp getDownClosingDate() {
		return downClosingDate;
	}

	/**
	 * Sets the down closing date.
	 *
	 * @param downClosingDate the new down closing date
	 */
	public void setDownClosingDate(Timestamp downClosingDate) {
		this.downClosingDate = downClosingDate;
	}

	/**
	 * 파일의 유형 정보를 반환
	 *
	 * @return
	 */
	public String getFileIconName(){
		// Any exception from getFileImgExt, or from lowercasing its result, falls back to
		// "unknown". A null result from getFileImgExt throws in toLowerCase and so also ends up as
		// "unknown".
		try{
			String fileExt = FileUtils.getFileImgExt(this.fileName);
			// toLowerCase() without arguments uses the default locale of the running JVM.
			return fileExt.toLowerCase();
		}catch (Exception e) {
			return "unknown";
		}
	}

	/**
	 * Gets the ref grp id.
	 *
	 * @return the ref grp id
	 */
	public String getRefGrpId() {
		return refGrpId;
	}

	/**
	 * Sets the ref grp id.
	 *
	 * @param refGrpId the new ref grp id
	 */
	public void setRefGrpId(String refGrpId) {
		this.refGrpId = refGrpId;
	}

	/**
	 * Gets the ref item id.
	 *
	 * @return the ref item id
	 */
	public String getRefItemId() {
		return refItemId;
	}

	/**
	 * Sets the ref item id.
	 *
	 * @param refItemId the new ref item id
	 */
	public void setRefItemId(String refItemId) {
		this.refItemId = refItemId;
	}

	/**
	 * Gets the ref item seq.
	 *
	 * @return the ref item seq
	 */
	public int getRefItemSeq() {
		// Returns -1 until set, the field's initial value, the same as sortNo.
		return refItemSeq;
	}

	/**
	 * Sets the ref item seq.
	 *
	 * @param refItemSeq the new ref item seq
	 */
	public void setRefItemSeq(int refItemSeq) {
		this.refItemSeq = refItemSeq;
	}

	/**
	 * Gets the duration.
	 *
	 * @return the duration
	 */
	public int getDuration() {
		// Returns 7 when never set. The setter accepts any int with no range check.
		return duration;
	}

	/**
	 * Sets the duration.
	 *
	 * @param duration the new duration
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Gets the file type.
	 *
	 * @return the file type
	 */
	public String getFileType() {
		// Returns "ATTACH" unless it is overwritten. A null passed to the setter replaces that
		// default.
		return fileType;
	}

	/**
	 * Sets the file type.
	 *
	 * @param fileType the new file type
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Public so callers can copy the metadata. The copy is whatever the superclass clone
		// produces.
		return super.clone();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Equality looks only at fileId and ignores every other field. A null argument or any
		// other type gives false.
		if(other instanceof FileMetaVO){
			// A null this.fileId only equals the same instance.
			return this == other || (this.fileId != null && this.fileId.equals(((FileMetaVO) other).getFileId()));
		}
		return false;
	}

	/**
	 * Checks if is temp file.
	 *
	 * @return true, if is temp file
	 */
	public boolean isTempFile() {
		// The bean property is named "tempFile" because of the is/set prefixes, not "isTempFile".
		return isTempFile;
	}

	/**
	 * Sets the temp file.
	 *
	 * @param isTempFile the new temp file
	 */
	public void setTempFile(boolean isTempFile) {
		this.isTempFile = isTempFile;
	}

	/**
	 * Gets the sort no.
	 *
	 * @return the sort no
	 */
	public int getSortNo() {
		return sortNo;
	}

	/**
	 * Sets the sort no.
	 *
	 * @param sortNo the new sort no
	 */
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * Gets the content encrypt yn.
	 *
	 * @return the content encrypt yn
	 */
	public String getContentEncryptYn() {
		return contentEncryptYn;
	}

	/**
	 * Sets the content encrypt yn.
	 *
	 * @param contentEncryptYn the new content encrypt yn
	 */
	public void setContentEncryptYn(String contentEncryptYn) {
		this.contentEncryptYn = contentEncryptYn;
	}

	/**
	 * Gets the content charset.
	 *
	 * @return the content charset
	 */
	public String getContentCharset() {
		return contentCharset;
	}

	/**
	 * Sets the content charset.
	 *
	 * @param contentCharset the new content charset
	 */
	public void setContentCharset(String contentCharset) {
		this.contentCharset = contentCharset;
	}

	/**
	 * Gets the comment cnt.
	 *
	 * @return the comment cnt
	 */
	public int getCommentCnt() {
		return commentCnt;
	}

	/**
	 * Sets the comment cnt.
	 *
	 * @param commentCnt the new comment cnt
	 */
	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}





}
