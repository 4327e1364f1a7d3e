/*
 * Progress window with a work-name label, a file bar and a total bar. The setters post to the
 * event thread with invokeLater, so worker threads can call them. The Cancel button and closing
 * the window both run cancel, which raises the isInterrupt flag polled by download and search
 * loops and sends "CANCEL" to listeners. It also shows SwingWorker progress events on the total
 * bar.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;
import mirito.xclick.edms.explorer.utils.Icons;
import mirito.xclick.gsa.forms.XProgressBar;
import mirito.xclick.gsa.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * 여러 파일 작업(올리기, 내려받기, 검색)의 진행 창: 작업 파일 이름, 파일 진행률, 전체 진행률.
 * 취소하거나 창을 닫으면 "CANCEL" 이벤트를 보낸다. 작업(SwingWorker)의 progress 도 전체 진행률로 받는다.
 */
public class ProgressBarForm extends JFrame implements PropertyChangeListener, XProgressBar {

	private static final long serialVersionUID = 1L;

	private EventListenerList listenerList = new EventListenerList();
	private JLabel workFileLabel = new JLabel(" ");
	private JProgressBar fileProgressBar = new JProgressBar(0, 100);
	private JProgressBar totalProgressBar = new JProgressBar(0, 100);
	/**
	 * volatile because cancel writes it on the event thread while worker loops read it.
	 */
	private volatile boolean isInterrupt = false;
	/**
	 * Counts calls to addSearchFileCount. The count is shown in the label in place of a file name.
	 */
	private int searchFileCount = 0;

	public void addMyEventListener(XEventListener evt) {
		listenerList.add(XEventListener.class, evt);
	}

	public ProgressBarForm() {
		fileProgressBar.setStringPainted(true);
		totalProgressBar.setStringPainted(true);
		JButton btnCancel = new JButton(LanguageManager.getInstance().translateLang("btnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel bars = new JPanel(new GridLayout(3, 1, 0, 4));
		bars.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
		bars.add(workFileLabel);
		bars.add(fileProgressBar);
		bars.add(totalProgressBar);
		JPanel btnPanel = new JPanel();
		btnPanel.add(btnCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(bars, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		setTitle(LanguageManager.getInstance().translateLang("progress_title"));
		setIconImage(Icons.LOGO_ICON.getImage());
		// Dispose on close still lets the windowClosing listener below run cancel first.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(420, 150));
		setSize(420, 150);
		setResizable(false);
		setAlwaysOnTop(true);
		setLocationRelativeTo(null);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	private void cancel() {
		// A raised flag skips everything, so listeners get at most one CANCEL unless
		// setInterrupt(false) resets it.
		if (isInterrupt) return;
		isInterrupt = true;
		XEvent ev = new XEvent("CANCEL");
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == XEventListener.class) {
				((XEventListener) listeners[i + 1]).myEventOccurred(ev);
			}
		}
		dispose();
	}

	/** SwingWorker 의 progress 값을 전체 진행률로 보인다. */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("progress".equals(evt.getPropertyName())) {
			// SwingWorker reports progress as an Integer from 0 to 100.
			setTotalProgress((Integer) evt.getNewValue());
		}
	}

	public void setFileProgress(final int progress) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fileProgressBar.setValue(progress);
			}
		});
	}

	public void setTotalProgress(final int progress) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Callers add earlier files' rates, so values above 100 are capped here.
				totalProgressBar.setValue(Math.min(progress, 100));
			}
		});
	}

	public void setWorkFileName(final String name) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				workFileLabel.setText(name);
			}
		});
	}

	/** 검색 중 찾은 파일 수를 보인다. */
	public void addSearchFileCount() {
		searchFileCount++;
		setWorkFileName(String.valueOf(searchFileCount));
	}

	public boolean isInterrupt() {
		return isInterrupt;
	}

	public void setInterrupt(boolean interrupt) {
		this.isInterrupt = interrupt;
	}

	public void close() {
		// Unlike cancel, this neither sends an event nor sets the interrupt flag.
		dispose();
	}
}
