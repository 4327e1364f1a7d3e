// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.item;

public enum ItemType {
	MAIL, APPOINTMENT, CONTACT, DISTRIBUTION_LIST;

	public boolean isMail() {
		return this == MAIL;
	}

	public boolean isAppointment() {
		return this == APPOINTMENT;
	}

	public boolean isContact() {
		return this == CONTACT;
	}
}
