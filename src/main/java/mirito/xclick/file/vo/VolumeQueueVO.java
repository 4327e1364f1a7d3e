package mirito.xclick.file.vo;

import mirito.framework.BaseVO;

/**
 * VolumeQueueVO
 *
 * @class       : mirito.xclick.file.vo.VolumeQueueVO
 * to      : VolumeQueueVO 클래스.
 * comments    : VolumeQueueVO 클래스.
 */
public class VolumeQueueVO extends BaseVO{
	/**
	 * queueId and volumeId stay null until set.
	 */
	String queueId;
	String volumeId;
	/**
	 * useSize starts at 0.0 and is a double, unlike the long fileSize in FileMetaVO.
	 */
	double useSize;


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
	 * Gets the use size.
	 *
	 * @return the use size
	 */
	public double getUseSize() {
		return useSize;
	}
	/**
	 * Sets the use size.
	 *
	 * @param useSize the new use size
	 */
	public void setUseSize(double useSize) {
		this.useSize = useSize;
	}
	/**
	 * Gets the queue id.
	 *
	 * @return the queue id
	 */
	public String getQueueId() {
		return queueId;
	}
	/**
	 * Sets the queue id.
	 *
	 * @param queueId the new queue id
	 */
	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}
}
