/*
 * Links one folder ID to one address ID, with no state beyond what BaseVO adds.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;

public class AddrShareVO extends BaseVO {
	private String folderId;
	private String addrId;
	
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
}
