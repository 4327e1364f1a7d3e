/*
 * Maps the action command of a popup menu item to a static call on XEdmsActionCommandService, run
 * later on the Swing event thread. The move and delete commands for folders and documents share
 * one handler each, and unrecognized commands do nothing.
 */
package mirito.xclick.edms.explorer.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class XPopupActionListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
	    // The event source must be a JMenuItem, otherwise this cast throws ClassCastException.
	    JMenuItem item = (JMenuItem) e.getSource();
	    final String actionCommand = item.getActionCommand() ;
        // invokeLater queues the work, so this listener returns before the service call runs.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	if("editFolder".equals(actionCommand)) {
            		// Folder editing reuses the folder save routine with the EDIT mode string.
            		XEdmsActionCommandService.saveFolder("EDIT");
            	}
            	else if("viewFolder".equals(actionCommand)) {
            		XEdmsActionCommandService.viewFolder();
            	}
            	else if("moveFolder".equals(actionCommand)||"moveDoc".equals(actionCommand)) {
            		XEdmsActionCommandService.moveFolderDoc();
            	}
            	else if("mergeFolder".equals(actionCommand)) {
            		XEdmsActionCommandService.mergeFolder();
            	}
            	else if("checkoutDoc".equals(actionCommand)) {
            		XEdmsActionCommandService.checkoutDoc();
            	}
            	else if("checkoutCancelDoc".equals(actionCommand)) {
            		XEdmsActionCommandService.checkoutCancelDoc();
            	}
            	else if("checkinDoc".equals(actionCommand)) {
            		XEdmsActionCommandService.checkInDoc();
            	}
            	else if("viewDoc".equals(actionCommand)) {
            		XEdmsActionCommandService.viewDoc();
            	}
            	else if("deleteFolder".equals(actionCommand)||"deleteDoc".equals(actionCommand)) {
            		XEdmsActionCommandService.delFolderDoc();
            	}
            }
        });
	}

}
