// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.folder;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.item.ItemType;
import com.moyosoft.connector.ms.outlook.item.ItemsCollection;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;

public class OutlookFolder {

	public OutlookItem createItem(ItemType type) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public ItemType getDefaultItemType() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public OutlookFolderID getFolderId() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public FoldersCollection getFolders() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public ItemsCollection getItems() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getName() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public OutlookFolder getParentFolder() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public boolean hasChildren() {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
