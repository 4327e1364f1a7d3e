/*
 * A modal Swing dialog that shows a flat list of TreeVO folders as a tree and hands back the
 * folder the user picks. Every constructor stores the list and calls initialize, which lays out
 * the tree and the OK and Cancel buttons, centres the window, and builds the tree by linking each
 * item to its parent through a map from tree id to node. The static open methods show the dialog,
 * which blocks until it is disposed, then read the stored result. OK stores the selected folder
 * and closes only when a TreeVO node is selected. Cancel clears the result, and closing the window
 * leaves it null.
 */
package mirito.xclick.gw.outlook.mail;

import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.util.Icons;
import mirito.xclick.gw.outlook.util.MessageDialog;
import mirito.xclick.gw.outlook.util.OutlookUtils;

import com.moyosoft.connector.com.ComponentObjectModelException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class MailFolderChooser extends JDialog implements
        TreeSelectionListener, TreeWillExpandListener {

	/**
	 * The result read by open after the dialog closes; it is null unless OK was pressed on a
	 * folder node.
	 */
	private TreeVO mSelectedFolder = null;
	
    /**
     * Must list parents before their children: a parent is looked up when its child is added, so
     * with [B(up=A), A] node B ends up directly under the root.
     */
    private List<TreeVO> treeList = null;

    private JButton mButtonCancel = new JButton("Cancel");

    private JButton mButtonOk = new JButton("OK");

    private JTree mMainTree = new JTree();

  

    protected MailFolderChooser(List<TreeVO> pFolders) {
        treeList = pFolders;


        initialize();
    }

    protected MailFolderChooser(Dialog dlg, List<TreeVO> pFolders) {
        super(dlg);
        treeList = pFolders;

        initialize();
    }

    protected MailFolderChooser(Frame frame, List<TreeVO> pFolders) {
        super(frame);
        treeList = pFolders;

        initialize();
    }

    private void initialize() {
        // Disposing on close is what lets the blocking show call return to the caller.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        setResizable(true);
        setSize(320, 320);
        // Modal, so show blocks the caller until dispose is called.
        setModal(true);

        OutlookMainApp main = (this.getOwner() instanceof OutlookMainApp) ? (OutlookMainApp)this.getOwner() : null;

        setTitle(OutlookUtils.getMessage("mail.mailbox.pop.title") );

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonsPanel.add(mButtonOk);
        buttonsPanel.add(mButtonCancel);

        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setLeafIcon(Icons.FOLDER_CLOSED_ICON);
        renderer.setClosedIcon(Icons.FOLDER_CLOSED_ICON);
        renderer.setOpenIcon(Icons.FOLDER_OPEN_ICON);

        mMainTree.setShowsRootHandles(true);
        mMainTree.setRootVisible(true);
        mMainTree.setCellRenderer(renderer);

        JScrollPane scrollPanel = new JScrollPane();
        scrollPanel.setViewportView(mMainTree);

        contentPanel.add(scrollPanel, BorderLayout.CENTER);

        contentPanel.add(buttonsPanel, BorderLayout.SOUTH);

        this.setContentPane(contentPanel);

        // Centring uses the 320x320 size set above; a 1920x1080 screen places the window at (800,
        // 380).
        Dimension dim = getToolkit().getScreenSize();
        Rectangle abounds = getBounds();
        setLocation((dim.width - abounds.width) / 2,
                (dim.height - abounds.height) / 2);
        requestFocus();

        try {
            // 상위 트리 ID로 부모 노드를 찾고, 없으면 루트 아래에 둔다
            Map<String, DefaultMutableTreeNode> treeMap = new HashMap<String, DefaultMutableTreeNode>();
            // The root holds a String label rather than a TreeVO, so selecting it counts as no
            // folder.
            DefaultMutableTreeNode root =  new DefaultMutableTreeNode(OutlookUtils.getMessage("mail.mailbox.root"));
            // Items whose parent id is "*", null, or not yet in the map all attach to the root.
            treeMap.put("*", root);
            for( int i = 0; i < treeList.size(); i++ ){
            	TreeVO tree = treeList.get(i);
            	DefaultMutableTreeNode child = new DefaultMutableTreeNode(tree);
            	DefaultMutableTreeNode parent = treeMap.get( tree.getUpTreeId() );
            	if( parent == null ) parent = root;
            	
            	parent.add(child);
            	// A repeated tree id replaces the map entry, so later children attach to the most
            	// recent node with that id.
            	treeMap.put( tree.getTreeId() , child);
            }
            // The model is built once; later changes to the list do not show in the tree.
            mMainTree.setModel( new DefaultTreeModel(root));
            
        } catch (ComponentObjectModelException e) {
            e.printStackTrace();
        }

        mMainTree.addTreeWillExpandListener(this);
        mMainTree.addTreeSelectionListener(this);

        mButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                okPressed();
            }
        });

        mButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancelPressed();
            }
        });
    }

    protected JTree getTree() {
        return mMainTree;
    }

    public TreeVO getChoosedFolder() {
        return mSelectedFolder;
    }

    /**
     * Reads the live selection, unlike getChoosedFolder, which returns the value stored when OK
     * was pressed.
     */
    protected TreeVO getSelectedFolder() {
        return getFolderForPath(mMainTree.getSelectionPath());
    }

    /**
     * Gives null for no path and for a node whose user object is not a TreeVO, such as the root
     * label.
     */
    protected TreeVO getFolderForPath(TreePath pPath) {
        if (pPath == null) {
            return null;
        }

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) pPath.getLastPathComponent();
        if (treeNode.getUserObject() instanceof TreeVO) {
            return (TreeVO) treeNode.getUserObject();
        } else {
            return null;
        }
    }

    /**
     * Does nothing when there is no selection; collapseSelectedItem below follows the same rule.
     */
    protected void expandSelectedItem() {
        TreePath path = mMainTree.getSelectionPath();

        if (path != null) {
            mMainTree.expandPath(path);
        }
    }

    protected void collapseSelectedItem() {
        TreePath path = mMainTree.getSelectionPath();

        if (path != null) {
            mMainTree.collapsePath(path);
        }
    }

    protected TreePath getSelectedPath() {
        return mMainTree.getSelectionPath();
    }

    public void cancelPressed() {
        // Cleared so open returns null after Cancel even if a folder is selected in the tree.
        mSelectedFolder = null;
        dispose();
    }

    public void okPressed() {

        mSelectedFolder = getSelectedFolder();

        // With no folder or only the root selected, a message is shown and the dialog stays open
        // for another try.
        if (mSelectedFolder == null) {
            MessageDialog.openOk(OutlookUtils.getMessage("mail.select.folder.error") );
            return;
        }

        dispose();
    }


    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
     
    }

    public void valueChanged(TreeSelectionEvent e) {
    }

    /**
     * Blocks until the dialog is disposed, then returns the stored folder; closing the window
     * returns null because only OK sets a folder.
     */
    public static TreeVO open(Frame pParentFrame, List<TreeVO> pFolders) {
        final MailFolderChooser dlg = new MailFolderChooser(pParentFrame, pFolders);

        dlg.setModal(true);
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dlg.dispose();
            }
        });
        dlg.show();

        return dlg.getChoosedFolder();
    }

    /**
     * Same flow as the Frame variant, but owned by a dialog.
     */
    public static TreeVO open(Dialog pParentDialog, List<TreeVO> pFolders) {
        final MailFolderChooser dlg = new MailFolderChooser(pParentDialog, pFolders);

        dlg.setModal(true);
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dlg.dispose();
            }
        });
        dlg.show();

        return dlg.getChoosedFolder();
    }

    /**
     * Same flow with no owner window.
     */
    public static TreeVO open(List<TreeVO> pFolders) {
        final MailFolderChooser dlg = new MailFolderChooser(pFolders);

        dlg.setModal(true);
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dlg.dispose();
            }
        });
        dlg.show();

        return dlg.getChoosedFolder();
    }

    /**
     * Sample run: "000" lands under the root because its parent id is never set, and "001" becomes
     * its child; the chosen folder's name is printed.
     */
    public static void main(String[] args) {
        try {
        	List<TreeVO> treeList = new ArrayList<TreeVO>();
        	TreeVO tree = new TreeVO();
        	tree.setTreeId("000");
        	tree.setName("TEST");
        	treeList.add(tree);
        	
        	TreeVO tree1 = new TreeVO();
        	tree1.setTreeId("001");
        	tree1.setName("TEST1");
        	tree1.setUpTreeId("000");
        	treeList.add(tree1);
        	

            TreeVO folder = open(treeList);

            if (folder != null) {
                System.out.println(folder.getName());
            }
        } catch (ComponentObjectModelException ex) {
            ex.printStackTrace();

        }
    }

	@Override
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		
		
	}

}
