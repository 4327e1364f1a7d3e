// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.attachment;

import java.io.File;

import com.moyosoft.connector.com.ComponentObjectModelException;

public class OutlookAttachment {

	public String getFileName() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void saveAsFile(File file) {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
