// Stand-in: the mail link (external mail system provisioning) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.mail.broker;

public class MailLinkFactory {

	private static final MailLink link = new MailLink();

	public static MailLink getLinkMail() {
		return link;
	}
}
