/*
 * Shows a modal error box titled "Error"; the COM exception overload shows only that exception's
 * message text.
 */
package mirito.xclick.gw.outlook.util;

import com.moyosoft.connector.com.ComponentObjectModelException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Outlook(COM) 및 서버 오류 메시지 창.
 */
public class ComErrorDialog {

	public static void open(Component parent, ComponentObjectModelException e) {
		open(parent, e.getMessage());
	}

	public static void open(Component parent, String message) {
		// Blocks until the user closes the box.
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
