package mirito.xclick.gsa.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * XClick Msgbox Helper<br>
 * Desktop의 popup화면을 Util 방식으로 wrapping<br>
 */
public class MsgboxHelper {

    /**
     * show error message<br>
     * 
     * @param msg
     */
    public static void showError(String msg) {
        showError(null, msg);
    }

    /**
     * show html style string<br>
     * 
     * @param parent
     * @param msg
     */
    public static void showError(Component parent, String msg) {
        // A null message is shown as "Error" in all three dialog kinds.
        if (msg == null) {
            msg = "Error";
        }
        // The dialog shows plain text, so the lowercase "<br>" tag becomes a line break; other
        // case forms stay as written.
        if (msg.indexOf("<br>") != -1) {
            msg = msg.replaceAll("<br>", "\n");
        }
        JOptionPane.showMessageDialog(parent, msg, "XClick GSA", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * show confirm message<br>
     * 
     * @param msg
     */
    public static Boolean confirm(String msg) {
        return confirm(null, msg);
    }

    /**
     * show html style string<br>
     * 
     * @param parent
     * @param msg
     */
    public static Boolean confirm(Component parent, String msg) {
        if (msg == null) {
            msg = "Error";
        }
        if (msg.indexOf("<br>") != -1) {
            msg = msg.replaceAll("<br>", "\n");
        }
        int option = JOptionPane.showConfirmDialog(parent, msg, "XClick GSA", JOptionPane.YES_NO_OPTION);
        // OK_OPTION and YES_OPTION are both 0, so Yes returns true; No or closing the dialog
        // returns false.
        if (option == JOptionPane.OK_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * show inform message<br>
     * 
     * @param msg
     */
    public static void inform(String msg) {
        inform(null, msg);
    }

    /**
     * show html style string<br>
     * 
     * @param parent
     * @param msg
     */
    public static void inform(Component parent, String msg) {
        if (msg == null) {
            msg = "Error";
        }
        if (msg.indexOf("<br>") != -1) {
            msg = msg.replaceAll("<br>", "\n");
        }
        JOptionPane.showMessageDialog(parent, msg, "XClick GSA", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void main(String args[]) {

    }

}
