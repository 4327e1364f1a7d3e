package mirito.xclick.gsa.forms;

/**
 * 콤보박스 항목: 값, 표시 문자열, 들여쓰기 깊이.
 */
public class ComboBoxValue {

	private String value;
	private String text;
	private int depth;

	public ComboBoxValue(String value, String text, int depth) {
		this.value = value;
		this.text = text;
		this.depth = depth;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public int getDepth() {
		return depth;
	}

	public String toString() {
		return text;
	}
}
