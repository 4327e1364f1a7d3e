/*
 * A JButton that paints its border but no focus ring and carries the given action command, so
 * listeners can tell buttons apart.
 */
package mirito.xclick.edms.explorer.components;

import javax.swing.JButton;

public class XButton extends JButton {
    	public XButton (String label, String command) {
    		super(label);

    		setBorderPainted(true);
    		setFocusPainted(false);

    		setActionCommand(command);
    	}
    
}
