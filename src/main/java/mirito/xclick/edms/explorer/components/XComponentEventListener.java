/*
 * Listener contract for custom component events, with separate callbacks for general and table
 * events.
 */
package mirito.xclick.edms.explorer.components;

import java.util.EventListener;

public interface XComponentEventListener extends EventListener {		
	public abstract void myEventOccurred(XComponentEvent e);
	public abstract void myTableEventOccurred(XComponentEvent e);
}
