// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.ms.outlook.mail;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import java.util.Date;

/**
 * Each getter and setter here throws ComponentObjectModelException, even before any value is read
 * or stored. The real connector instead reads or writes the named property of the Outlook mail
 * item through COM.
 */
public class OutlookMail extends OutlookItem {

	public Date getCreationTime() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public Date getReceivedTime() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getSenderAddress() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getSenderName() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public int getSize() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getTransportMessageHeaders() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getBCC() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setBCC(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getCC() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setCC(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getHTMLBody() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setHTMLBody(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getSentOnBehalfOfName() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setSentOnBehalfOfName(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getSubject() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setSubject(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public String getTo() {
		throw new ComponentObjectModelException("Outlook is not available");
	}

	public void setTo(String value) {
		throw new ComponentObjectModelException("Outlook is not available");
	}
}
