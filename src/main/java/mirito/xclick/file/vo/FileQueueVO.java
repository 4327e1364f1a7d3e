/*
 * One entry of the file transfer queue: a temporary file at filePath waiting to be copied to a
 * volume, with its size, volume, status and count of failed attempts. Object fields default to
 * null, and fileSize and failCnt to 0. clone is public so a queue entry can be copied whole.
 */
package mirito.xclick.file.vo;

import mirito.framework.BaseVO;
import java.io.Serializable;

/**
 * 파일 전송 큐 (FILE-FileQueueDAO): 임시 파일(filePath)을 볼륨으로 복사할 대상
 */
public class FileQueueVO extends BaseVO implements Cloneable, Serializable {
	private static final long serialVersionUID = 5309216118604925470L;

	/** 파일 ID */
	private String fileId;
	/** 임시 파일 경로 */
	private String filePath;
	/** 연관 ID */
	private String refId;
	/** READY, SUCCESS, FAIL */
	private String status;
	/** 등록자 */
	private String userId;
	/** 파일크기 */
	private long fileSize;
	/** 볼륨ID */
	private String volumeId;
	/** 파일 유형 */
	private String fileType;
	/** 볼륨 유형 */
	private String volumeType;
	/** 전송 실패 횟수 */
	private int failCnt;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Size is a long, so files of 2 GB or more fit without overflow.
	 */
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getVolumeType() {
		return volumeType;
	}

	public void setVolumeType(String volumeType) {
		this.volumeType = volumeType;
	}

	/**
	 * Counts failed transfer attempts and starts at 0 on a new object.
	 */
	public int getFailCnt() {
		return failCnt;
	}

	public void setFailCnt(int failCnt) {
		this.failCnt = failCnt;
	}

	/**
	 * Makes clone public and returns the superclass copy; every field here is a String or a
	 * primitive, so the copy shares no mutable state with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
