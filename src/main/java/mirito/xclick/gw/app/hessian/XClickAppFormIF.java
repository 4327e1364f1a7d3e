/*
 * The form request sent by callFormAPI. The constructor fills fields inherited from XClickAppIF.
 * Item values may be lists of row maps whose XClickAppFileIF entries get uploaded.
 */
package mirito.xclick.gw.app.hessian;

import java.util.HashMap;
import java.util.Map;

public class XClickAppFormIF extends XClickAppIF {

	private static final long serialVersionUID = 1237149864979845470L;

	public XClickAppFormIF(String loginId, String deptCode, String formAlias) {

		this.loginId = loginId;
		this.deptCode = deptCode;
		this.formAlias = formAlias;
	}

	private Map<String,Object> item = new HashMap<>();
	
	public Map<String, Object> getItem() {
		return item;
	}

	/**
	 * Replaces the map outright. Setting null makes addItem and the client's item scan throw.
	 */
	public void setItem(Map<String, Object> item) {
		this.item = item;
	}
	
	public void addItem(String key, Object val) {
		item.put(key, val);
	}
}
