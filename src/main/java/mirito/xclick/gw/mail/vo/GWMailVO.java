/*
 * Carries three string identifiers: a mailbox ID, a mail ID and an item ID. All start null, and
 * the class implements Serializable so instances can go through Java serialization.
 */
package mirito.xclick.gw.mail.vo;

import java.io.Serializable;

public class GWMailVO  implements Serializable{
	
	String mailBoxId;
	String mailId;
	String itemId;
	
	public String getMailBoxId() {
		return mailBoxId;
	}
	public void setMailBoxId(String mailBoxId) {
		this.mailBoxId = mailBoxId;
	}
	
	public String getMailId() {
		return mailId;
	}
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

}
