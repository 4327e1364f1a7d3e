/*
 * Links a folder ID to an address ID and an int version number, which reads 0 when never set, with
 * no state beyond BaseVO.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;

public class AddrUserVO extends BaseVO {
	private String folderId;
	private String addrId;
	private int verNo;
	
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public String getFolderId() {
		return folderId;
	}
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
}
