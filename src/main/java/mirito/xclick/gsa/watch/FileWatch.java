/*
 * Polls one file on a TimeWatch thread and notifies its FileChangeListeners when the file is
 * judged finished. Each tick stops watching if the file was deleted and skips while the file
 * cannot be opened for append. Otherwise, in EDMS mode it notifies on every such tick. In the
 * other mode it notifies only when the modification time or size differs from the last snapshot.
 * Listeners receive the watcher so they can call stop.
 */
package mirito.xclick.gsa.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class FileWatch  implements ActionListener {
	protected static final Logger log = Logger.getLogger("gsa");
	/**
	 * Set while a tick is being examined, so an overlapping tick returns at once.
	 */
	private boolean processing = false;
	private TimeWatch timer;
	private long ts;
	private long size;
	private RevFileInfo revFileInfo;
	private File file;
	private Vector listeners = new Vector();
	private boolean isEdms = true;
	public static final int WATCH_TIME = 2000;
	
	public FileWatch(RevFileInfo fileInfo, int refreshTime, boolean isEdms) {
		this(fileInfo, refreshTime);
		this.isEdms = isEdms;
	}
	
	public FileWatch(RevFileInfo fileInfo, int refreshTime) {
		revFileInfo = fileInfo;
		file = fileInfo.getRevFile();

		//文件不存在时不启动监控
		if (!file.exists()) {
			return;
		}
		ts = file.lastModified();
		size = file.length();

		timer = new TimeWatch(refreshTime, file.getAbsolutePath());
		timer.setLooped(true);
		timer.addActionListener(this);
		timer.start();
	}

	public void actionPerformed(ActionEvent e) {
		if (processing) {
			return;
		}
		
		//文件不存在，说明用户手动删除日志，执行FileWatch停止
		if(!file.exists()){
			log.info(">>" + file.getName() + " is deleted by user");
			stop();
			return;
		}

		processing = true;
		if (file.exists() && isFileOpen(file)){
			log.info(">> File[" + file.getName() + "] is Open!");
			processing = false;
			return;
		}
		
		
		
		if(isEdms)
		{
			//edms gsf 直接检入,判断日志文件存在即可
			notifyListeners();
		}
		else
		{
			// Example: with a snapshot of ts 1000 and size 500, a tick seeing ts 2000 notifies,
			// while one seeing both values unchanged does not.
			if ((file.lastModified() > 0 && file.lastModified() != ts)
					|| (file.length() > 0 && file.length() != size)) {
				notifyListeners();
			}
		}
		
		// The snapshot is refreshed after every examined tick, so one change is reported once.
		ts = file.lastModified();
		size = file.length();
		
		processing = false;
	}
	
	public void addListener(FileChangeListener listener) {
		listeners.addElement(listener);
	}

	private void notifyListeners() {
		for (int loop = 0; loop < listeners.size(); loop++) {
			FileChangeListener listener = (FileChangeListener) listeners
					.elementAt(loop);
			
			listener.fileChanged(revFileInfo, this);
		}
	}

	public void removerListener(FileChangeListener listener) {
		listeners.removeElement(listener);
	}
	
	public void removeAllListeners() {
		listeners = new Vector();
	}

	public void stop() {
		try {
			timer.stop();
			timer = null;
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Any failure to open the file for append is taken to mean another process still holds it.
	 */
	private boolean isFileOpen(File file)
	{
		FileWriter fw = null;
		try {
			fw = new FileWriter(file, true);
		} catch (IOException e) {
			return true;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Throwable e2) {
				}
			}
		}

		return false;
	}
}
