/*
 * Builds the children of a Swing folder tree node from an Outlook folder collection, and builds
 * them only when first needed. createChildrens(FoldersCollection) copies the folders into a list
 * and sorts them with OutlookFolderComparator. It then adds an OutlookFolderTreeNode for each
 * folder that passes the item-type filter, and the childrensCreated flag makes later calls do
 * nothing. refresh clears that flag and rebuilds through the abstract no-argument createChildrens,
 * which subclasses implement along with getFolder.
 */
package mirito.xclick.gw.outlook.folderchooser;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.FoldersIterator;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractFolderTreeNode extends DefaultMutableTreeNode implements FolderTreeNode {

	/** 아이템 유형 */
	protected ItemType itemType;
	
	/** 컬렉션 생성여부 */
	private boolean childrensCreated = false;
	
	public AbstractFolderTreeNode(String name) {
		super(name);
	}

	/**
	 * Subclasses call this from their no-argument createChildrens, so children are built once per
	 * node until refresh resets the flag.
	 */
	protected void createChildrens(FoldersCollection folders) {
		if (childrensCreated) return;
		
		try {
			if (folders != null && folders.size() > 0) {
				// treenode로 표시 할 folder를 선별하여 정렬한다.
				List foldersList = new ArrayList();
				FoldersIterator iterator = folders.iterator();
				
				while (iterator.hasNext()) {
					OutlookFolder folder = (OutlookFolder) iterator.next();
					foldersList.add(folder);
				}

				// sort folders
				Collections.sort(foldersList, OutlookFolderComparator.getInstance());

				Iterator it = foldersList.iterator();
				
				while (it.hasNext()) {
					OutlookFolder folder = (OutlookFolder) it.next();
					
					//parentFolder가 있는데 default itemType 이 현재 itemType과 다른 경우 추가하지 않음
					if (folder.getParentFolder() != null && folder.getDefaultItemType() != itemType) continue;
					
					FolderTreeNode node = new OutlookFolderTreeNode(folder, itemType);
					add(node);
				}
			}
			// This is set even when the collection is null or empty, so an empty node is not
			// queried again.
			childrensCreated = true;

		} catch (Exception e) {
			e.printStackTrace();
			// On failure a partial child list is dropped and the flag stays false, so the next
			// call retries from scratch.
			removeAllChildren();
		}
	}

	/**
	 * 하위 폴더정보를 다시 로드
	 * 
	 * @throws ComponentObjectModelException
	 * @see javax.swing.tree.TreeNode 
	 */
	public void refresh() throws ComponentObjectModelException {
		// A node whose children were never built is left alone; it will build them lazily when
		// first needed.
		if (childrensCreated) {
			removeAllChildren();
			childrensCreated = false;
			createChildrens();
		}
	}
	
	public abstract OutlookFolder getFolder();
	public abstract void createChildrens();
}
