/*
 * Gathers the recipients that failed and those that succeeded over one or more sends, along with a
 * single all-recipients flag.
 */
package mirito.xclick.gw.mail.vo;

import java.util.ArrayList;
import java.util.List;

public class MailSmtpErrVO {
	
	List failList = new ArrayList();
	List succList = new ArrayList();
	boolean isAllRecipients = false;
	
	public List getFailList() {
		return failList;
	}
	/**
	 * Appends rather than replaces; both lists start empty, and the getters return the live lists.
	 */
	public void addFailList(List failList) {
		this.failList.addAll(failList);
	}
	public List getSuccList() {
		return succList;
	}
	public void addSuccList(List succList) {
		this.succList.addAll(succList);
	}
	
	public boolean isAllRecipients() {
		return isAllRecipients;
	}
	public void setAllRecipients(boolean isAllRecipients) {
		this.isAllRecipients = isAllRecipients;
	}	
}
