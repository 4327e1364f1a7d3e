package mirito.xclick.gw.mail.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import mirito.framework.listener.XClickTestServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mail settings jobs (folders, filters, spam, signatures, absence reply,
 * user settings, accounts, my address book), as the mail settings screens call them.
 */
public class MailSettingsTest {

	static final String ADMIN = "AL00000000000000000001";
	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	static String uid(String p) {
		return p + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	static String one(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL);
				ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** a folder of the admin under MYBOX; returns its id */
	static String addBox(XClickTestServer.Client c, String name) throws Exception {
		c.page("MailBoxFacade", "addMailBox", "transaction_yn=Y&formdata_bean=MailBoxVO&treeId=MYBOX&depth=0&mailBoxName=" + enc(name));
		return one("SELECT MAILBOXID FROM T_MAIL_MAILBOX WHERE USERID='" + ADMIN + "' AND MAILBOXNAME='" + name + "'");
	}

	@Test
	public void folderAddedRenamedAndDeleted() throws Exception {
		String name = uid("Box");
		String id = addBox(c, name);
		assertTrue(id, id != null && id.startsWith("ML"));
		assertTrue(one("SELECT TREEID FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + id + "'").startsWith("MYBOX_"));
		assertTrue(c.page("MailBoxFacade", "treeMyMailBox", null).contains(name));
		c.page("MailBoxFacade", "editMailBox", "transaction_yn=Y&mailBoxId=" + id + "&mailBoxName=" + name + "X");
		assertEquals(name + "X", one("SELECT MAILBOXNAME FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + id + "'"));
		String tree = one("SELECT TREEID FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + id + "'");
		c.page("MailBoxFacade", "delMailBox", "transaction_yn=Y&mailBoxId=" + id + "&treeId=" + tree);
		assertEquals("0", one("SELECT COUNT(*) FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + id + "'"));
	}

	@Test
	public void folderWithAFilterIsNotDeleted() throws Exception {
		String id = addBox(c, uid("Fbox"));
		String word = uid("t");
		c.page("MailFilterFacade", "saveMailFilter", "transaction_yn=Y&formdata_bean=MailFilterVO&updateGbn=ADD&mailBoxId=" + id
				+ "&titleCond=CONTAINS&titleCondValue=" + word + "&senderCondValue=&toCondValue=");
		String tree = one("SELECT TREEID FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + id + "'");
		String svr = c.page("MailBoxFacade", "delMailBox", "transaction_yn=Y&mailBoxId=" + id + "&treeId=" + tree);
		assertTrue(svr, svr.contains("alert("));
		assertEquals("1", one("SELECT COUNT(*) FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + id + "'"));
	}

	@Test
	public void filterAddedListedAndItsDuplicateRefused() throws Exception {
		String id = addBox(c, uid("Fl"));
		String word = uid("w");
		String add = "transaction_yn=Y&formdata_bean=MailFilterVO&updateGbn=ADD&mailBoxId=" + id
				+ "&titleCond=CONTAINS&titleCondValue=" + word + "&senderCondValue=&toCondValue=";
		c.page("MailFilterFacade", "saveMailFilter", add);
		assertEquals("1", one("SELECT COUNT(*) FROM T_MAIL_FILTER WHERE TITLECONDVALUE='" + word + "'"));
		String list = c.page("MailFilterFacade", "listUserFilter", null);
		assertTrue(list, list.contains(word) && list.contains("포함"));
		String dup = c.page("MailFilterFacade", "saveMailFilter", add);
		assertTrue(dup, dup.contains("alert("));
		assertEquals("1", one("SELECT COUNT(*) FROM T_MAIL_FILTER WHERE TITLECONDVALUE='" + word + "'"));
		String fid = one("SELECT FILTERID FROM T_MAIL_FILTER WHERE TITLECONDVALUE='" + word + "'");
		c.page("MailFilterFacade", "delMailFilter", "transaction_yn=Y&formdata_bean=MailFilterVO&filterId=" + fid);
		assertEquals("0", one("SELECT COUNT(*) FROM T_MAIL_FILTER WHERE FILTERID='" + fid + "'"));
	}

	@Test
	public void spamAddressesAndDeleteType() throws Exception {
		String mail = uid("spam").toLowerCase() + "@spam.example";
		String svr = c.page("MailSpamFacade", "saveSpamConfig", "transaction_yn=Y&addEmailList=" + mail);
		assertTrue(svr, svr.contains(mail));
		c.page("MailSpamFacade", "saveSpamConfig", "transaction_yn=Y&deleteEmailList=" + mail);
		assertEquals("0", one("SELECT COUNT(*) FROM T_MAIL_SPAM WHERE EMAIL='" + mail + "'"));
		c.page("MailSpamFacade", "editDelType", "transaction_yn=Y&spamDelType=MOVETRASH");
		assertEquals("MOVETRASH", one("SELECT SPAMDELTYPE FROM T_MAIL_USERCONFIG WHERE USERID='" + ADMIN + "'"));
		c.page("MailSpamFacade", "editDelType", "transaction_yn=Y&spamDelType=MOVESPAM");
	}

	@Test
	public void autoDeletePeriodSaved() throws Exception {
		String svr = c.page("MailUserConfigFacade", "editAutoDelDelay", "transaction_yn=Y&autoDelDelay=10");
		assertEquals("10", one("SELECT AUTODELDELAY FROM T_MAIL_USERCONFIG WHERE USERID='" + ADMIN + "'"));
		assertTrue(svr, !svr.contains("Exception"));
		c.page("MailUserConfigFacade", "editAutoDelDelay", "transaction_yn=Y&autoDelDelay=-1");
	}

	@Test
	public void userConfigShown() throws Exception {
		String svr = c.page("MailUserConfigFacade", "viewUserConfig", null);
		assertTrue(svr, !svr.contains("Exception") && svr.contains("\"mailSctnOpt\":\"INBOX\""));
	}

	@Test
	public void myAddressGroupAndMember() throws Exception {
		String name = uid("Grp");
		c.page("MailMyAddrFacade", "addMyAddr", "transaction_yn=Y&treeId=MYADDR1&depth=0&myAddrName=" + name);
		String id = one("SELECT MYADDRID FROM T_MAIL_MYADDR WHERE MYADDRNAME='" + name + "'");
		assertTrue(id, id != null && id.startsWith("MYADDR"));
		assertEquals("MYADDR1", one("SELECT UPTREEID FROM T_MAIL_MYADDR WHERE MYADDRID='" + id + "'"));
		assertTrue(c.page("MailMyAddrFacade", "treeMyAddr", null).contains(name));
		String member = "{\"memberType\":\"EMAIL\",\"memberId\":\"pal@friend.example\",\"memberName\":\"Pal\"}";
		c.page("MailMyAddrFacade", "addMyAddrMember", "transaction_yn=Y&myAddrId=" + id + "&myAddrMemberData=" + enc(member));
		assertTrue(c.page("MailMyAddrFacade", "listMyAddrMember", "myAddrId=" + id).contains("pal@friend.example"));
	}

	@Test
	public void folderMovedUnderAnotherAndResorted() throws Exception {
		String a = addBox(c, uid("A")), b = addBox(c, uid("B"));
		String ta = one("SELECT TREEID FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + a + "'");
		String tb = one("SELECT TREEID FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + b + "'");
		c.page("MailBoxFacade", "mailBoxMove", "transaction_yn=Y&treeId=" + tb + "&destTreeId=" + ta + "&destDepth=1&destMailBoxId=" + a);
		assertEquals(ta, one("SELECT UPTREEID FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + b + "'"));
		assertTrue(one("SELECT TREEID FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + b + "'").startsWith(ta + "_"));
		assertEquals("2", one("SELECT DEPTH FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + b + "'"));
		c.page("MailBoxFacade", "sortMailBox", "transaction_yn=Y&sortInfo=" + a);
		assertEquals("1", one("SELECT SORTNO FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + a + "'"));
	}
}
