package mirito.framework.Thread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

/**
 * Class to fire events when a monitored file changes.
 *
 */
public class FilesWatch implements ActionListener
{
		// Flag to indicate processing is happening;
		private boolean processing = false;

		// Timer for periodic checking.
		private TimeWatch timer;
		
		// Files to watch.
		private File[] file = new File[0];

		// Last modified timestamps of watched files.
		private long[] ts = new long[0];
		
		// Listeners
		private Vector listeners = new Vector();
		
		// Default check interval in milli seconds.
		public static final int WATCH_TIME = 3000;
	
		/**
		 * Constructor to init the timer and start it!
		 * @param title Watchdog name.
		 * @param refreshTime To adjust to your needs.
		 */
		public FilesWatch(String title, int refreshTime) {
			timer = new TimeWatch(refreshTime, title);
			timer.addActionListener(this);
			timer.setLooped(true);
			timer.start();
		}
		
		/**
		 * Called by the timer to check the watched files for changes.
		 * @param e ActionEvent from the timer.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (processing) return;
			
			processing = true;

			for (int loop=0; loop<file.length; loop++) {
					if (file[loop].isDirectory()) {
						long time = calculateFolderLastModified(file[loop]);

						if (time != ts[loop]) {
							notifyListeners(file[loop]);
							ts[loop] = time;
						}
						
					} else if (file[loop].lastModified() != ts[loop]) {
						notifyListeners(file[loop]);
					
						ts[loop] = file[loop].lastModified();
						
					}
			}
			
			processing = false;
		}
		
		public void addFolder(File newFolder) {
			if (!newFolder.exists() || !newFolder.isDirectory()) {
					return;
			}

			File[] fileB = new File[file.length + 1];
			long[] tsB = new long[ts.length + 1];

			System.arraycopy(file, 0, fileB, 0, file.length);
			System.arraycopy(ts, 0, tsB, 0, ts.length);
			fileB[file.length] = newFolder;
			tsB[ts.length] = calculateFolderLastModified(newFolder);
			
			ts = tsB;
			file = fileB;
		}

		private long calculateFolderLastModified(File newFolder) {
				return calculateFolderLastModified(newFolder, 0);
		}

		private long calculateFolderLastModified(File newFolder, long start) {
			start += newFolder.lastModified();

			File[] list = newFolder.listFiles();

			for (int loop=0; loop<list.length; loop++) {
					if (list[loop].isDirectory()) {
						start = calculateFolderLastModified(list[loop], start);
					} else {
						start += list[loop].lastModified();
					}
			}

			return start;
		}
		
		public void addFile(File newFile) {
			if (!newFile.exists() || newFile.isDirectory()) {
				return;
			}

			File[] fileB = new File[file.length + 1];
			long[] tsB = new long[ts.length + 1];

			System.arraycopy(file, 0, fileB, 0, file.length);
			
			System.arraycopy(ts, 0, tsB, 0, ts.length);

			fileB[file.length] = newFile;
			tsB[ts.length] = newFile.lastModified();

			ts = tsB;
			file = fileB;
		}		

		
		/**
		 * Adds a FileChangeListener to the list.
		 * @param listener New listener.
		 */
		public void addListener(FileChangeListener listener) {
			listeners.addElement(listener);
		}
		
		/**
		 * Notify all listeners that the file has changed.
		 * @param changedFile File changed to notify about.
		 */
		private void notifyListeners(File changedFile) {
			for (int loop=0; loop<listeners.size(); loop++) {
				FileChangeListener listener = (FileChangeListener)listeners.elementAt(loop);
					listener.fileChanged(changedFile);
			}
		}
		
		public void removerListener(FileChangeListener listener) {
			listeners.removeElement(listener);
		}
		
		public void stop() {
			timer.stop();
		}
}
