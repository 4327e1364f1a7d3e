/*
 * Static Swing and AWT helpers: loading icons from the class path, making a blank image, quoting
 * path pieces for command lines, opening a file or folder with the platform's handler, styling
 * buttons and centring a window. On Windows, files and folders are opened by running explorer or
 * cmd with start. Elsewhere they are opened through Desktop.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.gsa.XClickGSA;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public class SwingUtils {
	/** Returns an ImageIcon, or null if the path was invalid. */
	public static ImageIcon createImageIcon(String path, String description) {
		// Without a leading slash, the path is resolved relative to this class's package.
		java.net.URL imgURL = SwingUtils.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	public static Image createEmptyImage() {
		// A new BufferedImage starts with all pixels zero, so this single pixel is fully
		// transparent.
		return new java.awt.image.BufferedImage(1,1, java.awt.image.BufferedImage.TYPE_INT_ARGB_PRE);
	}

	public static String rebuildWindowPath(String path) {

		// Example on Windows: C:\Program Files\a.txt becomes "C:"\"Program Files"\"a.txt".
		String[] pathInfo = path.split(Pattern.quote(File.separator));
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < pathInfo.length;i++) {
			if (i > 0)
				sb.append(File.separator);
			sb.append("\""+pathInfo[i]+"\"");
		}
		return sb.toString();
	}

	public static String[] rebuildWindowPath2( String path ) {
		// Splits on single spaces, so two spaces in a row give an empty token, which becomes "".
		String[] pathInfo = path.split(" ");
		String[] cmd = new String[pathInfo.length];
		for(int i = 0; i < pathInfo.length;i++) {
			if ( pathInfo[i] == null ) pathInfo[i] = "";
			pathInfo[i] = "\"" + pathInfo[i] + "\"";
			cmd[i]=pathInfo[i];
		}
		return cmd;
	}


	/**
	 * @param f
	 */
	public static void openFile(File f) {
		try {
			// Does nothing when Desktop is unsupported or the file does not exist.
			if (Desktop.isDesktopSupported() && f.exists()) {
				// open folder only
				if (f.isDirectory()) {
					if (XClickGSA.isWindows()) {
						String[] param = { "explorer", f.getAbsolutePath() };
						Runtime.getRuntime().exec(param);
					} else {
						Desktop.getDesktop().open(f);
					}
				} else {
					//open file only
					if (XClickGSA.isWindows()) {
						// The path is split on spaces into separate cmd arguments by
						// rebuildWindowPathForCmd.
						String[] param = rebuildWindowPathForCmd("/c start ",f.getAbsolutePath());
						Runtime.getRuntime().exec( param );
					} else  {
						Desktop.getDesktop().open(new File(f.getAbsolutePath()));
					}
				}
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * @param button
	 * @return JButton
	 */
	public static JButton makeFlatButton(JButton button) {
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(null);
		return button;
	}

	/**
	 * @param buttons
	 */
	public static void makeFlatButtons(JButton...buttons) {

		for(int i=0;i<buttons.length;i++) {
			JButton button = buttons[i];
			makeFlatButton(button);
		}
	}

	/**
	 * @param buttons
	 */
	public static void makeButtonSimple(JButton...buttons) {
		for(int i=0;i<buttons.length;i++){
			JButton button = buttons[i];
			button.setUI(new BasicButtonUI() {});
			button.setFocusPainted(false);
			button.setFocusable(false);
			button.setRolloverEnabled(false);
			button.setBorderPainted(true);

			Color borderColor = new Color(127,127,127);
			// A white button gets the lighter gray border and any other background gets the darker
			// one.
			if(button.getBackground().getRGB()!=Color.WHITE.getRGB())
				borderColor = new Color(93,93,93);

			Border outBorder = BorderFactory.createLineBorder(borderColor);
			Border inBorder = BorderFactory.createEmptyBorder(1, 5, 1, 5);

			// A one-pixel line outside, with 1 pixel of padding above and below and 5 pixels to
			// the sides inside.
			Border compBorder = BorderFactory.createCompoundBorder(outBorder, inBorder);

			button.setBorder(compBorder);
		}
	}

	public static void centerWindowOnScreen( Window window ) {
		GraphicsConfiguration config = window.getGraphicsConfiguration();
		DisplayMode mode = config.getDevice().getDisplayMode();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
		Rectangle usableBounds = new Rectangle(
				mode.getWidth() - insets.right  - insets.left, mode.getHeight() - insets.top    - insets.bottom );
		Dimension size = window.getSize();
		if( size.height > usableBounds.height ) size.height = usableBounds.height;
		if( size.width  > usableBounds.width  ) size.width  = usableBounds.width;
		// Example: a 1920x1080 mode with a 40-pixel bottom inset and an 800x600 window gives x =
		// 560 and y = 220.
		int x = ( usableBounds.width    - size.width  ) / 2;
		int y = ( usableBounds.height   - size.height ) / 2;
		if( config.getBounds().x < 0 ) x = (-x) - size.width;
		if( usableBounds.y < 0 ) y = (-y);
		// Math.max keeps the top edge below any top inset.
		window.setBounds( x, Math.max( y, insets.top ), size.width, size.height );
	}

	public static String[] rebuildWindowPathForCmd(String option,String path) {

		// Example: option "/c start " and path C:\a b\c.txt give cmd, "/c start  C:\a" and
		// "b\c.txt".
		String[] pathInfo = path.split(" ");
		List<String> tmp = new ArrayList<String>(pathInfo.length);
		tmp.add("cmd");
		for(int i = 0; i < pathInfo.length;i++) {
			if(i==0){
				tmp.add(option+" "+escapeCmdMetachars(pathInfo[i]));
			} else {
				tmp.add(escapeCmdMetachars(pathInfo[i]));
			}
		}

		// Passing an empty array makes toArray allocate one of the right size.
		String[] param = {};
		return tmp.toArray(param);
	}

	// ^ -> ^^, & -> ^&, | -> ^|, < -> ^<, > -> ^>
	private static String escapeCmdMetachars(String s) {
		// The caret is doubled first so the carets added by the later replacements are not doubled
		// again.
		String r = s.replace("^", "^^");
		r = r.replace("&", "^&");
		r = r.replace("|", "^|");
		r = r.replace("<", "^<");
		r = r.replace(">", "^>");
		return r;
	}
}
