/*
 * Shows one listing, either a local folder or an EDMS location, in a four-column table. The model
 * keeps all eight fields of each row, so hidden values such as the XData and the original folder
 * stay reachable. refresh picks the source: EdmsResource when connected, otherwise FileResource by
 * platform. showResult then loads the rows, the counts and the path label. Header clicks, paging
 * buttons, double clicks and setLocalPath all lead back to refresh. While searchTab is true,
 * refresh does nothing, so search results stay until navigation clears the flag. searchFiles runs
 * its search on a SwingWorker and shows the result on the event thread.
 */
package mirito.xclick.edms.explorer.components;

import mirito.xclick.edms.explorer.EdmsExplorer;
import mirito.xclick.edms.explorer.core.XData;
import mirito.xclick.edms.explorer.core.XEdmsActionCommandService;
import mirito.xclick.edms.explorer.core.XItem;
import mirito.xclick.edms.explorer.core.XPopupActionListener;
import mirito.xclick.edms.explorer.forms.ProgressBarForm;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.edms.explorer.utils.FileResource;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.json.JSONObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 목록 탭 하나: 로컬 폴더 또는 EDMS 폴더/문서의 내용. 두 번 누르면 들어가고(파일은 연다),
 * 오른쪽 단추로 EDMS 메뉴를 띄운다. 행은 FileResource/EdmsResource 가 만든 Object[8] 이다
 * (0 이름, 1 종류/작성자, 2 크기, 3 날짜, 4 권한 또는 D/F, 5 XData, 6 D/F, 7 원래 위치).
 */
public class XTab extends JPanel implements FocusListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Every row is padded or cut to this many model columns by XTableModel.setRows, so indexes 5
	 * to 7 always exist when read.
	 */
	private static final int COLUMN_COUNT = 8;
	/**
	 * Only model columns 0 to 3 keep a view column. Columns 4 to 7 are removed from the view in
	 * initComponents but can still be read through model.getRow.
	 */
	private static final int VISIBLE_COLUMNS = 4;

	private XPanel owner;
	/** EDMS 탭이면 연결, 로컬 탭이면 null */
	private EdmsResource edms;
	/** 로컬 탭의 현재 폴더 (끝에 구분자) */
	private String localPath;

	private XTableModel model;
	private JTable table;
	private JPopupMenu popupMenu = new JPopupMenu();
	private JLabel pathLabel = new JLabel(" ");
	private JLabel countLabel = new JLabel(" ");
	private JButton prevBtn = new JButton("<");
	private JButton nextBtn = new JButton(">");

	/**
	 * Pages start at 1 and go back to 1 on navigation and search. totalCount is the file count of
	 * the last result. With a page size of 50 and 120 files, next works from pages 1 and 2 (50 and
	 * 100 are below 120) but not from page 3 (150).
	 */
	private int pageNo = 1;
	private int totalCount = 0;
	private boolean searchTab = false;

	public XTab(XPanel owner, EdmsResource edms, String localPath) {
		this.owner = owner;
		this.edms = edms;
		// The trailing separator lets getRowPath append a file name directly. EDMS tabs pass null,
		// and it stays null.
		this.localPath = withSeparator(localPath);
		initComponents();
	}

	private void initComponents() {
		Vector<String> columns = new Vector<String>();
		columns.add(text("name_header"));
		columns.add(edms != null ? text("user_header") : text("type_header"));
		columns.add(text("size_header"));
		columns.add(text("date_header"));
		// Hidden columns 4 to 7 get blank headers only so the model is eight columns wide.
		for (int i = VISIBLE_COLUMNS; i < COLUMN_COUNT; i++) columns.add("");
		model = new XTableModel(new Vector<Object>(), columns);
		table = new JTable(model);
		// setRows calls setDataVector, which fires a structure change. With auto-create on, JTable
		// would rebuild all eight columns and show the hidden ones again.
		table.setAutoCreateColumnsFromModel(false);
		// Removes from the highest index down, so the columns not yet removed keep their indexes
		// while the loop runs.
		for (int i = COLUMN_COUNT - 1; i >= VISIBLE_COLUMNS; i--) {
			table.removeColumn(table.getColumnModel().getColumn(i));
		}
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setShowGrid(false);
		table.setFillsViewportHeight(true);
		TableColumn nameCol = table.getColumnModel().getColumn(0);
		nameCol.setPreferredWidth(300);
		// The renderer component is reused for every cell, so a non-TextImageObj value must clear
		// the icon left over from the previous cell.
		nameCol.setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
				if (value instanceof TextImageObj) {
					TextImageObj obj = (TextImageObj) value;
					setIcon(obj.getIcon());
					setText(obj.getFileName());
				} else {
					setIcon(null);
				}
				return this;
			}
		});
		for (int i = 0; i < VISIBLE_COLUMNS; i++) {
			table.getColumnModel().getColumn(i).setHeaderRenderer(new HeaderRenderer(table));
		}
		// Sorting only changes the model's sort column and direction. The model is passed to the
		// list sources on the next read, which is when the order takes effect. In search mode,
		// refresh returns at once, so the listing is not reloaded.
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = table.columnAtPoint(e.getPoint());
				if (col < 0) return;
				model.toggleSort(table.convertColumnIndexToModel(col));
				refresh();
			}
		});
		table.addFocusListener(this);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left double click opens a row. rowAtPoint gives -1 in the empty area
				// below the last row.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					int row = table.rowAtPoint(e.getPoint());
					if (row >= 0) openRow(row);
				}
			}

			// The popup check runs on both press and release, because platforms differ on which of
			// the two events is the popup trigger.
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});

		prevBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pageNo > 1) {
					pageNo--;
					refresh();
				}
			}
		});
		nextBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Uses the file count from the last showResult, so folders are not counted toward
				// paging.
				if (pageNo * EdmsResource.PAGE_LISTCNT < totalCount) {
					pageNo++;
					refresh();
				}
			}
		});
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bottom.add(countLabel);
		// Paging buttons are added only to EDMS tabs. Local listings are shown whole.
		if (edms != null) {
			bottom.add(prevBtn);
			bottom.add(nextBtn);
		}
		setLayout(new BorderLayout());
		add(pathLabel, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
	}

	/** 번들에 없는 키는 키 그대로 */
	static String text(String key) {
		// Any RuntimeException from the language bundle makes the key itself the label text.
		try {
			return LanguageManager.getInstance().translateLang(key);
		} catch (RuntimeException e) {
			return key;
		}
	}

	private static String withSeparator(String path) {
		if (path == null) return null;
		// For example, "C:\data" becomes "C:\data\", and "C:\" is returned unchanged.
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	public EdmsResource getEdmsResource() {
		return edms;
	}

	public boolean getEdmsMode() {
		return edms != null;
	}

	public int getPageNo() {
		return pageNo;
	}

	public boolean isPopupMenuShowing() {
		return popupMenu.isVisible();
	}

	public boolean isSearchTab() {
		return searchTab;
	}

	/** 검색 결과 보기를 켜거나 끈다. 끄면 현재 폴더 목록을 다시 읽는다. */
	public void setSearchTab(boolean searchTab) {
		this.searchTab = searchTab;
		// Only turning search mode off reloads the listing. Turning it on leaves the table as it
		// is.
		if (!searchTab) refresh();
	}

	/** 현재 경로: 로컬은 폴더 경로, EDMS 는 "루트:\하위\" 형식 */
	public String getCurrentPath() {
		return edms != null ? edms.getPathInfo() : localPath;
	}

	/** 로컬 탭의 폴더를 바꾼다 (드라이브 선택). */
	public void setLocalPath(String path) {
		localPath = withSeparator(path);
		refresh();
	}

	public JTable getTable() {
		return table;
	}

	public XTableModel getModel() {
		return model;
	}

	/** 현재 폴더 목록을 다시 읽는다. */
	public void refresh() {
		// Search results would be overwritten by a reload, so callers must clear searchTab first,
		// as setSearchTab(false) and openRow do.
		if (searchTab) return;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			Object[] result;
			if (edms != null) {
				result = edms.getAllFiles(model, true);
			} else if (System.getProperty("os.name").indexOf("Window") > -1 || EdmsExplorer._IS_OSX_) {
				result = FileResource.listFiles(model, localPath, true);
			} else {
				result = FileResource.listFilesForJDK(localPath, true);
			}
			showResult(result);
		} catch (Exception e) {
			// On failure the table keeps its old rows, and the message box shows the exception
			// text.
			e.printStackTrace();
			MsgboxHelper.showError(e.getMessage());
		} finally {
			// The cursor is restored in finally, so a failed listing does not leave the wait
			// cursor.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	private void showResult(Object[] result) {
		// Expected layout: [0] a Vector of Object[] rows, [1] the file count, [2] the folder
		// count. A null result or a null slot counts as empty or zero.
		Vector<?> rows = (result != null && result[0] != null) ? (Vector<?>) result[0] : new Vector<Object>();
		model.setRows(rows, COLUMN_COUNT);
		int files = (result != null && result[1] != null) ? ((Number) result[1]).intValue() : 0;
		int dirs = (result != null && result[2] != null) ? ((Number) result[2]).intValue() : 0;
		totalCount = files;
		pathLabel.setText(getCurrentPath());
		// Folders first, then files; 3 folders and 12 files shows "3 / 12".
		countLabel.setText(dirs + " / " + files);
		if (edms != null) {
			prevBtn.setEnabled(pageNo > 1);
			nextBtn.setEnabled(pageNo * EdmsResource.PAGE_LISTCNT < files);
		}
	}

	/** 행을 두 번 누름: 상위로, 폴더/문서로 들어가기, 파일 열기 */
	private void openRow(int row) {
		Object[] data = model.getRow(row);
		if (edms == null) {
			// A local parent-folder row has UP_TEXT as its text and "" in column 4. A "D" in
			// column 4 marks a folder. Anything else is a file, opened by the OS.
			TextImageObj obj = (TextImageObj) data[0];
			if (TextImageObj.UP_TEXT.equals(obj.getText()) && "".equals(data[4])) {
				// getParentFile is null at a drive root, so the tab stays where it is.
				File parent = new File(localPath).getParentFile();
				if (parent != null) setLocalPath(parent.getAbsolutePath());
			} else if ("D".equals(data[4])) {
				// The flag is cleared without a reload because setLocalPath reloads next. Calling
				// setSearchTab(false) here would read the old folder first.
				setSearchTabQuiet();
				setLocalPath(getRowPath(data));
			} else {
				XItem.executeFileWaitFor(getRowPath(data));
			}
			return;
		}
		// EDMS rows carry their XData at index 5. A row without one is ignored.
		XData x = (XData) data[5];
		if (x == null) return;
		if (XData.DATATYPE_GOUP.equals(x.getDataType())) {
			// In a search result, the go-up row leaves search mode and reloads the current
			// location instead of moving up a level.
			if (searchTab) {
				setSearchTab(false);
				return;
			}
			edms.goUp();
		} else if (XData.DATATYPE_FOLDER.equals(x.getDataType())) {
			setSearchTabQuiet();
			edms.addPathInfo(x.getTreeVO());
		} else if (XData.DATATYPE_DOC.equals(x.getDataType())) {
			setSearchTabQuiet();
			edms.addPathInfo(docTree(x));
		} else {
			// Any other data type is opened through the command service, which acts on the current
			// selection. The listing is not reloaded.
			XEdmsActionCommandService.openFile();
			return;
		}
		// Every move into or out of a location starts again at page 1.
		pageNo = 1;
		refresh();
	}

	private void setSearchTabQuiet() {
		searchTab = false;
	}

	/** 문서 안(문서파일 목록)으로 들어가기 위한 경로 항목 */
	private TreeVO docTree(XData x) {
		// The document id serves as both id and treeId. The check values mark the entry as DOCFILE
		// and carry the document's max auth and the current tree's folderType (empty if absent).
		TreeVO tree = new TreeVO();
		tree.setId(x.getDataId());
		tree.setTreeId(x.getDataId());
		tree.setName(x.getDocTitle());
		JSONObject json = new JSONObject();
		json.put("docType", "DOCFILE");
		json.put("docId", x.getDataId());
		json.put("maxauth", x.getMaxAuth());
		json.put("folderType", edms.getCurTree().getJsonValue("folderType", ""));
		tree.setCheckValues(json);
		return tree;
	}

	/** 로컬 행의 전체 경로 (검색 결과는 원래 위치 기준) */
	public String getRowPath(Object[] data) {
		TextImageObj obj = (TextImageObj) data[0];
		// Column 7 holds the original folder of a search hit. Otherwise the current folder is
		// used. For example, "D:\a" and "b.txt" give "D:\a\b.txt".
		String dir = data[7] != null ? data[7].toString() : localPath;
		return withSeparator(dir) + obj.getFileName();
	}

	/** 선택한 행들 (상위 폴더 행 제외) */
	public List<Object[]> getSelectedRows() {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Selected indexes are view indexes, so each one is converted before reading the model.
		for (int viewRow : table.getSelectedRows()) {
			Object[] data = model.getRow(table.convertRowIndexToModel(viewRow));
			if (edms == null) {
				TextImageObj obj = (TextImageObj) data[0];
				if (TextImageObj.UP_TEXT.equals(obj.getText()) && "".equals(data[4])) continue;
			} else {
				XData x = (XData) data[5];
				if (x == null || XData.DATATYPE_GOUP.equals(x.getDataType())) continue;
			}
			rows.add(data);
		}
		return rows;
	}

	private void showPopup(MouseEvent e) {
		// Popups appear only in EDMS tabs, and only on the platform's trigger event.
		if (!e.isPopupTrigger() || edms == null) return;
		int row = table.rowAtPoint(e.getPoint());
		if (row < 0) return;
		// Right-clicking an unselected row selects just that row. Right-clicking inside an
		// existing selection keeps it, so the command applies to every selected row.
		if (!table.isRowSelected(row)) table.setRowSelectionInterval(row, row);
		XData x = (XData) model.getRow(row)[5];
		if (x == null || XData.DATATYPE_GOUP.equals(x.getDataType())) return;
		popupMenu.removeAll();
		String[] commands;
		// Folders get folder commands. A document with exactly one attached file also gets
		// checkout and checkin, while other documents get only view, move and delete. Every other
		// type gets the file commands without move.
		if (XData.DATATYPE_FOLDER.equals(x.getDataType())) {
			commands = new String[] { "viewFolder", "editFolder", "moveFolder", "mergeFolder", "deleteFolder" };
		} else if (XData.DATATYPE_DOC.equals(x.getDataType())) {
			if (x.getDocFileList() != null && x.getDocFileList().size() == 1) {
				commands = new String[] { "viewDoc", "checkoutDoc", "checkoutCancelDoc", "checkinDoc", "moveDoc", "deleteDoc" };
			} else {
				commands = new String[] { "viewDoc", "moveDoc", "deleteDoc" };
			}
		} else {
			commands = new String[] { "viewDoc", "checkoutDoc", "checkoutCancelDoc", "checkinDoc", "deleteDoc" };
		}
		// One listener serves all items. The action command is the untranslated key, and the label
		// is translated.
		XPopupActionListener listener = new XPopupActionListener();
		for (String command : commands) {
			JMenuItem item = new JMenuItem(text(command));
			item.setActionCommand(command);
			item.addActionListener(listener);
			popupMenu.add(item);
		}
		popupMenu.show(table, e.getX(), e.getY());
	}

	/**
	 * 검색: EDMS 는 서버 검색(등록함은 내 문서 검색), 로컬은 path 아래 파일 검색. 결과를 이 탭에 보인다.
	 */
	public void searchFiles(final String path, final String srchKeyword, final String srchCondition, final Component form) {
		final ProgressBarForm pbForm = new ProgressBarForm();
		pbForm.setWorkFileName(srchKeyword);
		final SwingWorker<Object[], Void> worker = new SwingWorker<Object[], Void>() {
			protected Object[] doInBackground() throws Exception {
				if (edms != null) {
					// The page is reset inside doInBackground, that is, on the worker thread.
					pageNo = 1;
					// In a folder whose folderType is REGBOX, the search goes to listMyDoc instead
					// of the server-wide search.
					if ("REGBOX".equals(edms.getCurTree().getJsonValue("folderType", ""))) {
						return edms.listMyDoc(model, srchKeyword, srchCondition, pbForm);
					}
					return edms.listSearchFile(model, srchKeyword, srchCondition, pbForm);
				}
				return FileResource.searchFiles(path, srchKeyword, true, pbForm);
			}

			protected void done() {
				// 취소하면 그때까지 찾은 결과를 보인다
				pbForm.close();
				try {
					// get rethrows any failure from doInBackground. The error box then reports it,
					// and the table is left unchanged.
					Object[] result = get();
					// The flag is set before showing the rows, so a later refresh will not replace
					// them. The path label becomes "path : keyword".
					searchTab = true;
					showResult(result);
					pathLabel.setText(path + " : " + srchKeyword);
				} catch (Exception e) {
					e.printStackTrace();
					MsgboxHelper.showError(form, text("system_error"));
				}
			}
		};
		pbForm.setVisible(true);
		worker.execute();
	}

	public void focusGained(FocusEvent e) {
		owner.tabFocused(this);
		// A null event means the method was called from code rather than by Swing, so keyboard
		// focus is moved to the table.
		if (e == null) table.requestFocusInWindow();
	}

	public void focusLost(FocusEvent e) {
	}
}
