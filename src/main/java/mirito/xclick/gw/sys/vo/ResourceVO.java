/*
 * Holds a table id, a reference id and a locale together with a name, a description, five extra
 * name strings and a table name. Every field starts null, and there is no logic beyond accessors.
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

public class ResourceVO extends BaseVO {
	private String tableId;
	private String refId;
	private String locale;
	private String name;
	private String description;
	/**
	 * etcname1 to etcname5 are independent free strings, and nothing here ties them to one
	 * another.
	 */
	private String etcname1;
	private String etcname2;
	private String etcname3;
	private String etcname4;
	private String etcname5;
	private String resTableName;
	
	public String getTableId() {
		return tableId;
	}
	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
	public String getRefId() {
		return refId;
	}
	public void setRefId(String refId) {
		this.refId = refId;
	}
	/**
	 * Overrides BaseVO's getLocale, so callers holding a BaseVO reference read this class's own
	 * locale field.
	 */
	@Override
	public String getLocale() {
		return locale;
	}
	/**
	 * Overrides BaseVO's setLocale, so a locale set through a BaseVO reference lands in this
	 * class's field and is what getLocale here returns.
	 */
	@Override
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getEtcname1() {
		return etcname1;
	}
	public void setEtcname1(String etcname1) {
		this.etcname1 = etcname1;
	}
	public String getEtcname2() {
		return etcname2;
	}
	public void setEtcname2(String etcname2) {
		this.etcname2 = etcname2;
	}
	public String getEtcname3() {
		return etcname3;
	}
	public void setEtcname3(String etcname3) {
		this.etcname3 = etcname3;
	}
	public String getEtcname4() {
		return etcname4;
	}
	public void setEtcname4(String etcname4) {
		this.etcname4 = etcname4;
	}
	public String getEtcname5() {
		return etcname5;
	}
	public void setEtcname5(String etcname5) {
		this.etcname5 = etcname5;
	}
	public String getResTableName() {
		return resTableName;
	}
	public void setResTableName(String resTableName) {
		this.resTableName = resTableName;
	}
}
