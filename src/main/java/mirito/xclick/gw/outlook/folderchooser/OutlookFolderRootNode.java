/*
 * Root node of the folder chooser tree. It holds the top-level folders collection and builds its
 * children from it. It always reports itself as non-leaf so the tree can expand it, and
 * getFolder() returns null because it has no folder of its own.
 */
package mirito.xclick.gw.outlook.folderchooser;

import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemType;

class OutlookFolderRootNode extends AbstractFolderTreeNode {

	/** FoldersCollection */
	private FoldersCollection mFolders;
	
	public OutlookFolderRootNode(FoldersCollection folders, ItemType itemType) {
		super("");
		mFolders = folders;
		this.itemType = itemType;
	}
	
	public void createChildrens() {
		createChildrens(mFolders);
	}
	
	// outlookfolder root는 leaf가 아님 
	public boolean isLeaf() {
		return false;
	}
	
	public OutlookFolder getFolder() {
		return null;
	}
}
