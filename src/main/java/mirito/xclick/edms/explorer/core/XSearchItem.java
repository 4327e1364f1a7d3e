package mirito.xclick.edms.explorer.core;

/**
 * 검색 조건 콤보 항목: 조건 ID 와 표시 문자열.
 */
public class XSearchItem {

	private String id;
	private String label;

	public XSearchItem(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String toString() {
		return label;
	}
}
