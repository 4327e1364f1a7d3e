package mirito.xclick.gw.mail.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.gw.common.business.CommonViewsTest;

import org.junit.BeforeClass;
import org.junit.Test;

/** The mail pages: what MailFacade.viewMail and the search show, the read receipt of a mail sent outside. */
public class MailViewsTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	@Test
	public void viewPagesShowTheMailOrSayItIsNotFound() throws Exception {
		String title = MailSettingsTest.uid("Viewed");
		String id = MailFacadeTest.sendToSelfWith(c, title);
		String view = CommonViewsTest.rendersItsData(c, "MailFacade", "viewMail", "/mail/mailView.jsp", "popYn=Y&mailBoxId=INBOX&mailId=" + id);
		assertTrue(view, view.contains("Body of " + title));

		String none = c.request("/XClickController", "facade=MailFacade&command=viewMail&nextpage=/mail/mailView.jsp&mailBoxId=INBOX&mailId=MA_NONE");
		assertTrue(none, none.contains("<p>" + CommonViewsTest.msg("MAIL-001006") + "</p>"));

		CommonViewsTest.rendersItsData(c, "MailFacade", "listMailSearchForm", "/mail/div/mailSearchListDiv.jsp", null);
	}

	/** the 1x1 image of a mail sent outside, loaded by the recipient's mail program (no session) */
	@Test
	public void readReceiptMarksTheRecipientsCopyRead() throws Exception {
		String mailId = "MA_RCPT_" + System.nanoTime();
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "INSERT INTO T_MAIL (MAILID, SENDUSERID, TITLE) VALUES (?, 'AL00000000000000000001', 'receipt')", mailId);
			GateTestUsers.exec(con, "INSERT INTO T_MAIL_RCVLIST (RCVLISTID, MAILID, RCVTYPE, RCVIDTYPE, RCVEMAIL) VALUES (?, ?, 'TO', 'EMAIL', 'someone@remote.test')",
					mailId + "R", mailId);
		}
		XClickTestServer.shared().request("/mail/mailReceiveConfirm.jsp?rcvListId=" + mailId + "R&mailId=" + mailId, null);
		assertEquals("1", GateTestUsers.value("SELECT COUNT(*) FROM T_MAIL_RCVLIST WHERE RCVLISTID = ? AND READDATE IS NOT NULL", mailId + "R"));
		assertEquals("1", GateTestUsers.value("SELECT READCNT FROM T_MAIL WHERE MAILID = ?", mailId));
	}
}
