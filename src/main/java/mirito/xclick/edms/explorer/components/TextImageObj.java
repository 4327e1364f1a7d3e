package mirito.xclick.edms.explorer.components;

import mirito.xclick.edms.explorer.utils.Icons;

import javax.swing.Icon;

/**
 * 목록 첫 열의 값: 이름(확장자 제외), 아이콘, 확장자, 원래 위치(검색 결과일 때).
 */
public class TextImageObj {

	/** 상위 폴더로 가는 행의 이름 */
	public static final String UP_TEXT = "..";

	private String text;
	private Icon icon;
	private String ext;
	private String path;

	public TextImageObj(String text, Icon icon, String ext, String path) {
		this.text = text;
		this.icon = icon;
		this.ext = ext;
		this.path = path;
	}

	/** 상위 폴더 행 */
	public static TextImageObj createEmptyObj() {
		return new TextImageObj(UP_TEXT, Icons.FOLDER_OPEN_ICON, "", null);
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getExt() {
		return ext;
	}

	public String getPath() {
		return path;
	}

	/** 확장자를 붙인 파일 이름 */
	public String getFileName() {
		return (ext == null || ext.length() == 0) ? text : text + "." + ext;
	}

	public String toString() {
		return text;
	}
}
