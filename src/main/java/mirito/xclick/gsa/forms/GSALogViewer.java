/*
 * Shows gsa_history log files from the application's log directory in a window, and keeps the
 * displayed file up to date. loadLog lists the matching files newest first, fills the selector
 * combo and loads the first one. loadLogContent rereads the whole file and appends only the rows
 * from curRow onward that carry a CALL or RETURN marker; when the file changes to a different one,
 * it replaces the FileWatch so later changes come back through fileChange. The combo's listener
 * clears the pane and reloads the chosen file. Text passes through the frame's buffer: insertLog
 * collects lines and drawContent flushes them into the pane in one insert.
 */
package mirito.xclick.gsa.forms;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.core.GSAFileChangeListener;
import mirito.xclick.gsa.ui.GSATitleBar;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.gsa.util.SwingUtils;
import mirito.xclick.gsa.watch.FileWatch;
import mirito.xclick.gsa.watch.GSALogWatcher;
import mirito.xclick.gsa.watch.RevFileInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

public class GSALogViewer implements GSAFileChangeListener {
	/**
	 * Created on the first init and reused afterwards; later init calls rebuild the combo and
	 * reload without making a new window.
	 */
	private GSALogViewerUI logViewerFrame = null;
	/**
	 * Replaced by a new watcher each time a different file is loaded; this viewer registers itself
	 * on it as a file change listener, and it is the listener added to the current FileWatch.
	 */
	private static GSALogWatcher logFileWatchListener;

	/**
	 * File whose lines are on screen; it is compared by absolute path to tell a reload of the same
	 * file from a switch.
	 */
	private File curLogFile;

	private FileWatch fileWatch = null;

	/**
	 * Index, in the line list, of the first line not yet shown. It is set to the list size after
	 * each load so the next change appends only newer lines, and it is reset to 0 when a different
	 * file is loaded.
	 */
	private int curRow = 0;

	private LanguageManager langManager = LanguageManager.getInstance();

	public static void main(String args[]) {
		GSALogViewer viewer = new GSALogViewer();
		viewer.init();
	}

	public void init() {
		if (this.logViewerFrame == null) {
			this.logViewerFrame = new GSALogViewerUI();
			// invokeAndWait in drawViewerUI blocks until the layout is built, so loadLog can fill
			// the combo panel and text pane right after.
			drawViewerUI();
		}

		// Runs on every init, so reopening the viewer picks up log files created since it was last
		// shown.
		loadLog();

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				GSALogViewer.this.logViewerFrame.setVisible(true);

				SwingUtils.centerWindowOnScreen(GSALogViewer.this.logViewerFrame);

				// Restores the window if it was minimized.
				GSALogViewer.this.logViewerFrame.setState(Frame.NORMAL);
				GSALogViewer.this.logViewerFrame.toFront();
				GSALogViewer.this.logViewerFrame.requestFocus();
				// Turning always-on-top on and then off lifts the window above others once without
				// pinning it there.
				GSALogViewer.this.logViewerFrame.setAlwaysOnTop(true);
				GSALogViewer.this.logViewerFrame.setAlwaysOnTop(false);
			}
		});
	}

	private void loadLog() {
		File[] logFileList = getLogList();
		this.logViewerFrame.createLogSelCombo(logFileList);

		// When no file matches, the combo is still rebuilt, empty, and nothing is loaded.
		if ((logFileList != null) && (logFileList.length > 0)) {
			// Index 0 is the newest file after getLogList's sort, matching the combo's first item.
			loadLogContent(logFileList[0]);
		}
	}

	private void loadLogContent(File logFile) {
		FileInputStream fis = null;

		boolean diffFile = false;
		// A null curLogFile means nothing is shown yet, which counts as a different file.
		if ((this.curLogFile == null) || (!logFile.getAbsolutePath().equals(this.curLogFile.getAbsolutePath()))) {
			diffFile = true;
			this.curRow = 0;
		}
		this.curLogFile = logFile;
		try {
			fis = new FileInputStream(this.curLogFile);
			// The whole file is read again on each call; curRow below decides which of its lines
			// are new.
			String content = StreamUtils.getString(fis, "UTF-8");
			List<String> logList = logConvertToList(content);

			// Starting at curRow appends only lines not shown yet; the document is cleared here
			// only when a different file is loaded.
			if (diffFile) {
				StyledDocument doc = this.logViewerFrame.textPane.getStyledDocument();
				doc.remove(0, doc.getLength());
			}
			for (int i = this.curRow; i < logList.size(); i++) {
				String logString = logList.get(i);
				if (StringUtils.isEmpty(logString))
					continue;
				// A CALL line is shown as two lines: the text before the marker with the receive
				// label, then the text after it.
				if (logString.indexOf("gsahistory - CALL") > -1) {
					String[] logStrArr = StringUtils.split(logString, "gsahistory - CALL");

					this.logViewerFrame.insertLog(i, logStrArr[0] + " - "
							+ this.langManager.translateLang("label.logviewer.rcv"));
					this.logViewerFrame.insertLog(i, logStrArr[1]);

					continue;
				}
				// Lines with neither marker are skipped; a RETURN line is shown the same way, with
				// the send label.
				if (logString.indexOf("gsahistory - RETURN") <= -1)
					continue;
				String[] logStrArr = StringUtils.split(logString, "gsahistory - RETURN");

				this.logViewerFrame.insertLog(i, logStrArr[0] + " - "
						+ this.langManager.translateLang("label.logviewer.send"));
				this.logViewerFrame.insertLog(i, logStrArr[1]);
			}

			// Set to the full size even when lines were skipped, so filtered lines are not
			// examined again.
			this.curRow = logList.size();
			// Flushes everything insertLog buffered during this call into the pane at once.
			this.logViewerFrame.drawContent();

			// The watch is replaced only on a switch; for the same file the existing watch keeps
			// running.
			if (diffFile) {
				logFileWatchListener = new GSALogWatcher();
				logFileWatchListener.removeFileChangeListener(this);
				logFileWatchListener.addFileChangeListener(this);

				RevFileInfo fileInfo = new RevFileInfo(this.curLogFile, null);

				// The previous watch is stopped and its listeners dropped before the new one is
				// made, leaving one watch tied to this viewer.
				if (this.fileWatch != null) {
					this.fileWatch.stop();

					this.fileWatch.removeAllListeners();
					this.fileWatch = null;
				}
				this.fileWatch = new FileWatch(fileInfo, 2000, false);
				this.fileWatch.addListener(logFileWatchListener);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the path equals curLogFile, only lines past curRow are appended; any other path is
	 * treated as a switch to a new file.
	 */
	public void fileChange(File file) {
		loadLogContent(file);
	}

	/**
	 * Turns CRLF into LF, then splits the text into lines; empty content gives an empty list. The
	 * last element is dropped, so it is neither shown nor counted in curRow, and the next call
	 * reads it again because curRow then points at it. Example: three split elements give a list
	 * of two, and curRow becomes 2.
	 */
	public List<String> logConvertToList(String content) {
		List<String> logList = null;
		if (StringUtils.isEmpty(content)) {
			logList = new ArrayList();
		} else {
			content = StringUtils.replace(content, "\r\n", "\n");
			String[] logArr = StringUtils.split(content, "\n");

			// Copied into an ArrayList because the list from Arrays.asList cannot shrink, and the
			// remove below needs that.
			logList = new ArrayList(Arrays.asList(logArr));
			logList.remove(logList.size() - 1);
		}

		return logList;
	}

	private File[] getLogList() {
		File logFileDir = new File(XClickGSA.logPath);

		// Only names starting with gsa_history, ignoring case, are kept.
		File[] logList = logFileDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (!name.toLowerCase().startsWith("gsa_history")) {
					return false;
				}
				return true;
			}
		});
		// listFiles gives null when the directory is missing or unreadable; returning an empty
		// array lets loadLog and the combo work with no files.
		if (logList == null) {
			return new File[0];
		}
		return insertionSort(logList);
	}

	// Sorts by last-modified time, newest first.
	private File[] insertionSort(File[] arr) {
		// Example with modified times 5, 9, 7: when i is 1, 9 moves in front of 5, giving 9, 5, 7;
		// when i is 2, 7 shifts past 5 but stops behind 9, giving 9, 7, 5.
		for (int i = 1; i < arr.length; i++) {
			File tmp = arr[i];
			int j = 0;
			// Because the test uses <=, equal timestamps are shifted too, so files with the same
			// time end up in reverse of their listed order.
			for (j = i; (j > 0) && (arr[(j - 1)].lastModified() <= tmp.lastModified()); j--) {
				arr[j] = arr[(j - 1)];
			}

			arr[j] = tmp;
		}
		return arr;
	}

	private void drawViewerUI() {
		try {
			// Builds the frame's layout on the event dispatch thread and waits for it to finish.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					GSALogViewer.this.logViewerFrame.invoke();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Frame holding the file selector and the text pane; the outer class reaches textPane directly
	 * and feeds text through insertLog and drawContent.
	 */
	private class GSALogViewerUI extends JFrame {
		private static final long serialVersionUID = 8415442728499417519L;
		private GSALogViewerUI logViewerFrame;
		private JPanel contentPanel;
		private JPanel logSelPanel;
		private JComboBox logSelCombo;
		private JTextPane textPane;
		private JScrollPane scrollPane;
		/**
		 * Holds lines added by insertLog until drawContent writes them; it is replaced with an
		 * empty buffer after each flush.
		 */
		private StringBuffer logBuf = new StringBuffer();
		private SimpleAttributeSet styleSet = new SimpleAttributeSet();

		ItemListener lsnr;

		public GSALogViewerUI() throws HeadlessException {
			// The title bar's HIDE close keeps the frame for reuse by init.
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

			if (!XClickGSA.isMac())
				setIconImage(XClickGSA.getApplicationImage().getImage());
		}

		/**
		 * Must run before insertLog, drawContent or createLogSelCombo, which use the panels and
		 * pane that buildLayout creates.
		 */
		public void invoke() {
			this.logViewerFrame = this;
			buildLayout();
		}

		private void buildLayout() {
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBackground(Color.WHITE);
			mainPanel.setBorder(new MatteBorder(0, 3, 3, 3, new Color(61, 55, 51)));
			getContentPane().add(mainPanel);

			getContentPane().setBackground(Color.white);

			GSATitleBar titleBar = new GSATitleBar();
			Properties prop = new Properties();
			prop.setProperty("TITLE", GSALogViewer.this.langManager.translateLang("label.logviewer.title"));
			prop.setProperty("CLOSE", "HIDE");

			JPanel titlePanel = titleBar.createTitlePanel(this, prop);
			mainPanel.add(titlePanel, "North");

			this.contentPanel = new JPanel(new GridBagLayout());
			mainPanel.add(this.contentPanel, "Center");

			this.textPane = new JTextPane();
			this.textPane.setAutoscrolls(false);
			this.scrollPane = new JScrollPane(this.textPane);
			this.scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

			this.logSelPanel = new JPanel();

			// Row 0 holds the selector with no vertical weight, while row 1 gives all spare height
			// and width to the scroll pane.
			this.contentPanel.add(this.logSelPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
					5, 0, 5, 0), 0, 0));
			this.contentPanel.add(this.scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(
					0, 0, 0, 0), 0, 0));

			setTitle(GSALogViewer.this.langManager.translateLang("label.logviewer.title"));

			// pack runs first, then the fixed 800 by 600 size and minimum replace the packed size.
			pack();
			setSize(new Dimension(800, 600));
			setMinimumSize(new Dimension(800, 600));

			SwingUtils.centerWindowOnScreen(this);
		}

		/**
		 * index is not used; each line is only appended to the buffer with a CRLF ending.
		 */
		public void insertLog(int index, String logData) {
			this.logBuf.append(logData);
			this.logBuf.append("\r\n");
		}

		public void drawContent() {
			StyledDocument doc = this.textPane.getStyledDocument();
			try {
				// Inserts at the end of the document, keeping the text already shown.
				doc.insertString(doc.getLength(), this.logBuf.toString(), this.styleSet);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}

			// Queued so the pane is laid out with the new text before scrolling; the scroll bar
			// clamps the pane height to its maximum, which brings the last line into view.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					int height = GSALogViewer.GSALogViewerUI.this.textPane.getHeight();
					GSALogViewer.GSALogViewerUI.this.scrollPane.getVerticalScrollBar().setValue(height);
				}
			});
			this.logBuf = null;
			this.logBuf = new StringBuffer();
		}

		public void createLogSelCombo(File[] fileList) {
			// A previous combo is detached from its listener and removed from the panel before a
			// new one replaces it.
			if (this.logSelCombo != null) {
				this.logSelCombo.removeItemListener(this.lsnr);
				this.logSelPanel.remove(this.logSelCombo);

				this.logSelCombo = new JComboBox();
			} else {
				this.logSelCombo = new JComboBox();
			}
			this.logSelPanel.add(this.logSelCombo);
			this.logSelCombo.setRenderer(new GenComboBoxRenderer());

			// Each item carries the absolute path as its value and the file name for display;
			// fileList must not be null, which getLogList ensures.
			for (int i = 0; i < fileList.length; i++) {
				this.logSelCombo.addItem(new ComboBoxValue(fileList[i].getAbsolutePath(), fileList[i].getName(), 0));
			}
			// The listener is attached only after all items are added, so filling the combo
			// triggers no load; loadLog loads the first file itself.
			this.lsnr = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Deselection of the previous item is ignored.
					if (e.getStateChange() != ItemEvent.SELECTED)
						return;
					ComboBoxValue val = (ComboBoxValue) e.getItem();

					// A file that no longer exists is ignored, and the pane keeps its current
					// text.
					File logFile = new File(val.getValue());
					if (logFile.exists()) {
						// Clearing here and setting curRow to 0 make the reload show the whole
						// file even when the path equals curLogFile, a case where loadLogContent
						// would neither clear nor restart.
						GSALogViewer.GSALogViewerUI.this.logBuf = null;
						GSALogViewer.GSALogViewerUI.this.logBuf = new StringBuffer();
						try {
							GSALogViewer.GSALogViewerUI.this.textPane.getStyledDocument().remove(0,
									GSALogViewer.GSALogViewerUI.this.textPane.getStyledDocument().getLength());
						} catch (BadLocationException e1) {
							e1.printStackTrace();
						}
						GSALogViewer.this.curRow = 0;
						GSALogViewer.this.loadLogContent(logFile);
					}
				}
			};
			this.logSelCombo.addItemListener(this.lsnr);
		}
	}
}
