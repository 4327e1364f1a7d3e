/*
 * Callback interface that receives the File whose change was detected.
 */
package mirito.xclick.gsa.core;

import java.io.File;

public interface GSAFileChangeListener {
	void fileChange(File file);
}
