/*
 * Callback contract FileWatch uses; the second form also passes the watcher itself.
 */
package mirito.xclick.gsa.watch;

import java.awt.event.ActionListener;
import java.io.File;

public interface FileChangeListener  {
	void fileChanged(File f);

	void fileChanged(RevFileInfo revFile, ActionListener al);

}
