/*
 * The SQL request sent by callSqlAPI. pkVal maps key ids to values, built up through addPkVal; a
 * new request starts with an empty map. The constructor fills fields inherited from XClickAppIF.
 */
package mirito.xclick.gw.app.hessian;

import java.util.HashMap;
import java.util.Map;

public class XClickAppSQLIF extends XClickAppIF {

	private static final long serialVersionUID = 1237149864979845470L;

	public XClickAppSQLIF(String loginId, String deptCode, String formAlias) {

		this.loginId = loginId;
		this.deptCode = deptCode;
		this.formAlias = formAlias;
	}

	private Map<String,Object> pkVal =  new HashMap<>();
	
	public Map<String, Object> getPkVal() {
		return pkVal;
	}

	/**
	 * Replaces the map outright. Setting null makes a later addPkVal throw NullPointerException.
	 */
	public void setPkVal(Map<String, Object> pkVal) {
		this.pkVal = pkVal;
	}

	public void addPkVal(String pkId, Object pkVal) {
		this.pkVal.put(pkId, pkVal);
	}
	
}
