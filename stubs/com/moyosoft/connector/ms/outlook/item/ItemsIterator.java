// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.item;

import com.moyosoft.connector.com.ComponentObjectModelException;

public class ItemsIterator implements java.util.Iterator<OutlookItem> {

	public int getItemsCount() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public boolean hasNext() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public OutlookItem next() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public OutlookItem nextItem() {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
