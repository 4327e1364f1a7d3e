/*
 * Carries one extra item for an address entry as an address ID, an item type and its value, all
 * plain strings with no checks, on top of BaseVO.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;

public class AddrEtcInfoVO extends BaseVO {
	private String addrId;
	private String addrItemType;	
	private String itemVal;
	
	public void setAddrId(String addrId) {
		this.addrId = addrId;
	}
	public String getAddrId() {
		return addrId;
	}
	public void setAddrItemType(String addrItemType) {
		this.addrItemType = addrItemType;
	}
	public String getAddrItemType() {
		return addrItemType;
	}
	public void setItemVal(String itemVal) {
		this.itemVal = itemVal;
	}
	public String getItemVal() {
		return itemVal;
	}
}
