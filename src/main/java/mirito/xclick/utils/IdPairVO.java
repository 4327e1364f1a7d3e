package mirito.xclick.utils;

import mirito.framework.BaseVO;

/**
 * 값(val)과 표시 문자열(txt) 쌍 (예: SQL 로 만든 선택 목록의 한 항목)
 */
public class IdPairVO extends BaseVO {
	private String val = "";
	private String txt = "";

	/**
	 * @return the val
	 */
	public String getVal() {
		return val;
	}

	/**
	 * @param val the val to set
	 */
	public void setVal(String val) {
		this.val = val;
	}

	/**
	 * @return the txt
	 */
	public String getTxt() {
		return txt;
	}

	/**
	 * @param txt the txt to set
	 */
	public void setTxt(String txt) {
		this.txt = txt;
	}
}
