// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.folder;

import com.moyosoft.connector.com.ComponentObjectModelException;

public class FoldersCollection implements Iterable<OutlookFolder> {

	public int size() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public FoldersIterator iterator() {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
