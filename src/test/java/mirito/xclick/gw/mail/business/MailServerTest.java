package mirito.xclick.gw.mail.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
 * Mail jobs against a mail server (accounts, outside recipients over SMTP,
 * POP3 and IMAP polling into the INBOX, system mail, system SMTP alert, broker): GreenMail on
 * free localhost ports (its IMAPS certificate trusted while this class runs), the admin's account rows
 * pointing at it.
 */
public class MailServerTest {

	static final String ADMIN = MailSettingsTest.ADMIN;
	static final String EMAIL = "admin@mail.test";
	/** the admin's IMAP account */
	static final String IMAP_EMAIL = "imap@mail.test";
	/** the seeded admin's own address (login id at COM1's mail domain) */
	static final String SEED_EMAIL = "xclick@localhost";
	static XClickTestServer.Client c;
	static GreenMail mailServer;
	static ServerSetup smtp, pop3, imaps;
	static SSLContext defaultSsl;

	@BeforeClass
	public static void start() throws Exception {
		smtp = new ServerSetup(XClickTestServer.freePort(), "localhost", ServerSetup.PROTOCOL_SMTP);
		pop3 = new ServerSetup(XClickTestServer.freePort(), "localhost", ServerSetup.PROTOCOL_POP3);
		imaps = new ServerSetup(XClickTestServer.freePort(), "localhost", ServerSetup.PROTOCOL_IMAPS);
		mailServer = new GreenMail(new ServerSetup[] { smtp, pop3, imaps });
		mailServer.start();
		mailServer.setUser(EMAIL, "admin", "secret");
		mailServer.setUser(IMAP_EMAIL, "imap", "secret");
		mailServer.setUser(SEED_EMAIL, "xclick", "secret");
		SSLContext trustAll = SSLContext.getInstance("TLS");
		trustAll.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		defaultSsl = SSLContext.getDefault();
		SSLContext.setDefault(trustAll);
		c = XClickTestServer.shared().login("xclick", "xclick");
		// the rows of an earlier run point at that run's ports
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			for (String table : new String[] { "T_MAIL_POP3", "T_MAIL_POP3UID", "T_MAIL_POP3LOCK" })
				con.createStatement().executeUpdate("DELETE FROM " + table + " WHERE EMAIL IN ('" + EMAIL + "', '" + IMAP_EMAIL + "', '"
						+ SEED_EMAIL + "')");
		}
		addAccount(EMAIL, "POP3", pop3, "admin", "Y");
		addAccount(IMAP_EMAIL, "IMAP", imaps, "imap", "N");
	}

	static void addAccount(String email, String type, ServerSetup in, String id, String defaultYn) throws Exception {
		c.page("MailPop3Facade", "addMailPop3", "transaction_yn=Y&email=" + email + "&senderName=Admin&pop3ImapType=" + type
				+ "&pop3Server=localhost&pop3Port=" + in.getPort() + "&pop3Id=" + id + "&pop3Passwd=secret&pop3SslYn=" + ("IMAP".equals(type) ? "Y" : "N")
				+ "&smtpServer=localhost&smtpPort=" + smtp.getPort() + "&smtpId=" + id + "&smtpPasswd=secret&smtpCnnctType=AUTO"
				+ "&smtpScrtyYn=N&pop3SameUseYn=N&orgMailSaveYn=Y&delSyncYn=N&defaultYn=" + defaultYn + "&mailBoxId=INBOX");
	}

	@AfterClass
	public static void stop() {
		if (defaultSsl != null)
			SSLContext.setDefault(defaultSsl);
		if (mailServer != null)
			mailServer.stop();
	}

	/** the admin's account row of this address, as the polling runner reads it */
	static MailPop3VO account(String email) throws Exception {
		for (MailPop3VO a : XClickTestServer.shared().inWebApp(() -> MailBrokerFactory.getBroker().getPop3List(ADMIN)))
			if (email.equals(a.getEmail()))
				return a;
		return null;
	}

	/** one polling run of the account, as MailPop3RcvRunner starts it */
	static void receive(String email) throws Exception {
		final MailPop3VO acc = account(email);
		XClickTestServer.shared().inWebApp(() -> new MailPop3RcvWorker(acc).doWork());
	}

	/** the messages JavaMail's socket logger writes (each socket it opens, with its timeouts) */
	static class SocketLog extends Handler implements AutoCloseable {
		final Logger logger = Logger.getLogger("com.sun.mail.util.socket");
		final Level level = logger.getLevel();
		final List<String> lines = new ArrayList<String>();

		SocketLog() {
			logger.setLevel(Level.ALL);
			logger.addHandler(this);
		}

		public synchronized void publish(LogRecord r) {
			lines.add(r.getMessage());
		}

		/** the line that tells the timeouts of the socket opened with this property prefix */
		synchronized String timeouts(String prefix) {
			for (String l : lines)
				if (l.contains("prefix " + prefix + ",") && l.contains(", connection timeout "))
					return l;
			return null;
		}

		public void flush() {
		}

		public void close() {
			logger.removeHandler(this);
			logger.setLevel(level);
		}
	}

	@Test
	public void accountAddedWithAnEncryptedPasswordAndListed() throws Exception {
		assertEquals("localhost", MailSettingsTest.one("SELECT SMTPSERVER FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'"));
		String pw = MailSettingsTest.one("SELECT POP3PASSWD FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'");
		assertTrue(pw, pw != null && !"secret".equals(pw));
		String svr = c.page("MailPop3Facade", "listMailPop3", null);
		assertTrue(svr, svr.contains(EMAIL) && svr.contains("\"decodePop3Passwd\":\"secret\""));
	}

	@Test
	public void mailToAnOutsideAddressGoesOutOverSmtp() throws Exception {
		String title = MailSettingsTest.uid("Out");
		String svr = c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=friend@remote.test&smtp=" + EMAIL + "&title=" + title
				+ "&editorContent=" + MailSettingsTest.enc("<html><body>outside</body></html>") + "&outBoxSaveYn=Y&encoding=UTF-8");
		assertTrue(svr, !svr.contains("Exception"));
		MimeMessage got = null;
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
		c.page("MailRcvListFacade", "editRcvDate", "transaction_yn=Y&rcvListId=" + rcv + "&mailId=" + id);
		assertTrue(MailSettingsTest.one("SELECT READDATE FROM T_MAIL_RCVLIST WHERE RCVLISTID='" + rcv + "'") != null);
	}

	@Test
	public void pop3MailIsReceivedIntoTheInboxOnce() throws Exception {
		String title = MailSettingsTest.uid("Pop");
		GreenMailUtil.sendTextEmail(EMAIL, "sender@remote.test", title, "pop3 body", smtp);
		String before = MailSettingsTest.one("SELECT RCVCNT FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'");
		receive(EMAIL);
		String id = MailSettingsTest.one("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(MailSettingsTest.one("SELECT RCVCNT FROM T_MAIL_POP3 WHERE EMAIL='" + EMAIL + "'")));
		assertTrue("not received", id != null);
		assertEquals("INBOX", MailSettingsTest.one("SELECT MAILBOXID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "'"));
		receive(EMAIL);
		assertEquals("1", MailSettingsTest.one("SELECT COUNT(*) FROM T_MAIL WHERE TITLE='" + title + "'"));
	}

	/** a mail with a text body and an attachment keeps both through POP3 and IMAP polling (//pop3/eml.parser.limt.size in MB) */
	@Test
	public void outsideMailKeepsItsBodyAndAttachmentThroughPop3AndImap() throws Exception {
		for (String email : new String[] { EMAIL, IMAP_EMAIL }) {
			String title = MailSettingsTest.uid("Att");
			GreenMailUtil.sendAttachmentEmail(email, "sender@remote.test", title, "text body of " + title,
					("attached to " + title).getBytes("UTF-8"), "text/plain", "note.txt", "a note", smtp);
			receive(email);
			String id = MailSettingsTest.one("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
			assertTrue(email + ": not received", id != null);
			assertEquals(email, "Y", MailSettingsTest.one("SELECT FILEATTACHYN FROM T_MAIL WHERE MAILID='" + id + "'"));
			String print = c.page("MailFacade", "printMail", "mailId=" + id + "&mailBoxId=INBOX");
			assertTrue(email + ": " + print, print.contains("text body of " + title) && print.contains("note.txt"));
		}
	}

	/** the SMTP and IMAP sockets get the settings' 30 s (//smtp and //pop3 sockect.timeout are in seconds) */
	@Test
	public void mailServerSocketsTimeOutAfterTheSettingsSeconds() throws Exception {
		try (SocketLog log = new SocketLog()) {
			String title = MailSettingsTest.uid("Tmo");
			c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=friend@remote.test&smtp=" + EMAIL + "&title=" + title
					+ "&editorContent=" + MailSettingsTest.enc("<html><body>timeout</body></html>") + "&outBoxSaveYn=N&encoding=UTF-8");
			for (int i = 0; i < 100 && log.timeouts("mail.smtp") == null; i++)
				Thread.sleep(100);
			receive(IMAP_EMAIL);
			String smtpSocket = log.timeouts("mail.smtp"), imapSocket = log.timeouts("mail.imap");
			assertTrue(String.valueOf(smtpSocket), smtpSocket != null && smtpSocket.contains(", connection timeout 30000, timeout 30000,"));
			assertTrue(String.valueOf(imapSocket), imapSocket != null && imapSocket.contains(", connection timeout 30000,"));
		}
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
		String fwd = MailSettingsTest.uid("fwd").toLowerCase() + "@remote.test";
		String cfg = "transaction_yn=Y&seq=2&maxDispCntCd=10&mailSctnOpt_2=INBOX&useYn_2=Y&preViewUseYn=Y&afterSendType=BASIC&forwardEmail=";
		c.page("MailUserConfigFacade", "editUserConfig", cfg + fwd);
		assertEquals(fwd, MailSettingsTest.one("SELECT FORWARDEMAIL FROM T_MAIL_USERCONFIG WHERE USERID='" + ADMIN + "'"));
		try {
			String title = MailSettingsTest.uid("Fw");
			c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=xclick&smtp=" + EMAIL + "&title=" + title + "&editorContent="
					+ MailSettingsTest.enc("<html><body>forward me</body></html>") + "&outBoxSaveYn=N&encoding=UTF-8");
			MimeMessage got = null;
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
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String away = MailSettingsTest.uid("AwayOut");
		c.page("MailAbsntReplyFacade", "addAbsntReply", "transaction_yn=Y&formdata_bean=MailAbsntReplyVO&absntReplyYn=Y&absntStartDate="
				+ today + "&absntEndDate=" + today + "&title=" + away + "&signatureUseYn=N&editorContent="
				+ MailSettingsTest.enc("<html><body>out of office</body></html>"));
		try {
			String sender = MailSettingsTest.uid("s").toLowerCase() + "@remote.test";
			GreenMailUtil.sendTextEmail(EMAIL, sender, MailSettingsTest.uid("Q"), "question", smtp);
			receive(EMAIL);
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
			c.page("MailAbsntReplyFacade", "addAbsntReply", "transaction_yn=Y&formdata_bean=MailAbsntReplyVO&absntReplyYn=N&absntStartDate="
					+ today + "&absntEndDate=" + today + "&title=off&signatureUseYn=N&editorContent=" + MailSettingsTest.enc("<html></html>"));
		}
	}

	/**
	 * The alert the file store's fail worker sends: MailSystemSmtpSendWorker finds the account of the seeded
	 * admin's address (//file/fail-mail-sender-loginid) and sends to //file/fail-mail-target-emailid.
	 */
	@Test
	public void systemAlertGoesOutOverTheSendersSmtp() throws Exception {
		addAccount(SEED_EMAIL, "POP3", pop3, "xclick", "N");
		String title = MailSettingsTest.uid("Alert");
		XClickTestServer.shared().inWebApp(() -> {
			new mirito.xclick.gw.mail.thread.MailSystemSmtpSendWorker(title, "volume failed").run();
			return null;
		});
		String target = XClickTestServer.shared().inWebApp(
				() -> mirito.framework.config.ConfigServiceManager.getInstance().getValue("xclick-system", "//file/fail-mail-target-emailid"));
		boolean got = false;
		for (MimeMessage m : mailServer.getReceivedMessages())
			got |= title.equals(m.getSubject()) && target.equals(m.getAllRecipients()[0].toString());
		assertTrue("alert not sent", got);
	}

	@Test
	public void accountQueuedOnAnEventIsReceived() throws Exception {
		String title = MailSettingsTest.uid("Evt");
		GreenMailUtil.sendTextEmail(EMAIL, "event@remote.test", title, "event body", smtp);
		XClickTestServer.shared().inWebApp(() -> {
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
