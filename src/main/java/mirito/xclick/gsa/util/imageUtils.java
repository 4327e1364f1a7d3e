/*
 * Resolves an image path against the GSA home directory and wraps it in a Swing ImageIcon. When
 * the file is absent it falls back to a blank 16x16 icon, so callers get a non-null icon either
 * way.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.gsa.XClickGSA;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * GSA 이미지 (appdir/resources/images 아래). 파일이 없으면 빈 16x16 아이콘.
 */
public class imageUtils {

	/**
	 * These paths start with a slash but are passed as the child of new File(home, path), so they
	 * are resolved under the GSA home, not from the filesystem root.
	 */
	public static final String ALARM_ICON_FILE = "/resources/images/tray/alarm.png";
	public static final String TITLEBAR_MIN_OFF_IMAGE = "/resources/images/titlebar/min_off.png";
	public static final String TITLEBAR_MIN_ON_IMAGE = "/resources/images/titlebar/min_on.png";
	public static final String TITLEBAR_MAX_OFF_IMAGE = "/resources/images/titlebar/max_off.png";
	public static final String TITLEBAR_MAX_ON_IMAGE = "/resources/images/titlebar/max_on.png";
	public static final String TITLEBAR_NORMAL_OFF_IMAGE = "/resources/images/titlebar/normal_off.png";
	public static final String TITLEBAR_NORMAL_ON_IMAGE = "/resources/images/titlebar/normal_on.png";
	public static final String TITLEBAR_CLOSE_OFF_IMAGE = "/resources/images/titlebar/close_off.png";
	public static final String TITLEBAR_CLOSE_ON_IMAGE = "/resources/images/titlebar/close_on.png";

	public static ImageIcon getImageIcon(String path) {
		File f = new File(XClickGSA.getGSAHome(), path);
		if (f.exists()) {
			return new ImageIcon(f.getAbsolutePath());
		}
		// The fallback is fully transparent because a new TYPE_INT_ARGB buffer starts with every
		// pixel at zero alpha.
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
