/*
 * Forwards a watched log's change to every registered GSAFileChangeListener, passing only the
 * changed File; the plain-File callback does nothing. Listeners sit in a HashSet, so adding one
 * twice registers it once and notification order is not fixed.
 */
package mirito.xclick.gsa.watch;

import mirito.xclick.gsa.core.GSAFileChangeListener;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * gsa日志变化监听者
 */
public class GSALogWatcher implements FileChangeListener {
	protected static final Logger log = Logger.getLogger("gsa");
	
	private final Set<GSAFileChangeListener> fileChangeListeners = new HashSet<GSAFileChangeListener>();

	public GSALogWatcher() {
		
	}

	/**
	 * 单版本日志不用检入
	 */
	public void fileChanged(File log) {
	}
	
	/**
	 * 通知所有日志变化监听者
	 * @param fileInfo
	 * @param al
	 */
	public void fileChanged(final RevFileInfo fileInfo, final ActionListener al) {
		// Runs on the caller's thread, which for FileWatch is its timer thread.
		for (GSAFileChangeListener listener : fileChangeListeners) {
			listener.fileChange(fileInfo.getRevFile());
		}
	}
	
	public void addFileChangeListener(GSAFileChangeListener fileChangeListener){
		this.fileChangeListeners.add(fileChangeListener);
	}
	
	public void removeFileChangeListener(GSAFileChangeListener fileChangeListener){
		this.fileChangeListeners.remove(fileChangeListener);
	}
	
}
