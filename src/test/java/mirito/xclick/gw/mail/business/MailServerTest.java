/*
 * Runs mail jobs against a GreenMail SMTP and POP3 server on two free localhost ports, with a mail
 * account row pointing the admin user at it. start() brings the server up and creates its mailbox
 * user. It adds the account through MailPop3Facade only when no T_MAIL_POP3 row exists for the
 * address; stop() shuts the server down. Tests act through the web app or run MailPop3RcvWorker
 * directly inside it, then poll GreenMail's received messages or the database in 100 ms steps. All
 * tests share one server, so messages are told apart by unique titles. Forwarding and
 * absence-reply settings are switched back off in finally blocks.
 */
package mirito.xclick.gw.mail.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;

import javax.mail.internet.MimeMessage;

import mirito.framework.Thread.XClickContext;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.thread.MailPop3RcvWorker;
import mirito.xclick.gw.mail.vo.MailPop3VO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Mail jobs against a mail server (survey mail §1: 14 accounts, 3/21 outside recipients over SMTP,
 * 18 POP3 polling into the INBOX, 20 system mail, 30 broker): GreenMail on free localhost ports, the
 * admin's account row pointing at it.
 */
public class MailServerTest {

	static final String ADMIN = MailSettingsTest.ADMIN;
	static final String EMAIL = "admin@mail.test";
	static XClickTestServer.Client c;
	static GreenMail mailServer;
	static ServerSetup smtp, pop3;

	/**
	 * Binding port 0 lets the system choose a free port. The socket closes on return, which frees
	 * the port for GreenMail.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Separate calls give SMTP and POP3 different ports. Both setups are kept static so that
		// tests can send with GreenMailUtil and the account row can name the ports.
		smtp = new ServerSetup(freePort(), "localhost", ServerSetup.PROTOCOL_SMTP);
		pop3 = new ServerSetup(freePort(), "localhost", ServerSetup.PROTOCOL_POP3);
		mailServer = new GreenMail(new ServerSetup[] { smtp, pop3 });
		mailServer.start();
		// The login and password set here must match the pop3Id, pop3Passwd, smtpId and smtpPasswd
		// in the account row below.
		mailServer.setUser(EMAIL, "admin", "secret");
		c = XClickTestServer.shared().login("xclick", "xclick");
		// Adds the account only when none exists for the address, so a repeated run reuses the
		// existing row.
		if ("0".equals(MailSettingsTest.one("SELECT COUNT(*) FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'")))
			c.page("MailPop3Facade", "addMailPop3", "transaction_yn=Y&email=" + EMAIL + "&senderName=Admin&pop3ImapType=POP3"
					+ "&pop3Server=localhost&pop3Port=" + pop3.getPort() + "&pop3Id=admin&pop3Passwd=secret&pop3SslYn=N"
					+ "&smtpServer=localhost&smtpPort=" + smtp.getPort() + "&smtpId=admin&smtpPasswd=secret&smtpCnnctType=AUTO"
					+ "&smtpScrtyYn=N&pop3SameUseYn=N&orgMailSaveYn=Y&delSyncYn=N&defaultYn=Y&mailBoxId=INBOX");
	}

	@AfterClass
	public static void stop() {
		// mailServer stays null if start() failed before creating it.
		if (mailServer != null)
			mailServer.stop();
	}

	@Test
	public void accountAddedWithAnEncryptedPasswordAndListed() throws Exception {
		assertEquals("localhost", MailSettingsTest.one("SELECT SMTPSERVER FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'"));
		String pw = MailSettingsTest.one("SELECT POP3PASSWD FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'");
		// The stored password must differ from the plain one, while the list screen must still
		// show it decoded as decodePop3Passwd.
		assertTrue(pw, pw != null && !"secret".equals(pw));
		String svr = c.page("MailPop3Facade", "listMailPop3", null);
		assertTrue(svr, svr.contains(EMAIL) && svr.contains("\"decodePop3Passwd\":\"secret\""));
	}

	@Test
	public void mailToAnOutsideAddressGoesOutOverSmtp() throws Exception {
		String title = MailSettingsTest.uid("Out");
		// smtp= names the account to send through. The recipient is outside the system, so the
		// mail should reach GreenMail over SMTP.
		String svr = c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=friend@remote.test&smtp=" + EMAIL + "&title=" + title
				+ "&editorContent=" + MailSettingsTest.enc("<html><body>outside</body></html>") + "&outBoxSaveYn=Y&encoding=UTF-8");
		assertTrue(svr, !svr.contains("exception="));
		MimeMessage got = null;
		// Scans every received message each round, for at most 100 rounds of 100 ms, until one
		// carries this test's title.
		for (int i = 0; i < 100 && got == null; i++) {
			for (MimeMessage m : mailServer.getReceivedMessages())
				if (title.equals(m.getSubject()))
					got = m;
			Thread.sleep(100);
		}
		assertTrue("not delivered to the SMTP server", got != null);
		assertEquals("friend@remote.test", got.getAllRecipients()[0].toString());
		// the read-confirm image of the outside mail (/mail/mailReceiveConfirm.jsp) marks it read
		String id = MailSettingsTest.one("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		String rcv = MailSettingsTest.one("SELECT RCVLISTID FROM T_MAIL_RCVLIST WHERE MAILID='" + id + "'");
		// Does what the read-confirm image does for an outside recipient: it sets READDATE on the
		// recipient's T_MAIL_RCVLIST row.
		c.page("MailRcvListFacade", "editRcvDate", "transaction_yn=Y&rcvListId=" + rcv + "&mailId=" + id);
		assertTrue(MailSettingsTest.one("SELECT READDATE FROM T_MAIL_RCVLIST WHERE RCVLISTID='" + rcv + "'") != null);
	}

	@Test
	public void pop3MailIsReceivedIntoTheInboxOnce() throws Exception {
		String title = MailSettingsTest.uid("Pop");
		// Delivers to the account's mailbox over GreenMail SMTP, so that the POP3 fetch below has
		// something to pick up.
		GreenMailUtil.sendTextEmail(EMAIL, "sender@remote.test", title, "pop3 body", smtp);
		final List<MailPop3VO> accounts = XClickTestServer.shared().inWebApp(() -> MailBrokerFactory.getBroker().getPop3List(ADMIN));
		MailPop3VO account = null;
		for (MailPop3VO a : accounts)
			if (EMAIL.equals(a.getEmail()))
				account = a;
		// The worker needs the account VO taken from the broker's list. The final copy lets the
		// lambda capture it.
		final MailPop3VO acc = account;
		// RCVCNT is read before the fetch because one run is expected to add exactly one.
		String before = MailSettingsTest.one("SELECT RCVCNT FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'");
		XClickTestServer.shared().inWebApp(() -> new MailPop3RcvWorker(acc).doWork());
		String id = MailSettingsTest.one("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(MailSettingsTest.one("SELECT RCVCNT FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'")));
		assertTrue("not received", id != null);
		assertEquals("INBOX", MailSettingsTest.one("SELECT MAILBOXID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "'"));
		// A second run on the same mailbox must not import the mail again, so the title still
		// appears only once.
		XClickTestServer.shared().inWebApp(() -> new MailPop3RcvWorker(acc).doWork());
		assertEquals("1", MailSettingsTest.one("SELECT COUNT(*) FROM T_MAIL WHERE TITLE='" + title + "'"));
	}

	@Test
	public void systemMailArrivesInTheUsersInbox() throws Exception {
		String title = MailSettingsTest.uid("Sys");
		// as the workers that send system mail do: inside their transaction
		XClickTestServer.shared().inWebApp(() -> {
			XClickTransaction xt = TransactionFactory.getTransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			try {
				MailBrokerFactory.getBroker().sendSystemMail(ADMIN, ADMIN, title, "<html><body>system</body></html>", "ko");
				xt.commit();
			} finally {
				XClickContext.remove(xt);
			}
			return null;
		});
		String id = null;
		// Polls up to 100 times for an INBOX link of a mail with this title, joining links to
		// mails by MAILID.
		for (int i = 0; i < 100 && id == null; i++) {
			id = MailSettingsTest.one("SELECT l.MAILID FROM T_MAIL_BOXLINK l JOIN T_MAIL m ON m.MAILID=l.MAILID WHERE m.TITLE='" + title
					+ "' AND l.MAILBOXID='INBOX'");
			Thread.sleep(100);
		}
		assertTrue("system mail not delivered", id != null);
		assertEquals("Y", MailSettingsTest.one("SELECT SYSTEMMAILYN FROM T_MAIL WHERE MAILID='" + id + "'"));
	}

	@Test
	public void mailIsForwardedToTheAddressInTheSettings() throws Exception {
		// uid is lower-cased to form the forwarding address.
		String fwd = MailSettingsTest.uid("fwd").toLowerCase() + "@remote.test";
		// cfg is the whole user-config form with forwardEmail left last. Sending it without an
		// address afterwards clears the forwarding again.
		String cfg = "transaction_yn=Y&seq=2&maxDispCntCd=10&mailSctnOpt_2=INBOX&useYn_2=Y&preViewUseYn=Y&afterSendType=BASIC&forwardEmail=";
		c.page("MailUserConfigFacade", "editUserConfig", cfg + fwd);
		assertEquals(fwd, MailSettingsTest.one("SELECT FORWARDEMAIL FROM T_MAIL_USERCONFIG WHERE USERID='" + ADMIN + "'"));
		try {
			String title = MailSettingsTest.uid("Fw");
			// Sent to oneself through the admin's SMTP account without an outbox copy. The
			// forwarded copy is expected at GreenMail with an XClick-FORWARD header holding the
			// account's email.
			c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=xclick&smtp=" + EMAIL + "&title=" + title + "&editorContent="
					+ MailSettingsTest.enc("<html><body>forward me</body></html>") + "&outBoxSaveYn=N&encoding=UTF-8");
			MimeMessage got = null;
			// Allows 150 rounds, about fifteen seconds. The subject is matched with contains, not
			// equals, and only messages carrying the forward header count.
			for (int i = 0; i < 150 && got == null; i++) {
				for (MimeMessage m : mailServer.getReceivedMessages())
					if (m.getSubject() != null && m.getSubject().contains(title) && m.getHeader("XClick-FORWARD") != null)
						got = m;
				Thread.sleep(100);
			}
			assertTrue("not forwarded", got != null);
			assertEquals(EMAIL, got.getHeader("XClick-FORWARD")[0]);
		} finally {
			c.page("MailUserConfigFacade", "editUserConfig", cfg);
		}
	}

	@Test
	public void outsideMailGetsTheAbsenceReplyOverSmtp() throws Exception {
		// Start and end are both today, so the absence reply is active for the mail that arrives
		// now.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String away = MailSettingsTest.uid("AwayOut");
		c.page("MailAbsntReplyFacade", "addAbsntReply", "transaction_yn=Y&formdata_bean=MailAbsntReplyVO&absntReplyYn=Y&absntStartDate="
				+ today + "&absntEndDate=" + today + "&title=" + away + "&signatureUseYn=N&editorContent="
				+ MailSettingsTest.enc("<html><body>out of office</body></html>"));
		try {
			String sender = MailSettingsTest.uid("s").toLowerCase() + "@remote.test";
			// The question reaches the mailbox over SMTP. Only the POP3 fetch below brings it into
			// the system, which is what triggers the absence reply.
			GreenMailUtil.sendTextEmail(EMAIL, sender, MailSettingsTest.uid("Q"), "question", smtp);
			MailPop3VO acc = null;
			for (MailPop3VO a : XClickTestServer.shared().inWebApp(() -> MailBrokerFactory.getBroker().getPop3List(ADMIN)))
				if (EMAIL.equals(a.getEmail()))
					acc = a;
			final MailPop3VO account = acc;
			XClickTestServer.shared().inWebApp(() -> new MailPop3RcvWorker(account).doWork());
			MimeMessage got = null;
			for (int i = 0; i < 100 && got == null; i++) {
				for (MimeMessage m : mailServer.getReceivedMessages())
					if (m.getSubject() != null && m.getSubject().contains(away) && m.getHeader("XClick-ABSNT") != null)
						got = m;
				Thread.sleep(100);
			}
			assertTrue("no absence reply sent", got != null);
			assertEquals(sender, got.getAllRecipients()[0].toString());
		} finally {
			// Turns the absence reply off again with absntReplyYn=N, whatever the outcome.
			c.page("MailAbsntReplyFacade", "addAbsntReply", "transaction_yn=Y&formdata_bean=MailAbsntReplyVO&absntReplyYn=N&absntStartDate="
					+ today + "&absntEndDate=" + today + "&title=off&signatureUseYn=N&editorContent=" + MailSettingsTest.enc("<html></html>"));
		}
	}

	/** The alert the file store's fail worker sends (MailSystemSmtpSendWorker takes its recipients from //file/fail-mail-target-emailid). */
	@Test
	public void systemAlertGoesOutOverTheSendersSmtp() throws Exception {
		String title = MailSettingsTest.uid("Alert");
		XClickTestServer.shared().inWebApp(() -> {
			// The sender's account is loaded by email and user. Its sender name and email head the
			// alert, which has a single recipient.
			MailPop3VO smtpVO = mirito.xclick.gw.mail.service.MailPop3Service.getMailPop3UserInfo(EMAIL, ADMIN);
			mirito.xclick.gw.mail.vo.MailSystemSmtpVO vo = new mirito.xclick.gw.mail.vo.MailSystemSmtpVO();
			vo.setSenderName(smtpVO.getSenderName());
			vo.setSenderEmail(smtpVO.getEmail());
			vo.setRcvList(new java.util.ArrayList<String>(java.util.Arrays.asList("ops@remote.test")));
			vo.setTitle(title);
			vo.setContent("volume failed");
			mirito.xclick.gw.mail.service.MailSystemSmtpService.send(vo, smtpVO, "ko");
			return null;
		});
		// Received messages are checked once, without polling, so the test relies on send having
		// delivered by the time it returns.
		boolean got = false;
		for (MimeMessage m : mailServer.getReceivedMessages())
			got |= title.equals(m.getSubject()) && "ops@remote.test".equals(m.getAllRecipients()[0].toString());
		assertTrue("alert not sent", got);
	}

	@Test
	public void accountQueuedOnAnEventIsReceived() throws Exception {
		String title = MailSettingsTest.uid("Evt");
		GreenMailUtil.sendTextEmail(EMAIL, "event@remote.test", title, "event body", smtp);
		XClickTestServer.shared().inWebApp(() -> {
			// Queuing the address hands the fetch to the event service. The mail is then polled by
			// title for up to 150 rounds.
			mirito.xclick.gw.mail.service.MailPop3EventService.getInstance().enQueue(EMAIL);
			return null;
		});
		String id = null;
		for (int i = 0; i < 150 && id == null; i++) {
			id = MailSettingsTest.one("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
			Thread.sleep(100);
		}
		assertTrue("not received on the event", id != null);
		// the worker ends by releasing the account's lock
		for (int i = 0; i < 100 && !"0".equals(MailSettingsTest.one("SELECT COUNT(*) FROM T_MAIL_POP3LOCK WHERE EMAIL='" + EMAIL + "'")); i++)
			Thread.sleep(100);
	}
}
