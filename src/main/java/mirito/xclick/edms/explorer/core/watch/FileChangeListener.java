/*
 * Callbacks for FileWatch, which calls only the RevFileInfo overload and passes itself as the
 * ActionListener.
 */
package mirito.xclick.edms.explorer.core.watch;

import java.awt.event.ActionListener;
import java.io.File;

public interface FileChangeListener {
	
	public void fileChanged(File file);
	
	public void fileChanged(RevFileInfo fileInfo, ActionListener al);
}
