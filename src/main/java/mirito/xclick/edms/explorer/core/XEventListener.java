package mirito.xclick.edms.explorer.core;

import java.util.EventListener;

/**
* Listener for custom XEvent notifications.
*
*/
public interface XEventListener extends EventListener {

    /**
     * 
     * Called whenever an XEvent is fired.
     * 
     */
    public void myEventOccurred(XEvent e);

}
