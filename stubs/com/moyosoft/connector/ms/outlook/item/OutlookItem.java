// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.item;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.attachment.AttachmentsCollection;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;

public class OutlookItem {

	public OutlookItemID getItemId() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public ItemType getType() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getEntryId() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public OutlookFolder getParentFolder() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public AttachmentsCollection getAttachments() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public OutlookItem move(OutlookFolder folder) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void save() {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
