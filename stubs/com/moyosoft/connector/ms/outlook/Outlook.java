// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.folder.FolderType;
import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolderID;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import com.moyosoft.connector.ms.outlook.item.OutlookItemID;

public class Outlook {

	/** moyocore 라이브러리와 Outlook COM 이 없으므로 항상 LibraryNotFoundException */
	public Outlook(String application, String server) {
		throw new LibraryNotFoundException("Outlook connector (moyocore) is not available");
	}

	public void dispose() {
	}

	public OutlookFolder getDefaultFolder(FolderType type) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public FoldersCollection getFolders() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public OutlookItem getItem(OutlookItemID id) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public OutlookItem getItem(OutlookFolderID folderId, OutlookItemID id) {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
