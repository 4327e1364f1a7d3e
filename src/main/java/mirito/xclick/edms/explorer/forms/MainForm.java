/*
 * Main window: logs into EDMS, builds a toolbar of command buttons, and shows a split pane with
 * the local disk on the left and EDMS on the right. focusPanel records which side the user is
 * working in. Panels report focus through component events, and several buttons set it themselves
 * before handing off to XEdmsActionCommandService, which finds the panels through getInstance. A
 * failed login ends the process.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.components.XButton;
import mirito.xclick.edms.explorer.components.XComponentEvent;
import mirito.xclick.edms.explorer.components.XComponentEventListener;
import mirito.xclick.edms.explorer.components.XPanel;
import mirito.xclick.edms.explorer.core.XData;
import mirito.xclick.edms.explorer.core.XEdmsActionCommandService;
import mirito.xclick.edms.explorer.core.XMainFormBtnMouseListener;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * EDMS 탐색기 주 창: 위에 명령 단추, 왼쪽 로컬 디스크, 오른쪽 EDMS.
 * 명령은 XEdmsActionCommandService 가 처리하며, 그쪽은 getFocusPanel / getEdmsPanel / getLocalPanel 로 창을 찾는다.
 */
public class MainForm extends JFrame implements ActionListener, XComponentEventListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the most recently constructed window. It is null until the constructor starts.
	 */
	private static MainForm instance = null;

	private XPanel localPanel;
	private XPanel edmsPanel;
	private XPanel focusPanel;

	/** 단추 명령 (번들 키와 같다) */
	private static final String[] COMMANDS = { "refresh", "goUp", "newFolder", "uploadFile", "addFile", "downloadFile",
			"openFile", "deleteItem", "moveItem", "mergeFolder", "checkoutDoc", "checkoutCancelDoc", "checkinDoc",
			"viewProperty", "search", "compareFiles" };

	public static MainForm getInstance() {
		return instance;
	}

	public MainForm(String loginId, String password, String locale, String webUrl) {
		// Assigned before the panels are built and first refreshed, so getInstance already returns
		// this window during that work.
		instance = this;
		EdmsResource edms = new EdmsResource(loginId, password, locale, webUrl);
		if (!edms.login()) {
			MsgboxHelper.showError("EDMS login failed : " + webUrl);
			// The process exits with status 1, and no window is shown.
			System.exit(1);
		}
		setTitle("XClick EDMS Explorer - " + loginId);

		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		XMainFormBtnMouseListener btnMouseListener = new XMainFormBtnMouseListener();
		for (String command : COMMANDS) {
			// The label is translated, but the action command stays the raw key that
			// actionPerformed compares against.
			XButton btn = new XButton(text(command), command);
			btn.addActionListener(this);
			btn.addMouseListener(btnMouseListener);
			toolbar.add(btn);
		}

		localPanel = new XPanel(null);
		edmsPanel = new XPanel(edms);
		localPanel.addComponentEventListener(this);
		edmsPanel.addComponentEventListener(this);
		// Focus starts on the local side until a panel reports otherwise.
		focusPanel = localPanel;

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, localPanel, edmsPanel);
		// Extra width is split evenly between the two sides.
		split.setResizeWeight(0.5);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);

		localPanel.refresh();
		edmsPanel.refresh();
	}

	private static String text(String key) {
		try {
			return LanguageManager.getInstance().translateLang(key);
		} catch (RuntimeException e) {
			return key;
		}
	}

	public XPanel getEdmsPanel() {
		return edmsPanel;
	}

	public XPanel getLocalPanel() {
		return localPanel;
	}

	public XPanel getFocusPanel() {
		return focusPanel;
	}

	/** 포커스가 있는 창의 현재 경로 */
	public String getCurrentPath() {
		return focusPanel.getCurrentPath();
	}

	/** 포커스가 없는 창의 현재 경로 (로컬에서 올릴 때의 EDMS 대상 경로) */
	public String getLostFocusPath() {
		// When the local side has focus, this returns the EDMS path, and vice versa.
		return (focusPanel == localPanel ? edmsPanel : localPanel).getCurrentPath();
	}

	public XData getSelectedXData() {
		return edmsPanel.getSelectedXData();
	}

	/** 두 창의 목록을 다시 읽는다 (작업 스레드에서 불러도 된다). */
	public void refresh() {
		// From a worker thread the call is queued with invokeLater and returns at once. The queued
		// run re-enters on the event thread and reloads both panels.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refresh();
				}
			});
			return;
		}
		localPanel.refresh();
		edmsPanel.refresh();
	}

	public void myEventOccurred(XComponentEvent e) {
		// The event data is the panel that just gained focus.
		focusPanel = (XPanel) e.getData();
	}

	public void myTableEventOccurred(XComponentEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("refresh".equals(command)) {
			focusPanel.refresh();
		} else if ("goUp".equals(command)) {
			goUp();
		} else if ("newFolder".equals(command)) {
			// Commands that act on one side set focusPanel first, because the service looks up the
			// focused panel. openFile and search leave focus as it is.
			focusPanel = edmsPanel;
			XEdmsActionCommandService.saveFolder("NEW");
		} else if ("uploadFile".equals(command)) {
			focusPanel = localPanel;
			XEdmsActionCommandService.addDoc();
		} else if ("addFile".equals(command)) {
			focusPanel = localPanel;
			XEdmsActionCommandService.addFile();
		} else if ("downloadFile".equals(command)) {
			focusPanel = edmsPanel;
			// Downloads go into the folder currently shown on the local side.
			XEdmsActionCommandService.download(localPanel.getCurrentPath());
		} else if ("openFile".equals(command)) {
			XEdmsActionCommandService.openFile();
		} else if ("deleteItem".equals(command)) {
			focusPanel = edmsPanel;
			XEdmsActionCommandService.delFolderDoc();
		} else if ("moveItem".equals(command)) {
			focusPanel = edmsPanel;
			XEdmsActionCommandService.moveFolderDoc();
		} else if ("mergeFolder".equals(command)) {
			focusPanel = edmsPanel;
			XEdmsActionCommandService.mergeFolder();
		} else if ("checkoutDoc".equals(command) || "checkoutCancelDoc".equals(command) || "checkinDoc".equals(command)) {
			// All three check commands need a selected EDMS item; without one, only a notice is
			// shown.
			if (edmsPanel.getSelectedXData() == null) {
				MsgboxHelper.inform(this, text("alert_nofile"));
			} else if ("checkoutDoc".equals(command)) {
				XEdmsActionCommandService.checkoutDoc();
			} else if ("checkoutCancelDoc".equals(command)) {
				XEdmsActionCommandService.checkoutCancelDoc();
			} else {
				XEdmsActionCommandService.checkInDoc();
			}
		} else if ("viewProperty".equals(command)) {
			focusPanel = edmsPanel;
			XEdmsActionCommandService.viewProperty();
		} else if ("search".equals(command)) {
			SearchForm frm = new SearchForm(focusPanel.getCurrentPath(), focusPanel.getActiveTab());
			frm.pack();
			frm.setLocationRelativeTo(this);
			frm.setVisible(true);
			frm.setKeywordFocus();
		} else if ("compareFiles".equals(command)) {
			compareFiles();
		}
	}

	private void goUp() {
		// setSearchTab(false) both leaves search mode and reloads, so the new location appears. A
		// local drive root has no parent, so nothing happens there.
		if (focusPanel == edmsPanel) {
			EdmsResource edms = edmsPanel.getActiveTab().getEdmsResource();
			if (edms.isCanGoUp()) {
				edms.goUp();
				edmsPanel.getActiveTab().setSearchTab(false);
			}
		} else {
			java.io.File parent = new java.io.File(localPanel.getCurrentPath()).getParentFile();
			if (parent != null) localPanel.getActiveTab().setLocalPath(parent.getAbsolutePath());
		}
	}

	/** 로컬에서 고른 두 파일의 내용을 비교한다. */
	private void compareFiles() {
		// Only local items passing the DOC type filter count. Slot 1 of the result is the list of
		// their paths, and exactly two are needed.
		List<String> typeFilter = Arrays.asList(XData.DATATYPE_DOC);
		Object[] result = localPanel.getSelectedItems(typeFilter);
		@SuppressWarnings("unchecked")
		List<String> paths = (List<String>) result[1];
		if (paths.size() != 2) {
			MsgboxHelper.inform(this, text("alert_nofile"));
			return;
		}
		CompareFilesForm frm = new CompareFilesForm(paths.get(0), paths.get(1));
		frm.setLocationRelativeTo(this);
		frm.setVisible(true);
	}
}
