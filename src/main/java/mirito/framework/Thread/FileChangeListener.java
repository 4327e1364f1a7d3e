package mirito.framework.Thread;

import java.io.File;

/**
 * Interface to be notified when a monitored file is changed.
 *
 */
public interface FileChangeListener {
		public void fileChanged(File file);
}
