/*
 * Callback interface through which the forms deliver their XEvent results to registered listeners.
 */
package mirito.xclick.gsa.core;

import java.util.EventListener;

public interface XEventListener extends EventListener {
	void myEventOccurred(XEvent evt);
}
