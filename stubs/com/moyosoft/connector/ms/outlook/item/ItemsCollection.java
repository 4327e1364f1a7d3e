// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.item;

import com.moyosoft.connector.com.ComponentObjectModelException;

public class ItemsCollection implements Iterable<OutlookItem> {

	public int size() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public ItemsIterator iterator() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public ItemsIterator findItems(String filter) {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
