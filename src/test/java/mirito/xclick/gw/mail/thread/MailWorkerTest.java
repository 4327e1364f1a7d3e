package mirito.xclick.gw.mail.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import mirito.framework.listener.XClickTestServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mail daemon jobs (reserved mail, auto delete from trash, purge of deleted mail),
 * each worker run once as its runner does.
 */
public class MailWorkerTest {

	static final String ADMIN = "AL00000000000000000001";
	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	static String uid(String p) {
		return p + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	static String q(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL);
				java.sql.ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static void exec(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			con.createStatement().executeUpdate(sql);
		}
	}

	static String send(String title, String extra) throws Exception {
		String svr = c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=xclick&title=" + title + "&editorContent="
				+ java.net.URLEncoder.encode("<html><body>" + title + "</body></html>", "UTF-8") + "&outBoxSaveYn=Y&encoding=UTF-8" + extra);
		String id = q("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		assertTrue(svr, id != null);
		return id;
	}

	static boolean waitFor(String sql, String want) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (want.equals(q(sql)))
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	static String pick(String id, String box) throws Exception {
		return java.net.URLEncoder.encode("{\"mailId\":\"" + id + "\",\"mailBoxId\":\"" + box + "\",\"boxlinkid\":\""
				+ q("SELECT BOXLINKID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='" + box + "'") + "\"}", "UTF-8");
	}

	@Test
	public void reservedMailWaitsThenIsSentByTheWorker() throws Exception {
		Date at = new Date(System.currentTimeMillis() - 120000);
		String tz = TimeZone.getDefault().getID();
		String title = uid("Book");
		String id = send(title, "&bookYn=Y&timeZone=" + tz + "&date=" + new SimpleDateFormat("yyyy-MM-dd").format(at) + "&hour="
				+ new SimpleDateFormat("HH").format(at) + "&min=" + new SimpleDateFormat("mm").format(at));
		assertEquals("WAIT", q("SELECT BOOKSTATUS FROM T_MAIL_SENDINFO WHERE MAILID='" + id + "'"));
		assertEquals("BOOKBOX", q("SELECT MAILBOXID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "'"));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='INBOX'"));
		assertTrue(c.page("MailFacade", "listMail", "srchMailBoxId=BOOKBOX&mailBoxId=BOOKBOX&menuGbn=BOOK").contains(title));
		XClickTestServer.shared().inWebApp(() -> new ReserveMailWorker().doWork());
		assertEquals("SEND", q("SELECT BOOKSTATUS FROM T_MAIL_SENDINFO WHERE MAILID='" + id + "'"));
		assertTrue("not delivered", waitFor("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='INBOX'", "1"));
	}

	@Test
	public void oldTrashIsEmptiedAndDeletedMailPurged() throws Exception {
		String id = send(uid("Old"), "");
		assertTrue(waitFor("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='INBOX'", "1"));
		c.page("MailFacade", "trashMoveMail", "transaction_yn=Y&selMode=SELECT&srchMailBoxId=INBOX&chkMailList=" + pick(id, "INBOX"));
		exec("UPDATE T_MAIL_BOXLINK SET CHGDATE = NOW() - INTERVAL 10 DAY WHERE MAILID='" + id + "' AND MAILBOXID='TRASHBOX'");
		c.page("MailUserConfigFacade", "editAutoDelDelay", "transaction_yn=Y&autoDelDelay=5");
		try {
			XClickTestServer.shared().inWebApp(() -> new MailAutoDeleteWorker().doWork());
		} finally {
			c.page("MailUserConfigFacade", "editAutoDelDelay", "transaction_yn=Y&autoDelDelay=-1");
		}
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='TRASHBOX'"));

		c.ajax("MailFacade", "delMultiMail", "transaction_yn=Y&selMode=SELECT&srchMailBoxId=OUTBOX&chkMailList=" + pick(id, "OUTBOX"));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "'"));
		XClickTestServer.shared().inWebApp(() -> new MailDeleteWorker().doWork());
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL WHERE MAILID='" + id + "'"));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_RCVLIST WHERE MAILID='" + id + "'"));
	}

	@Test
	public void emlFileImportedIntoAFolder() throws Exception {
		String title = uid("Eml");
		java.io.File eml = java.io.File.createTempFile("import", ".eml");
		eml.deleteOnExit();
		java.nio.file.Files.write(eml.toPath(), ("From: Someone <someone@remote.test>\r\nTo: admin@mail.test\r\nSubject: " + title
				+ "\r\nDate: Mon, 14 Dec 2026 10:00:00 +0000\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nimported body\r\n")
				.getBytes("UTF-8"));
		String svr = c.page("MailFacade", "uploadEML", "transaction_yn=Y&mailBoxId=INBOX&uploadFile=" + java.net.URLEncoder.encode(eml.getPath(), "UTF-8"));
		assertTrue(svr, svr.contains("isemlupload=true") && svr.contains(eml.getName()));
		// the import page then parses the listed files
		XClickTestServer.shared().inWebApp(() -> {
			mirito.xclick.gw.mail.service.pop3.POP3MailService.getParseByEML(new String[] { eml.getPath() }, ADMIN, "INBOX", null);
			return null;
		});
		String id = q("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		assertTrue("not imported", id != null);
		assertEquals("INBOX", q("SELECT MAILBOXID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND USERID='" + ADMIN + "'"));
	}

	/** imports one EML file into the admin's INBOX as the import page does; returns the new mail's id */
	static String importEml(String title, String eml) throws Exception {
		java.io.File f = java.io.File.createTempFile("import", ".eml");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), eml.getBytes("UTF-8"));
		XClickTestServer.shared().inWebApp(() -> {
			mirito.xclick.gw.mail.service.pop3.POP3MailService.getParseByEML(new String[] { f.getPath() }, ADMIN, "INBOX", null);
			return null;
		});
		return q("SELECT MAILID FROM T_MAIL WHERE TITLE LIKE '" + title + "%'");
	}

	/** a subject over 1000 UTF-8 bytes is cut to whole characters, not ending in a broken one */
	@Test
	public void longSubjectIsCutOnAWholeCharacter() throws Exception {
		String title = uid("Long");
		// the 1000th byte falls inside a three-byte character
		if ((1000 - title.length()) % 3 == 0)
			title += "X";
		StringBuilder subject = new StringBuilder(title);
		while (subject.length() < title.length() + 400)
			subject.append('\uAC00');
		String id = importEml(title, "From: Someone <someone@remote.test>\r\nTo: admin@mail.test\r\nSubject: "
				+ javax.mail.internet.MimeUtility.encodeText(subject.toString(), "UTF-8", "B")
				+ "\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nlong subject\r\n");
		assertTrue("not imported", id != null);
		String stored = q("SELECT TITLE FROM T_MAIL WHERE MAILID='" + id + "'");
		assertTrue(stored, stored.indexOf('\uFFFD') < 0 && stored.getBytes("UTF-8").length <= 1000);
		assertEquals(title.length() + (1000 - title.length()) / 3, stored.length());
	}

	/** a part of a disposition type other than attachment or inline is kept as a file, not as its type's name in the body */
	@Test
	public void partOfAnotherDispositionIsSavedAsAFile() throws Exception {
		String title = uid("Disp");
		String id = importEml(title, "From: Someone <someone@remote.test>\r\nTo: admin@mail.test\r\nSubject: " + title
				+ "\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n--b1\r\n"
				+ "Content-Type: text/html; charset=UTF-8\r\n\r\n<p>body of " + title + "</p>\r\n--b1\r\n"
				+ "Content-Type: application/octet-stream; name=\"memo.bin\"\r\nContent-Disposition: x-unknown; filename=\"memo.bin\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\nAAECAwQF\r\n--b1--\r\n");
		assertTrue("not imported", id != null);
		assertEquals("Y", q("SELECT FILEATTACHYN FROM T_MAIL WHERE MAILID='" + id + "'"));
		String print = c.page("MailFacade", "printMail", "mailId=" + id + "&mailBoxId=INBOX");
		assertTrue(print, print.contains("body of " + title) && print.contains("memo.bin") && !print.contains("x-unknown"));
	}

	@Test
	public void imapMigrationFillsTheImapTables() throws Exception {
		String id = send(uid("Imap"), "");
		assertTrue(waitFor("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='INBOX'", "1"));
		XClickTestServer.shared().inWebApp(() -> new ImapMigWorker().doWork());
		assertEquals("INBOX", q("SELECT IMAPBOXNAME FROM T_MAIL_IMAP_BOX WHERE USERID='" + ADMIN + "' AND MAILBOXID='INBOX'"));
		assertTrue(Integer.parseInt(q("SELECT COUNT(*) FROM T_MAIL_IMAP_MESSAGE WHERE MAILID='" + id + "'")) >= 1);
	}
}
