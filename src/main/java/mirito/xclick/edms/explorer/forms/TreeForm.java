/*
 * Shows a modal folder picker whose tabs each hold the tree of one root folder, used to choose a
 * target for moving or merging the checked folders and documents. Tabs come from rootTreeList,
 * filtered by folder type in an order set by the current folder type. The search box searches only
 * the tree on the selected tab. OK takes that tab's selected folder, rejects targets that break
 * the mode's rules for any checked item, asks for confirmation, then passes the folder in an
 * XEvent to every registered listener before disposing; Cancel only disposes.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.components.XButton;
import mirito.xclick.edms.explorer.components.XEdmsTreePanel;
import mirito.xclick.edms.explorer.core.XData;
import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.edms.explorer.utils.SwingUtils;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * 폴더 선택 폼
 */
public class TreeForm extends JDialog {
	private static final long serialVersionUID = 5980196436462727471L;

	/**
	 * Filled by addMyEventListener and read only when OK is confirmed.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	private LanguageManager langManager = LanguageManager.getInstance();

	//속성(Property)
	private List<TreeVO> rootTreeList;
	/**
	 * Decides which tabs are built; a value other than USER, CLASS, COMPANY or DEPT builds none.
	 */
	private String curFolderType;
	/**
	 * Handed to each tab's tree panel.
	 */
	private EdmsResource edms;
	/**
	 * The checked folders and documents; each one is tested against the chosen target before any
	 * event is fired.
	 */
	private List<XData> checkXdataList; //폴더, 파일
	/**
	 * Only "MOVE" selects the move checks and message; any other value is treated as a merge, but
	 * the extra merge note is added only for exactly "MERGE".
	 */
	private String mode;  //MOVE, MERGE
	
	/**
	 * Event Listener 처리부 Add
	 */
	public void addMyEventListener(XEventListener evt){
		this.listenerList.add(XEventListener.class,evt);
	}

	/**
	 * Event Listener  처리부 Remove
	 */
	public void removeMyEventListener(XEventListener evt){
		this.listenerList.remove(XEventListener.class,evt);
	}
	
	/**
	 * Constructor
	 */
	public TreeForm(List<TreeVO> rootTreeList, EdmsResource edms, String curFolderType, List<XData> checkXdataList, String mode) {
		// All values are stored before initComponents, which builds the tabs from rootTreeList and
		// curFolderType.
		this.rootTreeList = rootTreeList;
		this.edms = edms;
		this.curFolderType = curFolderType;
		this.checkXdataList = checkXdataList;
		this.mode = mode;
		this.initComponents();
	}
	
	/**
	 * Initialization Method
	 * 
	 * This method initializes TreeForm
	 */
	private void initComponents() {
		JPanel srchPanel = new JPanel();
	    srchPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));  //여백
	    srchPanel.setBorder(BorderFactory.createTitledBorder(this.langManager.translateLang("btnSearch")));
	    
	    JLabel lblTitle = new JLabel(this.langManager.translateLang("foldername_label") + " : ");
	    JTextField txtKeyword = new JTextField(20);
	    XButton btnSearch = new XButton(this.langManager.translateLang("btnSearch"), "");

	    srchPanel.add(lblTitle);
	    srchPanel.add(txtKeyword);
	    srchPanel.add(btnSearch);
	    
	    // This listener is wired before _tabPane is created, which works because the field is read
	    // only when the button is pressed. The search covers only the selected tab's tree, uses
	    // the trimmed text and needs at least one tab, since an empty pane's selected index is -1.
	    btnSearch.addActionListener(new ActionListener() {
	        @Override
	        public void actionPerformed(ActionEvent e) {
	            //Select Tabbed Pane
	        	XEdmsTreePanel xTree = (XEdmsTreePanel) _tabPane.getComponentAt(_tabPane.getSelectedIndex());
	        	xTree.search(txtKeyword.getText().trim());
	        }
	    });

	    //Enter Key Event
		txtKeyword.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {}

			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		           	//Select Tabbed Pane
		        	XEdmsTreePanel xTree = (XEdmsTreePanel) _tabPane.getComponentAt(_tabPane.getSelectedIndex());
		        	xTree.search(txtKeyword.getText().trim());
		        	// Consumed so the same Enter does not also reach OK, the dialog's default
		        	// button.
		        	e.consume();
		        }
		    }
		});

	    this.getContentPane().add(srchPanel, BorderLayout.NORTH);
	    
		//Create a tabbed pane
		_tabPane = new JTabbedPane();
	    
		//Panel의 Layout 지정법
		_tabPane.setLayout(new BorderLayout());
		_tabPane.setBackground(Color.WHITE);

		//Tab Set
		//USER, CLASS 폴더인 경우 현재 폴더 타입 Tab만 추가 
		if ("USER".equals(this.curFolderType) || "CLASS".equals(this.curFolderType)) {	
			// initTab adds one tab per root of the given type, so each branch may add several tabs
			// or none; for COMPANY the company roots come first and then the department roots, and
			// for DEPT the reverse.
			this.initTab(this.curFolderType);
		}
		//COMPANY, DEPT는 현재 폴더 타입 Tab을 먼저 추가하고 나머지 타입 Tab을 추가 
		else if ("COMPANY".equals(this.curFolderType)) {
			this.initTab(this.curFolderType);
			this.initTab("DEPT");
		}
		else if ("DEPT".equals(this.curFolderType)) {
			this.initTab(this.curFolderType);
			this.initTab("COMPANY");
		}

		//DialogBox 설정
		// APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is disposed.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Closing with the window's close box acts as Cancel, and no event is fired.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		//메뉴 Panel
		this.btnOK = new JButton();
		// Enter pressed outside the search field presses OK.
		this.getRootPane().setDefaultButton(this.btnOK);
		this.btnCancel = new JButton();

		this.btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});

		this.btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		this.btnOK.setText(this.langManager.translateLang("btnOK"));
		this.btnCancel.setText(this.langManager.translateLang("btnCancel"));
		
		//Dialog Box 하단 버튼 Panel
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(this.btnOK);
		buttonsPanel.add(this.btnCancel);
	    this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		//최종처리
		this.setTitle(this.langManager.translateLang("frmSelectFolder"));
		this.getContentPane().add(this._tabPane, BorderLayout.CENTER);
		this._tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);  //Tab이 많을 경우 TAB을 Scroll 가능
		this.setIconImage(SwingUtils.createEmptyImage());
		this.setSize(600, 600);
		this.setLocationRelativeTo(null);  //중앙배치
	}

	/**
	 * The dialog stays open with a message whenever no folder is selected, a check fails or the
	 * confirmation is declined; only a confirmed choice fires the event and disposes.
	 */
	private void btnOKActionPerformed(ActionEvent evt) {

		XEdmsTreePanel xTree = (XEdmsTreePanel) this._tabPane.getComponentAt(this._tabPane.getSelectedIndex());
		TreeVO selectedTreeVO = xTree.getSelectedFolder();
		if (selectedTreeVO == null) {
			MsgboxHelper.inform(this.langManager.translateLang("folder_select_check"));
			return;
		}
		
		// The checks stop at the first failing item, so one bad item blocks the whole operation.
		for (XData xdata : this.checkXdataList) {

			//선택한 폴더가 하위폴더로 이동하려는지 check
			if ("FOLDER".equals(xdata.getDataType())) {
				if ("MOVE".equals(this.mode)) {
					TreeVO tree = xdata.getTreeVO();
					// Rejects a target whose tree id contains the folder's tree id anywhere
					// (folder "A1", target "A1B2" fails), and a target whose id equals the
					// folder's parent tree id.
					if (selectedTreeVO.getTreeId().indexOf(tree.getTreeId()) >= 0 || selectedTreeVO.getId().equals(tree.getUpTreeId())) {
						MsgboxHelper.inform(this.langManager.translateLang("folder_move_check"));
						return;
					}
				} else {
					TreeVO tree = xdata.getTreeVO();
					// Same containment test as for moving; in addition, a merge target may not be
					// any root in rootTreeList.
					if (selectedTreeVO.getTreeId().indexOf(tree.getTreeId()) >= 0) {
						MsgboxHelper.inform(this.langManager.translateLang("folder_merge_check"));
						return;
					}

					for (int i = 0; i < this.rootTreeList.size(); i++) {
						if (selectedTreeVO.getId().equals(this.rootTreeList.get(i).getId())) {
							MsgboxHelper.inform(this.langManager.translateLang("folder_merge_check"));
							return;
						}
					}
				}
			}
			//선택한 폴더가 최상위 폴더인지 check
			else if ("DOC".equals(xdata.getDataType())) {
				// A document may not go straight into a root folder. Items of any other data type
				// are not checked at all.
				for (int i = 0; i < this.rootTreeList.size(); i++) {
					if (selectedTreeVO.getId().equals(this.rootTreeList.get(i).getId())) {
						MsgboxHelper.inform(this.langManager.translateLang("file_move_check"));
						return;
					}
				}
			}
		}
		
		String folderName = selectedTreeVO.getName();
		String msg = "";
		if ("MOVE".equals(this.mode)) {
			msg = this.langManager.translateLang("folder_move_confirm");
		} else {
			msg = this.langManager.translateLang("folder_merge_confirm");
		}

		// Puts the folder name in place of the "$1" marker: translated text "Move to $1?" with
		// folder "Docs" becomes "Move to Docs?".
		msg = StringUtils.replace(msg, "$1", folderName);
		
		if ("MERGE".equals(this.mode)) {
			// Appends a CR-LF line break and the merge note in parentheses.
			msg += "\r\n(※ " + this.langManager.translateLang("folder_merge_msg") + ")";
		}
		
		if (MsgboxHelper.confirm(msg) == false) {
			return;
		}
		
		// The wait cursor covers the listener calls, which run on this thread before the reset
		// below.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		XEvent ev = new XEvent(selectedTreeVO);

		//Listener List를 가져온뒤 이벤트 발생(OK Event)
		Object[] listeners = this.listenerList.getListenerList();
		// The array holds class and listener in pairs, hence the step of 2; walking it forward
		// notifies listeners in the order they were added.
		for(int i = 0; i < listeners.length; i += 2){
			if(listeners[i] == XEventListener.class){
				((XEventListener)listeners[i + 1]).myEventOccurred(ev);
			}
		}

		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// Because the dialog is application-modal, disposing it lets the caller's setVisible(true)
		// return.
		this.dispose();
	}

	private void btnCancelActionPerformed(ActionEvent evt) {
		this.dispose();
	}
	
	/**
	 * 폴더 타입에 맞는 TreeList 가져오기
	 * @param folderType 폴더 타입
	 * @return 해당 폴더 타입의 최상위 폴더 목록
	 */
	private List<TreeVO> getFolderTypeTreeVO(String folderType) {
		// Keeps the order of rootTreeList; an empty result means initTab adds no tab for this
		// type.
		List<TreeVO> treeList = new ArrayList<TreeVO>();   //폴더 트리
		for (TreeVO tree : this.rootTreeList) {
			if (folderType.equals(tree.getJsonValue("folderType", folderType))) {
				treeList.add(tree);
			}
		}
		
		return treeList;
	}
	
	/**
	 * Tab 처리부
	 */
	private void initTab(String folderType) {
		List<TreeVO> treeList = this.getFolderTypeTreeVO(folderType);   //폴더 트리
		//Tab 추가
		for (TreeVO tree : treeList) {
			//폴더 Tree Panel을 추가
			XEdmsTreePanel treePanel = new XEdmsTreePanel(tree, this.edms);

			// The icon file name uses the lower-cased type, so "DEPT" loads folderdept.png.
			Icon icon = SwingUtils.createImageIcon("mirito/xclick/edms/explorer/images/folder" + folderType.toLowerCase() + ".png", folderType);
			String name = tree.getName();
			// USER tab titles are cut before the first "(", so "Home (2)" becomes "Home " and
			// keeps its trailing space.
			if ("USER".equals(tree.getJsonValue("folderType", "")) && name.indexOf("(") != -1) {
				name = name.substring(0, name.indexOf("("));
			}
			this._tabPane.addTab(name, icon, treePanel);
		}
	}
    
    /**
	 * Field variable
	 */
	private JTabbedPane _tabPane;
	private JButton btnCancel;
	private JButton btnOK;
	
	@Override
	public void dispose() {
		// Drops the components and the checked-item list before the standard dispose.
		this.removeAll();
		
		this.checkXdataList = null;
		
		super.dispose();
	}
}
