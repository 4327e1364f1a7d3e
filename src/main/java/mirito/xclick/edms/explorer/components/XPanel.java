/*
 * A Swing pane with a root selector above a single XTab listing. In EDMS mode the combo holds the
 * root folders read from EdmsResource. In local mode it holds the file system roots, and the tab
 * opens at the user's home folder. Choosing a combo item moves the tab, and tab focus or a settled
 * row selection is forwarded to registered XComponentEventListener objects. The selection getters
 * read the tab's selected rows, where column 5 holds an XData and column 4 "D" marks a local
 * folder, and return a status string plus a filtered list.
 */
package mirito.xclick.edms.explorer.components;

import mirito.xclick.edms.explorer.core.XData;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.edms.explorer.utils.Icons;
import mirito.xclick.gw.common.vo.TreeVO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 탐색기 한쪽 창: 위에 드라이브(로컬) 또는 EDMS 루트 폴더 고르기, 아래에 목록 탭.
 * 탭이 포커스를 받거나 선택이 바뀌면 XComponentEvent 로 알린다.
 */
public class XPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * These are the first element of the arrays returned by the selection getters.
	 */
	public static final String STATUS_OK = "OK";
	public static final String STATUS_FILTER_ERROR = "FILTER_ERROR";
	public static final String STATUS_AUTH_ERROR = "AUTH_ERROR";

	private EventListenerList listenerList = new EventListenerList();
	private XTab activeTab;
	private JComboBox<Object> rootCombo = new JComboBox<Object>();

	public void addComponentEventListener(XComponentEventListener l) {
		listenerList.add(XComponentEventListener.class, l);
	}

	/**
	 * @param edms EDMS 창이면 로그인한 연결(루트 폴더를 읽는다), 로컬 창이면 null
	 */
	public XPanel(EdmsResource edms) {
		setLayout(new BorderLayout());
		Map<String, Icon> imageMap = new HashMap<String, Icon>();
		if (edms != null) {
			List<TreeVO> roots = edms.listRootTree();
			if (roots != null) {
				for (TreeVO root : roots) {
					rootCombo.addItem(root);
					// Keyed by lowercase folderType so the renderer can show the closed-folder
					// icon; repeated types just overwrite.
					imageMap.put(root.getJsonValue("folderType", "").toLowerCase(), Icons.FOLDER_CLOSED_ICON);
				}
			}
			activeTab = new XTab(this, edms, null);
		} else {
			for (File root : File.listRoots()) {
				rootCombo.addItem(root.getAbsolutePath());
			}
			activeTab = new XTab(this, null, System.getProperty("user.home"));
		}
		rootCombo.setRenderer(new JComboDriveRenderer(imageMap));
		// The listener is added after the combo is filled, so adding items does not trigger
		// navigation.
		rootCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectRoot(rootCombo.getSelectedItem());
			}
		});
		activeTab.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the final selection event is forwarded, not the intermediate ones while a
				// selection is still changing.
				if (!e.getValueIsAdjusting()) fire(false);
			}
		});
		add(rootCombo, BorderLayout.NORTH);
		add(activeTab, BorderLayout.CENTER);
	}

	private void selectRoot(Object root) {
		if (root == null) return;
		if (root instanceof TreeVO) {
			EdmsResource edms = activeTab.getEdmsResource();
			// The path is reset to just the chosen root, and search mode is left so the tab shows
			// that folder.
			edms.resetPathInfo();
			edms.addPathInfo((TreeVO) root);
			activeTab.setSearchTab(false);
		} else {
			activeTab.setLocalPath(root.toString());
		}
	}

	/** 탭이 포커스를 받음 */
	void tabFocused(XTab tab) {
		fire(true);
	}

	/**
	 * EventListenerList stores class/listener pairs, hence the step of 2. Focus calls
	 * myEventOccurred and a selection change calls myTableEventOccurred, with this panel as the
	 * event data.
	 */
	private void fire(boolean focus) {
		XComponentEvent ev = new XComponentEvent(this);
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == XComponentEventListener.class) {
				if (focus) ((XComponentEventListener) listeners[i + 1]).myEventOccurred(ev);
				else ((XComponentEventListener) listeners[i + 1]).myTableEventOccurred(ev);
			}
		}
	}

	public XTab getActiveTab() {
		return activeTab;
	}

	public String getCurrentPath() {
		return activeTab.getCurrentPath();
	}

	public void refresh() {
		activeTab.refresh();
	}

	/** 선택한 첫 EDMS 항목, 없으면 null */
	public XData getSelectedXData() {
		if (!activeTab.getEdmsMode()) return null;
		List<Object[]> rows = activeTab.getSelectedRows();
		// Returns the first selected row's XData.
		return rows.isEmpty() ? null : (XData) rows.get(0)[5];
	}

	/**
	 * 선택한 EDMS 항목들을 종류(typeFilter: FOLDER/DOC/DOCFILE)와 권한(authFilter: 예 "D5" 는 문서 권한 5 이상)으로 거른다.
	 *
	 * @return {상태(OK, FILTER_ERROR, AUTH_ERROR), ArrayList&lt;XData&gt;}
	 */
	public Object[] getSelectedXDatas(List<String> typeFilter, List<String> authFilter) {
		ArrayList<XData> items = new ArrayList<XData>();
		String status = STATUS_OK;
		if (!activeTab.getEdmsMode()) {
			// A local tab has no XData, so the result is FILTER_ERROR with an empty list.
			return new Object[] { STATUS_FILTER_ERROR, items };
		}
		for (Object[] row : activeTab.getSelectedRows()) {
			XData x = (XData) row[5];
			// Rows of a wrong type are skipped but the rest are still collected under
			// FILTER_ERROR. A permission failure stops at once and returns AUTH_ERROR with the
			// items gathered so far.
			if (!typeFilter.contains(x.getDataType())) {
				status = STATUS_FILTER_ERROR;
				continue;
			}
			if (!hasAuth(x.getMaxAuth(), authFilter)) {
				return new Object[] { STATUS_AUTH_ERROR, items };
			}
			items.add(x);
		}
		return new Object[] { status, items };
	}

	/** 권한 "F6", "D9" 처럼 글자(F 폴더, D 문서)와 단계. 같은 글자의 조건보다 낮으면 false */
	private static boolean hasAuth(String maxAuth, List<String> authFilter) {
		// A null filter passes everything. The first requirement whose letter matches maxAuth
		// decides, e.g. maxAuth "D5" with ["F3","D7"] skips F3, then 5 < 7 gives false. No
		// matching letter, or a null or one-character maxAuth, gives true; a non-numeric level
		// gives false.
		if (authFilter == null) return true;
		for (String need : authFilter) {
			if (maxAuth != null && maxAuth.length() > 1 && need.charAt(0) == maxAuth.charAt(0)) {
				try {
					return Integer.parseInt(maxAuth.substring(1)) >= Integer.parseInt(need.substring(1));
				} catch (NumberFormatException e) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 선택한 로컬 파일/폴더 경로. typeFilter 의 DOC 는 파일, FOLDER 는 폴더.
	 *
	 * @return {상태(OK, FILTER_ERROR), List&lt;String&gt; 경로, 폴더를 골랐는지}
	 */
	public Object[] getSelectedItems(List<String> typeFilter) {
		ArrayList<String> paths = new ArrayList<String>();
		if (activeTab.getEdmsMode()) {
			return new Object[] { STATUS_FILTER_ERROR, paths, Boolean.FALSE };
		}
		String status = STATUS_OK;
		boolean isFolder = false;
		for (Object[] row : activeTab.getSelectedRows()) {
			// Folders are checked against FOLDER and files against DOC; rows of a type not in
			// typeFilter set FILTER_ERROR and are left out.
			boolean dir = "D".equals(row[4]);
			if (!typeFilter.contains(dir ? XData.DATATYPE_FOLDER : XData.DATATYPE_DOC)) {
				status = STATUS_FILTER_ERROR;
				continue;
			}
			// isFolder becomes true if any accepted row is a folder.
			if (dir) isFolder = true;
			paths.add(activeTab.getRowPath(row));
		}
		return new Object[] { status, paths, isFolder };
	}
}
