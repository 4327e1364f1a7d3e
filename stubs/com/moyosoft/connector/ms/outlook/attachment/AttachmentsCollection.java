// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.attachment;

import java.io.File;
import java.util.Collections;

import com.moyosoft.connector.com.ComponentObjectModelException;
import java.util.Iterator;

public class AttachmentsCollection implements Iterable<OutlookAttachment> {

	public Iterator<OutlookAttachment> iterator() {
		return Collections.<OutlookAttachment>emptyList().iterator();
	}

	public void add(File file) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void remove(int index) {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
