// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.appointment;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import java.util.Date;

public class OutlookAppointment extends OutlookItem {

	public int getAttachmentsCount() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getBody() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public Date getEnd() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getLocation() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public Date getStart() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getSubject() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public boolean isAllDayEvent() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public boolean isRecurring() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setEnd(Date date) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setReminderSet(boolean set) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setStart(Date date) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setAllDayEvent(boolean allDay) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setSubject(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setBody(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setLocation(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
