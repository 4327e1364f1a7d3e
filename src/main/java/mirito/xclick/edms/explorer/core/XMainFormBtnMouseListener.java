/*
 * Forwards a click on a button to the main form as an action, but only when the active tab's popup
 * menu was showing at the moment the pointer entered the button. The flag is set on entry and
 * cleared by the first forwarded click.
 */
package mirito.xclick.edms.explorer.core;

import mirito.xclick.edms.explorer.forms.MainForm;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

public class XMainFormBtnMouseListener implements MouseListener {
	boolean isPopupMenuShowing = false; 
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getSource() instanceof JButton) {
			if(isPopupMenuShowing == true) {
				isPopupMenuShowing =  false;
				JButton btn = ((JButton)e.getSource());
				// The new event carries the button's action command, so the main form dispatches
				// on that command.
				MainForm.getInstance().actionPerformed(new ActionEvent(e.getSource(), e.getID(), btn.getActionCommand()));
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		isPopupMenuShowing = MainForm.getInstance().getEdmsPanel().getActiveTab().isPopupMenuShowing() ;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}
}
