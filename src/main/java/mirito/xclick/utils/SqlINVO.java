package mirito.xclick.utils;

import java.util.HashMap;
import java.util.Map;

import mirito.framework.BaseVO;

/**
 * IN 조건 SQL 과 그 SQL 의 ?name 파라미터에 바인딩할 값(mapdata)을 함께 담는다.
 */
public class SqlINVO extends BaseVO {
	private String sql = "";
	private Map<String, String> mapdata = new HashMap<String, String>();

	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * @return the mapdata
	 */
	public Map<String, String> getMapdata() {
		return mapdata;
	}

	/**
	 * @param mapdata the mapdata to set
	 */
	public void setMapdata(Map<String, String> mapdata) {
		this.mapdata = mapdata;
	}
}
