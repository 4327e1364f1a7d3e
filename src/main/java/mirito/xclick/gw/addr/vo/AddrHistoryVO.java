/*
 * Holds one version record of an address entry, made of an address ID, an int version number, a
 * change comment and a version file ID, through plain accessors on top of BaseVO.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;

public class AddrHistoryVO extends BaseVO {
	private String addrId;
	/**
	 * Reads 0 until set, and nothing here keeps it unique or increasing.
	 */
	private int verNo;
	private String chgComment;
	private String verFileId;

	public void setAddrId(String addrId) {
		this.addrId = addrId;
	}

	public String getAddrId() {
		return addrId;
	}

	public void setVerNo(int verNo) {
		this.verNo = verNo;
	}

	public int getVerNo() {
		return verNo;
	}

	public void setChgComment(String chgComment) {
		this.chgComment = chgComment;
	}

	public String getChgComment() {
		return chgComment;
	}

	public void setVerFileId(String verFileId) {
		this.verFileId = verFileId;
	}

	public String getVerFileId() {
		return verFileId;
	}
}
