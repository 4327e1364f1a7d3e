/*
 * Wraps JOptionPane for information notices and yes/no questions, both shown with an empty title.
 */
package mirito.xclick.gw.outlook.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * 확인/예-아니오 메시지 창. openYesNo 는 YES(4) 또는 NO(8) 를 돌려준다.
 */
public class MessageDialog {

	public static final int YES = 4;
	public static final int NO = 8;

	public static int openYesNo(Component parent, String message) {
		int rslt = JOptionPane.showConfirmDialog(parent, message, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Any answer other than Yes, including closing the box, maps to NO, so callers only need
		// to test for YES.
		return rslt == JOptionPane.YES_OPTION ? YES : NO;
	}

	public static void openOk(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void openOk(String message) {
		openOk(null, message);
	}
}
