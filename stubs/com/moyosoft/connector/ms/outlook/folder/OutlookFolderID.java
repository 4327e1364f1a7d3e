// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.folder;

import com.moyosoft.connector.com.ComponentObjectModelException;

public class OutlookFolderID implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public String getEntryId() {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
