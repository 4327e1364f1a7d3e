/*
 * Builds every explorer icon in code instead of loading image files: the logo is a solid colored
 * square and all other icons are fully transparent. Each constant is created once when the class
 * is first loaded and is shared by all users of the class.
 */
package mirito.xclick.edms.explorer.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * EDMS 탐색기 아이콘. 이미지 파일이 트리에 없으므로 빈 16x16 아이콘(로고는 단색)을 만든다.
 */
public class Icons {

	public static final ImageIcon LOGO_ICON = filled(new Color(49, 145, 243));
	public static final ImageIcon FOLDER_CLOSED_ICON = blank();
	public static final ImageIcon FOLDER_OPEN_ICON = blank();
	public static final ImageIcon FOLDER_MULTIFILE_ICON = blank();
	public static final ImageIcon FOLDER_FAVORITE_ICON = blank();
	public static final ImageIcon FOLDER_SHARE_ICON = blank();
	public static final ImageIcon FILE_EMPTY_ICON = blank();

	/**
	 * A new ARGB image has every pixel at zero alpha, so the icon takes up 16x16 pixels of space
	 * but draws nothing.
	 */
	private static ImageIcon blank() {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	private static ImageIcon filled(Color color) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 16, 16);
		// Releases the graphics context once the single fill is done; the image keeps the painted
		// pixels.
		g.dispose();
		return new ImageIcon(img);
	}
}
