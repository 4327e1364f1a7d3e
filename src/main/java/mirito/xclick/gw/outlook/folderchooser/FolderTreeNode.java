/*
 * Contract for folder chooser tree nodes: each can refresh, expose its Outlook folder and build
 * its children on demand.
 */
package mirito.xclick.gw.outlook.folderchooser;

import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;

import javax.swing.tree.MutableTreeNode;

public interface FolderTreeNode extends MutableTreeNode {

	void refresh();
	OutlookFolder getFolder();
	void createChildrens();
}
