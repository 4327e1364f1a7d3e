/*
 * Supplies the shared icons for the Outlook tool's screens; each one is a transparent 16x16 image
 * created once, when the class loads.
 */
package mirito.xclick.gw.outlook.util;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 화면 아이콘. 이미지 파일이 없으므로 빈 16x16 아이콘을 쓴다.
 */
public class Icons {

	public static final Icon MAIL_ICON = blank();
	public static final Icon ADDR_ICON = blank();
	public static final Icon SCHEDULE_ICON = blank();
	public static final Icon ADD_FOLDER_ICON = blank();
	public static final Icon EXPORT_ICON = blank();
	public static final Icon IMPORT_ICON = blank();
	public static final Icon FOLDER_CLOSED_ICON = blank();
	public static final Icon FOLDER_OPEN_ICON = blank();

	private static Icon blank() {
		// A new TYPE_INT_ARGB image has every pixel at alpha 0, so the icon is invisible but still
		// takes 16x16 pixels of space.
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
