/*
 * Value object for one mobile device registration, made of string identifiers, a status and three
 * Timestamp fields for request, confirmation and last access. The strings start empty but the
 * timestamps start null, so code that reads the dates must check for null.
 */
package mirito.xclick.gw.sys.vo;

import java.sql.Timestamp;

import mirito.framework.BaseVO;

/**
 * 모바일 단말기 보안 등록 정보. status: REQ(요청), CONFIRM(승인) 등 MOBILE_REQ_STATUS 코드.
 */
@SuppressWarnings("serial")
public class MobileSecureVO extends BaseVO {
	private String secureListId = "";
	private String userId = "";
	/**
	 * Backs the overridden getDevice/setDevice below, so code holding this object as a BaseVO gets
	 * this field and not the inherited value.
	 */
	private String device = "";
	private String deviceId = "";
	private String deviceName = "";
	/**
	 * Free text as far as this class goes; nothing here limits it to the status codes listed in
	 * the class comment.
	 */
	private String status = "";
	private Timestamp reqDate;
	private Timestamp confirmDate;
	private Timestamp lastAccessDate;

	public String getSecureListId() {
		return secureListId;
	}
	public void setSecureListId(String secureListId) {
		this.secureListId = secureListId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * 요청의 접속 기기가 아니라 등록된 단말기의 종류를 읽고 쓴다(BaseVO 접근자 대신).
	 */
	@Override
	public String getDevice() {
		return device;
	}
	@Override
	public void setDevice(String device) {
		this.device = device;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Timestamp getReqDate() {
		return reqDate;
	}
	public void setReqDate(Timestamp reqDate) {
		this.reqDate = reqDate;
	}
	public Timestamp getConfirmDate() {
		return confirmDate;
	}
	public void setConfirmDate(Timestamp confirmDate) {
		this.confirmDate = confirmDate;
	}
	public Timestamp getLastAccessDate() {
		return lastAccessDate;
	}
	public void setLastAccessDate(Timestamp lastAccessDate) {
		this.lastAccessDate = lastAccessDate;
	}
}
