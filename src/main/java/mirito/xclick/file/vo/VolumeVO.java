package mirito.xclick.file.vo;

import mirito.framework.BaseVO;

/**
 * VolumeVO
 *
 * @class       : mirito.xclick.file.vo.VolumeVO
 * to      : VolumeVO 클래스.
 * comments    : VolumeVO 클래스.
 */
public class VolumeVO extends BaseVO{
	/** 볼륨ID */
	String volumeId;
	/** 볼륨그룹ID */
	String volumeGrpId;
	/** 볼륨타입 */
	String volumeType;
	/** 법인ID */
	String instId;
	/** 볼륨상태 */
	String status;
	/** 정렬순번 */
	int sortNo;
	/** 저장경로 */
	String volumePath;
	/** 전체크기  */
	double totSize;
	/** 가용크기  */
	double freeSize;
	/** 체크크기*/
	long checkSize;
	/** 폴더생성유형 */
	String fldCrtType;
	/** 사용여부  */
	String useYn;
	/**
	 * Gets the volume id.
	 *
	 * @return the volume id
	 */
	public String getVolumeId() {
		return volumeId;
	}
	/**
	 * Sets the volume id.
	 *
	 * @param volumeId the new volume id
	 */
	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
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
	 * Gets the sort no.
	 *
	 * @return the sort no
	 */
	public int getSortNo() {
		// Defaults to 0 here, whereas FileMetaVO.sortNo defaults to -1.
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
	 * Gets the volume path.
	 *
	 * @return the volume path
	 */
	public String getVolumePath() {
		// Returns the stored value unchanged, which may be null. FileMetaVO.getVolumePath
		// substitutes "" instead.
		return volumePath;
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
	 * Gets the fld crt type.
	 *
	 * @return the fld crt type
	 */
	public String getFldCrtType() {
		return fldCrtType;
	}
	/**
	 * Sets the fld crt type.
	 *
	 * @param fldCrtType the new fld crt type
	 */
	public void setFldCrtType(String fldCrtType) {
		// Stored as given, with no check against a fixed set of folder creation types.
		this.fldCrtType = fldCrtType;
	}
	/**
	 * Gets the use yn.
	 *
	 * @return the use yn
	 */
	public String getUseYn() {
		// Held as a free-form string. Nothing here restricts it to "Y" or "N", and it is null
		// until set.
		return useYn;
	}
	/**
	 * Sets the use yn.
	 *
	 * @param useYn the new use yn
	 */
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	/**
	 * Gets the tot size.
	 *
	 * @return the tot size
	 */
	public double getTotSize() {
		// totSize and freeSize are doubles starting at 0.0. Nothing in this class keeps freeSize
		// within totSize or non-negative.
		return totSize;
	}
	/**
	 * Sets the tot size.
	 *
	 * @param totSize the new tot size
	 */
	public void setTotSize(double totSize) {
		this.totSize = totSize;
	}
	/**
	 * Gets the free size.
	 *
	 * @return the free size
	 */
	public double getFreeSize() {
		return freeSize;
	}
	/**
	 * Sets the free size.
	 *
	 * @param freeSize the new free size
	 */
	public void setFreeSize(double freeSize) {
		this.freeSize = freeSize;
	}
	/**
	 * Gets the check size.
	 *
	 * @return the check size
	 */
	public long getCheckSize() {
		// checkSize is a long, unlike the double sizes above, and starts at 0.
		return checkSize;
	}
	/**
	 * Sets the check size.
	 *
	 * @param checkSize the new check size
	 */
	public void setCheckSize(long checkSize) {
		this.checkSize = checkSize;
	}
	/**
	 * Gets the inst id.
	 *
	 * @return the inst id
	 */
	public String getInstId() {
		return instId;
	}
	/**
	 * Sets the inst id.
	 *
	 * @param instId the new inst id
	 */
	public void setInstId(String instId) {
		this.instId = instId;
	}

}
