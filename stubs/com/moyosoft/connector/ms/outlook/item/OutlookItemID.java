// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.item;

public class OutlookItemID implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String entryId;

	public OutlookItemID(String entryId) {
		this.entryId = entryId;
	}

	public String getEntryId() {
		return entryId;
	}
}
