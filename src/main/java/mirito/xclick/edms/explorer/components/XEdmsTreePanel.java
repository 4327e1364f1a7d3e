/*
 * Swing panel that shows a folder tree under a given root TreeVO and loads subfolders lazily from
 * EdmsResource.listSubTree. On construction it fetches the root's first level, and any node
 * reported with children gets a placeholder child so the tree draws an expand handle. Expanding a
 * node (treeWillExpand) or selecting one (the inner EdmsTreeSelectionListener) calls
 * setSubTreeDisplay. That call replaces the placeholder with the real subfolders once and marks
 * the TreeVO with childQuery "Y" so later calls skip the server. search rebuilds the first level
 * with a keyword.
 */
package mirito.xclick.edms.explorer.components;

import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.edms.explorer.utils.Icons;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.gw.common.vo.TreeVO;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class XEdmsTreePanel extends JPanel implements TreeSelectionListener, TreeWillExpandListener {

    private static final long serialVersionUID = -8991802205682199122L;
    private TreeVO mSelectedFolder = null;
    /**
     * Root folder given by the caller; its folderType JSON value and id are passed to every
     * listSubTree call.
     */
    private TreeVO rootTree = null;

    private JTree mMainTree = null;
    private EdmsResource edms = null;

    /**
     * The JTree must exist before initialize, which configures it and loads the first level.
     */
    public XEdmsTreePanel(TreeVO rootTree, EdmsResource edms) {
        mMainTree = new JTree();
        this.rootTree = rootTree;
        this.edms = edms;
        initialize();
    }

    private void initialize() {

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // Leaves also get the closed-folder icon, so nodes without a placeholder child still look
        // like folders.
        renderer.setLeafIcon(Icons.FOLDER_CLOSED_ICON);
        renderer.setClosedIcon(Icons.FOLDER_CLOSED_ICON);
        renderer.setOpenIcon(Icons.FOLDER_OPEN_ICON);
        mMainTree.setShowsRootHandles(true);
        mMainTree.setRootVisible(true);
        mMainTree.setCellRenderer(renderer);

        JScrollPane scrollPanel = new JScrollPane();
        scrollPanel.setViewportView(mMainTree);

        add(scrollPanel, BorderLayout.CENTER);
        // The model is built before the listeners are attached, so loading the root triggers no
        // expand or selection handling.
        this.createRootTree("");
        mMainTree.addTreeWillExpandListener(this);
        mMainTree.addTreeSelectionListener(new EdmsTreeSelectionListener());

        // Single selection keeps getSelectionPath and getLastSelectedPathComponent on the same
        // node in the selection listener.
        mMainTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    }

    protected JTree getTree() {
        return mMainTree;
    }

    public TreeVO getChoosedFolder() {
        return mSelectedFolder;
    }


    public TreeVO getSelectedFolder() {
        return getFolderForPath(mMainTree.getSelectionPath());
    }

    /**
     * Returns null for a null path or for a node whose user object is not a TreeVO, such as a
     * placeholder child.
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

    protected void expandSelectedItem() {
        getSelectedFolder();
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

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {

    }

    public void valueChanged(TreeSelectionEvent e) {

    }

    /**
     * Runs before the node opens, so the placeholder has already been replaced by real children
     * when they are drawn.
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        TreeVO selectedTree = getFolderForPath(event.getPath());
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
        setSubTreeDisplay(selectedTree, parent);
    }


    public class EdmsTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            // Selecting a node also loads its children ahead of expansion; parent is null when the
            // selection is cleared, and setSubTreeDisplay then returns early.
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) mMainTree.getLastSelectedPathComponent();
            TreeVO selectedTree = getSelectedFolder();
            setSubTreeDisplay(selectedTree, parent);
        }
    }

    // 하위 폴더를 아직 조회하지 않은 노드만 서버에서 가져와 채운다
    private void setSubTreeDisplay(TreeVO selectedTree, DefaultMutableTreeNode parent) {
        try {
            if (null == selectedTree || null == parent) return;
            // e.g. childCnt 3 with childQuery "N" fetches once, and the "Y" set below turns later
            // calls for that node into no-ops.
            if (selectedTree.getChildCnt() > 0 && "N".equals(selectedTree.getChildQuery())) {

                List<TreeVO> treeList = edms.listSubTree(rootTree.getJsonValue("folderType", ""), rootTree.getId(), selectedTree.getId(), "", "F4");

                //Cleanup all children nodes
                int len = parent.getChildCount();
                // len is read once because each removal at index 0 shifts the rest down; removing
                // len times empties the node, placeholder included.
                for (int i = 0; i < len; i++) {
                    parent.remove(0);
                }

                //Add subfolders
                for (int i = 0; i < treeList.size(); i++) {
                    TreeVO tree = treeList.get(i);
                    // The FAVORITE entry is left out here just as in createRootTree.
                    if (!"FAVORITE".equals(tree.getId())) {

                        DefaultMutableTreeNode child = new DefaultMutableTreeNode(tree);
                        if (tree.getChildCnt() > 0) {
                            // An empty-string placeholder marks a node with unfetched children so
                            // JTree shows an expand handle.
                            child.add(new DefaultMutableTreeNode(""));
                        }
                        parent.add(child);
                    }
                }

                // Set only after a successful fetch, so if listSubTree throws, childQuery stays
                // "N" and the next expand or select tries again.
                selectedTree.setChildQuery("Y");

            }
        } catch (MalformedURLException e1) {
            // Failures are shown in a dialog rather than rethrown, so the expansion goes on with
            // whatever children the node already had.
            e1.printStackTrace();
            MsgboxHelper.showError(e1.getMessage());
        } catch (RemoteException e1) {
            e1.printStackTrace();
            MsgboxHelper.showError(e1.getMessage());
        }
    }

    public void search(String srchKeyword) {
        mMainTree.removeAll();
        // Rebuilding through createRootTree replaces the whole model, dropping every lazily loaded
        // node.
        createRootTree(srchKeyword);
    }

    private void createRootTree(String srchKeyword) {
        try {
            Map<String, DefaultMutableTreeNode> treeMap = new HashMap<String, DefaultMutableTreeNode>();
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootTree);
            // The keyword is passed only to this first-level call; the last argument differs from
            // the "F4" used when loading subfolders.
            List<TreeVO> treeList = edms.listSubTree(rootTree.getJsonValue("folderType", ""), rootTree.getId(), rootTree.getId(), srchKeyword, "F1");

            treeMap.put(rootTree.getTreeId(), root);

            // For USER roots the display name is cut at the first parenthesis, e.g. "Docs (12)"
            // becomes "Docs " with the space kept.
            if ("USER".equals(rootTree.getJsonValue("folderType", ""))) {
                String name = rootTree.getName();
                if (name.indexOf("(") != -1) {
                    name = name.substring(0, name.indexOf("("));
                }
                rootTree.setName(name);
            }

            for (int i = 0; i < treeList.size(); i++) {
                TreeVO tree = treeList.get(i);
                if ("FAVORITE".equals(tree.getId())) continue;

                DefaultMutableTreeNode child = new DefaultMutableTreeNode(tree);

                if (tree.getChildCnt() > 0) {
                    child.add(new DefaultMutableTreeNode("dummy"));
                }
                root.add(child);
            }

            TreeModel treeModel = new DefaultTreeModel(root);
            // Setting a new model replaces any previous tree; expanding the root path then shows
            // its first level.
            mMainTree.setModel(treeModel);
            mMainTree.expandPath(new TreePath(new Object[]{root}));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building leaves the previous model in place, because setModel is
            // not reached, and the message is shown in a dialog.
            MsgboxHelper.showError(e.getMessage());
        }
    }

}
