/*
 * Loads images from the classpath through the class loader of EdmsExplorer, as Swing icons or SWT
 * images, and styles a JButton with an icon, an optional rollover icon, a tooltip and a fixed
 * preferred size. A missing resource is reported on standard error and returns null instead of
 * throwing. createBtnImage prefixes the given names with the images package path before calling
 * createImageIcon.
 */
package mirito.xclick.edms.explorer.utils;

import mirito.xclick.edms.explorer.EdmsExplorer;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * @name, SwingUtils.java
 */
public class SwingUtils
{
	/**
	 * Returns an ImageIcon, or null if the path was invalid.
	 */
	public static ImageIcon createImageIcon(String path, String description)
	{
		URL imgURL = EdmsExplorer.class.getClassLoader().getResource(path);
		if(imgURL != null)
		{
			return new ImageIcon(imgURL, description);
		}
		else
		{
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	
	public static org.eclipse.swt.graphics.Image createGraphisImage(Display display, String path)
	{
		InputStream in = EdmsExplorer.class.getClassLoader().getResourceAsStream(path);
		if(in == null)
		{
			System.err.println("Couldn't find file: " + path);
			return null;
		}
		// The finally block closes the stream whether or not the SWT Image constructor throws, and
		// any close failure is ignored.
		try
		{
			Image img = new Image(display, in);
			return img;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch(IOException e)
			{
			}
		}
	}
	
	public static void createBtnImage(JButton btn, String image, String rolloverImage, String tooltip, int width, int height)
	{
		Icon icon = SwingUtils.createImageIcon("mirito/xclick/edms/explorer/images/" + image, tooltip);
		btn.setIcon(icon);
		btn.setRolloverEnabled(true);
		
		// A null or empty rollover name leaves the rollover icon unset.
		if(rolloverImage != null && !rolloverImage.isEmpty())
		{
			btn.setRolloverIcon(SwingUtils.createImageIcon("mirito/xclick/edms/explorer/images/" + rolloverImage, tooltip));
		}
		
		btn.setBorderPainted(false);
		btn.setToolTipText(tooltip);
		btn.setPreferredSize(new Dimension(width, height));
		btn.setFocusPainted(false);
	}
	
	public static java.awt.Image createEmptyImage()
	{
		// A new 1x1 ARGB image starts with all pixels zero, which makes it fully transparent.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);
	}
}
