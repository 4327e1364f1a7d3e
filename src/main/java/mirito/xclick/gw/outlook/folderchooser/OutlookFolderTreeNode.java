/*
 * Tree node for one Outlook folder, labelled with the folder name. It builds its children from the
 * folder's subfolders only when the folder reports that it has children.
 */
package mirito.xclick.gw.outlook.folderchooser;

import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemType;

class OutlookFolderTreeNode extends AbstractFolderTreeNode {

	private OutlookFolder mFolder;
	
	public OutlookFolderTreeNode(OutlookFolder folder, ItemType itemType) {
		super(folder.getName());
		mFolder = folder;
		this.itemType = itemType;
	}
	
	public void createChildrens() {
		if (mFolder != null && mFolder.hasChildren()) {
			FoldersCollection folders = mFolder.getFolders();
			createChildrens(folders);
		}
	}
	
	public boolean isLeaf() {
		if (mFolder != null) {
			// Leaf status comes from the folder itself, not from loaded children, so the tree can
			// show an expand handle before createChildrens runs.
			return !mFolder.hasChildren();
		}
		return false;
	}

	public OutlookFolder getFolder() {
		return mFolder;
	}
}
