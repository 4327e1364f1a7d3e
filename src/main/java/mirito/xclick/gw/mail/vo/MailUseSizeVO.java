package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 사용자 메일 사용 용량 VO(사용자 별 사용 용량 정보)
 */
public class MailUseSizeVO extends BaseVO {
	/**
	 * 사용자 ID
	 */
	private String userId;
	
	/**
	 * 전체용량
	 */
	private float totCap;
	
	/**
	 * 사용 용량
	 */
	private float useCap;
	
	/**
	 * 전체 메일 수
	 */
	private long totCnt;
	
	/**
	 * 안읽은 메일 수
	 */
	private long readCnt;
	

	/**
	 * 초과중요 메일 수
	 */
	private long overCnt;
	/**
	 * 안읽은 중요메일 수
	 */
	private long importUnreadCnt;
	
	/**
	 * 중요 메일 수
	 */
	private long importCnt;

	/**
	 * Counts are long and capacities are float, all starting at 0; companyId starts as an empty
	 * string.
	 */
	public long getImportUnreadCnt() {
		return importUnreadCnt;
	}
	public void setImportUnreadCnt(long importUnreadCnt) {
		this.importUnreadCnt = importUnreadCnt;
	}
	/**
	 * @return the importCnt
	 */
	public long getImportCnt() {
		return importCnt;
	}
	/**
	 * @param importCnt the importCnt to set
	 */
	public void setImportCnt(long importCnt) {
		this.importCnt = importCnt;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @return the totCap
	 */
	public float getTotCap() {
		// A float keeps about seven significant digits, so 16777217 stored here reads back as
		// 16777216.
		return totCap;
	}
	/**
	 * @param totCap the totCap to set
	 */
	public void setTotCap(float totCap) {
		this.totCap = totCap;
	}
	/**
	 * @return the useCap
	 */
	public float getUseCap() {
		return useCap;
	}
	/**
	 * @param useCap the useCap to set
	 */
	public void setUseCap(float useCap) {
		// useCap and totCap are stored as given; nothing here checks that useCap stays within
		// totCap.
		this.useCap = useCap;
	}
	/**
	 * @return the totCnt
	 */
	public long getTotCnt() {
		return totCnt;
	}
	/**
	 * @param totCnt the totCnt to set
	 */
	public void setTotCnt(long totCnt) {
		this.totCnt = totCnt;
	}
	/**
	 * @return the readCnt
	 */
	public long getReadCnt() {
		// Returns readCnt exactly as set; no count in this class is derived from another.
		return readCnt;
	}
	/**
	 * @param readCnt the readCnt to set
	 */
	public void setReadCnt(long readCnt) {
		this.readCnt = readCnt;
	}
	/**
	 * @return the overCnt
	 */
	public long getOverCnt() {
		return overCnt;
	}
	/**
	 * @param overCnt the overCnt to set
	 */
	public void setOverCnt(long overCnt) {
		this.overCnt = overCnt;
	}
	
	private String companyId = "";

	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
}
