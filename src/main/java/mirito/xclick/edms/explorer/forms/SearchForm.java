/*
 * Builds a non-resizable search dialog for one folder path and hands each search to the tab it was
 * opened from. The constructor stores the path and tab, then builds the form; the list of search
 * targets depends on whether the tab is in EDMS mode and, if so, on the id of its current tree.
 * The Search button, Enter in the keyword field and the dialog's default button all run one
 * handler, which checks the keyword and calls the tab's searchFiles with the path, keyword and
 * chosen target id. The dialog stays open after a search; only Close or the window's close box
 * ends it, and both first switch the tab's search state off.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.components.XTab;
import mirito.xclick.edms.explorer.core.XEventListener;
import mirito.xclick.edms.explorer.core.XSearchItem;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * 검색 폼
 */
public class SearchForm extends JDialog {
	private static final long serialVersionUID = -6259979993474144603L;
	
	/**
	 * Listeners added through addMyEventListener are kept here under the XEventListener.class key.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	private LanguageManager langManager = LanguageManager.getInstance();
	
	//속성(Property)
	private String currPath = "";
	/**
	 * Must be non-null: building the form reads its mode and tree at once, and the search and
	 * close paths call it later.
	 */
	private XTab activeTab = null;

	/**
	 * Event Listener 처리부 Add
	 */
	public void addMyEventListener(XEventListener evt){
		// EventListenerList stores duplicates, so adding the same listener twice keeps two
		// entries, and one remove call drops only one of them.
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
	 * 
	 * @param currPath	: 현재 경로
	 * @param xTab		: 활성 Tab
	 */
	public SearchForm(String currPath, XTab xTab) {
		// Both fields are set before initComponents, which reads them to fill the path box and the
		// target list.
		this.currPath = currPath;
		this.activeTab = xTab;
		this.initComponents();
	}
	
	/**
	 * Initialization Method
	 * 
	 * This method initializes SearchForm
	 */
	private void initComponents() {
		setResizable(false);

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The window's close box leaves the search as the Close button does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				activeTab.setSearchTab(false);
			}
		});

		// Each label is translated text with a colon appended; the path field stays local because
		// its text is set once here and never read back.
		JLabel lblFileName = new JLabel(this.langManager.translateLang("folderpath_label") + ":");
		JTextField txtCurPath = new JTextField();
		JLabel lblSrchCond = new JLabel(this.langManager.translateLang("search_condition") + ":");
		JLabel lblSrchKeyword = new JLabel(this.langManager.translateLang("search_keyword") + ":");
		this.srchTargetBox = new JComboBox();
		this.srchKeywordTxt = new JTextField(20);

		// Only the shown text changes: a path "A\B" shows as "A▶B", while the unchanged currPath
		// is what searchFiles receives.
		txtCurPath.setText(StringUtils.replace(this.currPath, "\\", "▶"));
		txtCurPath.setEditable(false);

		//검색할 대상
		if (this.activeTab.getEdmsMode() == true) {
			String allChkCond = "";
			//등록함
			if("REGBOX".equals(this.activeTab.getEdmsResource().getCurTree().getId())) {
				allChkCond = "title\f" + "//queryMyRegList/condition-tag\f" + "//queryMyRegList/condition-filename";
				this.srchTargetBox.addItem(new XSearchItem(allChkCond, this.langManager.translateLang("search_all")));
				this.srchTargetBox.addItem(new XSearchItem("upper(title)", this.langManager.translateLang("search_title")));
				this.srchTargetBox.addItem(new XSearchItem("//queryMyRegList/condition-tag", this.langManager.translateLang("search_tag")));
				this.srchTargetBox.addItem(new XSearchItem("//queryMyRegList/condition-filename", this.langManager.translateLang("search_filename")));
			}
			//즐겨찾기함
			else if("FAVORITE".equals(this.activeTab.getEdmsResource().getCurTree().getId())) {
				allChkCond = "//srch-condition-title\f" + "//srch-condition-tag\f" + "//srch-condition-filename\f" + "upper(usernameres.name)";
				this.srchTargetBox.addItem(new XSearchItem(allChkCond, this.langManager.translateLang("search_all")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-title", this.langManager.translateLang("search_title")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-tag", this.langManager.translateLang("search_tag")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-filename", this.langManager.translateLang("search_filename")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-regusername", this.langManager.translateLang("search_reguser")));
			}
			//공유함
			else if("SHARE".equals(this.activeTab.getEdmsResource().getCurTree().getId())) {
				allChkCond = "//srch-condition-title\f" + "//srch-condition-tag\f" + "//srch-condition-filename\f" + "//srch-condition-regusername";
				this.srchTargetBox.addItem(new XSearchItem(allChkCond, this.langManager.translateLang("search_all")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-title", this.langManager.translateLang("search_title")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-tag", this.langManager.translateLang("search_tag")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-filename", this.langManager.translateLang("search_filename")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-regusername", this.langManager.translateLang("search_reguser")));
			}
			else {
				allChkCond = "//srch-condition-title\f" + "//srch-condition-filename\f" + "//srch-condition-regusername";
				this.srchTargetBox.addItem(new XSearchItem(allChkCond, this.langManager.translateLang("search_all")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-title", this.langManager.translateLang("search_title")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-filename", this.langManager.translateLang("search_filename")));
				this.srchTargetBox.addItem(new XSearchItem("//srch-condition-regusername", this.langManager.translateLang("search_reguser")));
			}
		}
		else {
			// Outside EDMS mode there is a single target. In every branch the combo box gets at
			// least one item, so a selection exists for the cast in the search handler.
			this.srchTargetBox.addItem(new XSearchItem("filename", this.langManager.translateLang("name_header")));
		}
		
		//중앙 Context Panel
		JPanel panel = new JPanel();
	    panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));  //여백
	    add(panel, BorderLayout.NORTH);
	    
	    GroupLayout layout = new GroupLayout(panel);
	    panel.setLayout(layout);
	    layout.setAutoCreateGaps(true);
	    layout.setAutoCreateContainerGaps(true);
	    
	    // Columns are a 10-pixel gap, the three labels left-aligned, a 20-pixel gap, then the
	    // path, target and keyword fields.
	    layout.setHorizontalGroup(
	    		layout.createSequentialGroup()
	    		.addGap(10)
	    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    				.addComponent(lblFileName)
	    				.addComponent(lblSrchCond)
	    				.addComponent(lblSrchKeyword))
	    		.addGap(20)
	    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				    	.addComponent(txtCurPath)
				    	.addComponent(this.srchTargetBox)
				    	.addComponent(this.srchKeywordTxt))
	    	);

	    // Each row pairs a label with its field; the path row aligns on the text baseline, the
	    // other two on their centers.
	    layout.setVerticalGroup(
	    		layout.createSequentialGroup()
	    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	    				.addComponent(lblFileName)
	    				.addComponent(txtCurPath))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(lblSrchCond)
						.addComponent(this.srchTargetBox))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(lblSrchKeyword)
						.addComponent(this.srchKeywordTxt))
	    	);
	    
	    //메뉴 Panel
	    this.btnSearch = new JButton();
		// With this default button, Enter pressed while focus is outside the keyword field also
		// runs the search.
		getRootPane().setDefaultButton(btnSearch);
		this.btnClose = new JButton();
		
		this.btnSearch.setText(this.langManager.translateLang("btnSearch"));
		this.btnClose.setText(this.langManager.translateLang("btnClose"));

		this.btnSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnSearchActionPerformed(evt);
			}
		});

		this.btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCloseActionPerformed(evt);
			}
		});
	    	
		//Enter Key Event
		this.srchKeywordTxt.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {}

			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                	// The handler never reads its event, so null is passed here. The event is consumed
                	// so the root pane's default button does not run the search a second time.
                	e.consume();
                	btnSearchActionPerformed(null);
                }
            }
		});
		
		//하단 메뉴 Panel
		JPanel footPanel = new JPanel();
		footPanel.add(this.btnSearch);
		footPanel.add(this.btnClose);
	    add(footPanel, BorderLayout.PAGE_END);

		//최종처리
		this.setTitle(this.langManager.translateLang("btnSearch"));
		// The size is fixed at 500 by 200 because the dialog cannot be resized; a null relative
		// component centers it on the screen.
		this.setSize(500, 200);
		this.setLocationRelativeTo(null);  //중앙배치

		// Deferred so the focus request runs after the current event-dispatch work, by which time
		// the caller may have shown the dialog; a request on a window not yet visible may not take
		// effect.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setKeywordFocus();
			}
		});
	}

	/**
	 * DialogBox Open시 검색 Text 영역에 포커스 이동
	 */
	public void setKeywordFocus() {
		this.srchKeywordTxt.requestFocus();
	}

	/**
	 * Runs for the button, the default button and Enter alike, and never reads its event argument.
	 * Nothing is searched when the keyword check fails.
	 */
	private void btnSearchActionPerformed(ActionEvent evt) {
		if(!this.isValidKeyword()) {
			return;
		}
		
		String srchKeyword 		= this.srchKeywordTxt.getText();
		// The selected item's id, not its label, becomes the condition: choosing the title entry
		// under REGBOX sends "upper(title)".
		String srchCondition 	= ((XSearchItem) this.srchTargetBox.getSelectedItem()).getId();

		// The dialog itself is passed along, and it stays open for further searches.
		this.activeTab.searchFiles(this.currPath, srchKeyword, srchCondition, this);
	}

	/**
	 * Switches the tab's search state off before disposing, the same as the window-close handler.
	 */
	private void btnCloseActionPerformed(ActionEvent evt) {
		this.activeTab.setSearchTab(false);
		this.dispose();
	}

	/**
	 * 검색어 유효성 체크
	 * @return 검색 가능한 검색어이면 true
	 */
	private boolean isValidKeyword() {
		String srchKeyword = this.srchKeywordTxt.getText();
		// A blank or all-space keyword passes the check, so the search still runs with whatever
		// text the field holds.
		if("".equals(srchKeyword.trim())) {
			return true;
		}

		// A single character such as "a" is rejected. The length is taken after trimming, so " a"
		// is rejected too.
		if(!"".equals(srchKeyword.trim()) && srchKeyword.trim().length() <= 1) {
			MsgboxHelper.inform(this, this.langManager.translateLang("search_keyword_check"));
			return false;
		}

		return true;
	}

	/**
	 * Main
	 */
	public static void main(String[] args) {
	}
	
	/**
	 * Field variable
	 */
	private JButton btnClose;
	private JButton btnSearch;
	
	private JComboBox srchTargetBox;
	private JTextField srchKeywordTxt;
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
	}
	
	@Override
	public void dispose() {
		// Clears the dialog's components before the standard dispose releases the window.
		this.removeAll();
		super.dispose();
	}
}
