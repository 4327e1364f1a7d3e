/*
 * Modal Swing dialog that lets the user pick an Outlook folder from a tree. The constructor builds
 * a hidden root from the given folder collection and item type, fills its first level, and wires
 * OK and Cancel. Deeper levels load lazily in treeWillExpand, which fills the node's children and
 * tells the model its structure changed. OK stores the selected folder node's folder in
 * selectedFolder and closes the dialog; Cancel clears it. open shows the dialog, waits while it is
 * modal, then reads selectedFolder, so the result is null after Cancel or after the window is
 * closed.
 */
package mirito.xclick.gw.outlook.folderchooser;

import mirito.xclick.gw.outlook.util.Icons;
import mirito.xclick.gw.outlook.util.MessageDialog;
import mirito.xclick.gw.outlook.util.OutlookUtils;

import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Outlook 폴더 선택 창 (모달). 하위 폴더는 펼칠 때 읽는다. 취소하면 null.
 */
public class FolderChooser extends JDialog implements TreeWillExpandListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the OK and Cancel handlers; it stays null when the window is closed from the
	 * title bar.
	 */
	private OutlookFolder selectedFolder = null;
	private JTree tree = new JTree();
	/**
	 * Kept as a field so treeWillExpand can announce newly loaded children to the tree.
	 */
	private DefaultTreeModel model;

	protected FolderChooser(Frame frame, FoldersCollection folders, ItemType itemType) {
		super(frame);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		setSize(320, 320);
		setTitle(OutlookUtils.getMessage("mail.header.outlook.folder"));

		OutlookFolderRootNode root = new OutlookFolderRootNode(folders, itemType);
		// Only the first level is loaded here; because the root is hidden, the tree would show
		// nothing without this call.
		root.createChildrens();
		model = new DefaultTreeModel(root);
		tree.setModel(model);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setLeafIcon(Icons.FOLDER_CLOSED_ICON);
		renderer.setClosedIcon(Icons.FOLDER_CLOSED_ICON);
		renderer.setOpenIcon(Icons.FOLDER_OPEN_ICON);
		tree.setCellRenderer(renderer);
		tree.addTreeWillExpandListener(this);

		JButton okBtn = new JButton("OK");
		JButton cancelBtn = new JButton("Cancel");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreePath path = tree.getSelectionPath();
				// An empty selection, or a node that is not a folder node, shows a notice and
				// keeps the dialog open without setting a result.
				if (path == null || !(path.getLastPathComponent() instanceof FolderTreeNode)) {
					MessageDialog.openOk(FolderChooser.this, OutlookUtils.getMessage("mail.outlook.folder.check"));
					return;
				}
				selectedFolder = ((FolderTreeNode) path.getLastPathComponent()).getFolder();
				dispose();
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedFolder = null;
				dispose();
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okBtn);
		buttons.add(cancelBtn);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		content.add(new JScrollPane(tree), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setLocationRelativeTo(frame);
	}

	public void treeWillExpand(TreeExpansionEvent event) {
		Object node = event.getPath().getLastPathComponent();
		if (node instanceof FolderTreeNode) {
			((FolderTreeNode) node).createChildrens();
			model.nodeStructureChanged((FolderTreeNode) node);
		}
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	public OutlookFolder getChoosedFolder() {
		return selectedFolder;
	}

	/** 모달 창이 닫힐 때까지 기다린 뒤 선택한 폴더를 돌려준다. */
	public static OutlookFolder open(Frame parent, FoldersCollection folders, ItemType itemType) {
		FolderChooser dlg = new FolderChooser(parent, folders, itemType);
		// The constructor made the dialog modal, so this call blocks until dispose and
		// getChoosedFolder then reads the final choice.
		dlg.setVisible(true);
		return dlg.getChoosedFolder();
	}
}
