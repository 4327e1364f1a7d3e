package mirito.xclick.gw.mail.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import mirito.framework.Thread.XClickContext;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mail jobs between two users (broker user setup, absence reply, share,
 * receipts and recall, signatures, quota).
 */
public class MailUserTest {

	static final String ADMIN = MailSettingsTest.ADMIN;
	static XClickTestServer.Client c, c2;
	static String user2, login2;

	interface Work {
		void run() throws Exception;
	}

	/** runs work inside the web app in a transaction, as the broker's callers do */
	static void inTx(Work work) throws Exception {
		XClickTestServer.shared().inWebApp(() -> {
			XClickTransaction xt = TransactionFactory.getTransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			try {
				work.run();
				xt.commit();
			} finally {
				XClickContext.remove(xt);
			}
			return null;
		});
	}

	@BeforeClass
	public static void users() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
		login2 = MailSettingsTest.uid("mu").toLowerCase();
		user2 = addUser(login2, 2, 100);
		c2 = XClickTestServer.shared().login(login2, "xclick");
	}

	/** a user of COM1/DEPT1 (password xclick) with a mail quota of capMb; returns its id */
	static String addUser(String login, int sortNo, int capMb) throws Exception {
		String user = "ALMAIL" + login.toUpperCase();
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL); Statement st = con.createStatement()) {
			st.executeUpdate("INSERT INTO T_ACL_USER (USERID, LOGINID, SABUN, PASSWD, STATUS, USERKIND, USEREMAIL, CHGDATE) VALUES ('" + user
					+ "', '" + login + "', '" + login + "', 'Gb8i718AiOs!', '1', 'NORMAL', '', NOW())");
			st.executeUpdate("INSERT INTO T_ORG_RESOURCE (TABLEID, REFID, LOCALE, NAME) VALUES ('t_acl_user', '" + user + "', 'ko', '" + login
					+ "'), ('t_acl_user', '" + user + "', 'en', '" + login + "')");
			st.executeUpdate("INSERT INTO T_ACL_USERADDJOB (USERID, COMPANYID, DEPTID, ADDJOBTYPE, SORTNO) VALUES ('" + user
					+ "', 'COM1', 'DEPT1', 'BASIC', " + sortNo + ")");
			st.executeUpdate("INSERT INTO T_ACL_USERCONFIG (USERID, DUPLOGINYN, LISTCNT, LOGINFAILCNT, LOCALE, TIMEZONE) VALUES ('" + user
					+ "', 'Y', 15, 0, 'ko', 'Asia/Seoul')");
		}
		inTx(() -> MailBrokerFactory.getBroker().initUserMailConfig(user, capMb));
		return user;
	}

	static String q(String sql) throws Exception {
		return MailSettingsTest.one(sql);
	}

	/** admin sends a mail to user2; returns its id once delivered */
	static String sendToUser2(String title) throws Exception {
		String svr = c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=" + login2 + "&title=" + title + "&editorContent="
				+ MailSettingsTest.enc("<html><body>to user2</body></html>") + "&outBoxSaveYn=Y&encoding=UTF-8");
		String id = q("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		assertTrue(svr, id != null);
		for (int i = 0; i < 100 && !"1".equals(q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND USERID='" + user2 + "'")); i++)
			Thread.sleep(100);
		return id;
	}

	@Test
	public void newUserGetsMailboxesQuotaAndSettingsFromTheBroker() throws Exception {
		assertEquals("7", q("SELECT COUNT(*) FROM T_MAIL_MAILBOX WHERE USERID='" + user2 + "'"));
		assertEquals("100", q("SELECT ROUND(TOTCAP) FROM T_MAIL_USESIZE WHERE USERID='" + user2 + "'"));
		assertEquals("BASIC", q("SELECT AFTERSENDTYPE FROM T_MAIL_USERCONFIG WHERE USERID='" + user2 + "'"));
		assertTrue(c2.page("MailBoxFacade", "listCountMailBox", null).contains("INBOX"));
		mirito.xclick.gw.acl.vo.UserVO u = new mirito.xclick.gw.acl.vo.UserVO();
		u.setUserId(user2);
		inTx(() -> {
			MailBrokerFactory.getBroker().addMailAddrBox(u);
			MailBrokerFactory.getBroker().addAddrUserFoler(u);
		});
		assertEquals("My", q("SELECT MYADDRNAME FROM T_MAIL_MYADDR WHERE USERID='" + user2 + "' AND DEPTH=0"));
		assertEquals("USER_00001", q("SELECT TREEID FROM T_ADDR_USERFOLDER WHERE USERID='" + user2 + "'"));
	}

	@Test
	public void quotaAddedThroughTheBroker() throws Exception {
		inTx(() -> MailBrokerFactory.getBroker().updateMailTotCap(Arrays.asList(user2), 50, "CAPADD", "USER_TGT"));
		assertEquals("150", q("SELECT ROUND(TOTCAP) FROM T_MAIL_USESIZE WHERE USERID='" + user2 + "'"));
		inTx(() -> MailBrokerFactory.getBroker().updateMailTotCap(Arrays.asList(user2), 100, "CAPCHANGE", "USER_TGT"));
		assertEquals("100", q("SELECT ROUND(TOTCAP) FROM T_MAIL_USESIZE WHERE USERID='" + user2 + "'"));
	}

	@Test
	public void mailBeyondAFractionalQuotaIsMarkedOverCap() throws Exception {
		String login3 = MailSettingsTest.uid("mq").toLowerCase();
		String user3 = addUser(login3, 3, 1);
		// 0.999 of 1 MB used: about 1 KB is left, less than the 3000-character mail below
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL); Statement st = con.createStatement()) {
			st.executeUpdate("UPDATE T_MAIL_USESIZE SET USECAP = 0.999 WHERE USERID='" + user3 + "'");
		}
		String title = MailSettingsTest.uid("Full");
		String body = new String(new char[3000]).replace('\0', 'x');
		c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=" + login3 + "&title=" + title + "&editorContent="
				+ MailSettingsTest.enc("<html><body>" + body + "</body></html>") + "&outBoxSaveYn=Y&encoding=UTF-8");
		String id = q("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		assertTrue("mail not stored", id != null);
		for (int i = 0; i < 100 && !"1".equals(q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND USERID='" + user3 + "'")); i++)
			Thread.sleep(100);
		assertEquals("Y", q("SELECT OVERCAPYN FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND USERID='" + user3 + "'"));
	}

	@Test
	public void absenceReplySavedAndSentBackOncePerDay() throws Exception {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String title = MailSettingsTest.uid("Away");
		c2.page("MailAbsntReplyFacade", "addAbsntReply", "transaction_yn=Y&formdata_bean=MailAbsntReplyVO&absntReplyYn=Y&absntStartDate="
				+ today + "&absntEndDate=" + today + "&title=" + title + "&signatureUseYn=N&editorContent="
				+ MailSettingsTest.enc("<html><body>I am away</body></html>"));
		assertTrue(c2.page("MailAbsntReplyFacade", "viewAbsntReply", null).contains(title));
		// two mails sent at once: their deliveries run side by side, and one reply goes back
		java.util.concurrent.ExecutorService two = java.util.concurrent.Executors.newFixedThreadPool(2);
		try {
			for (java.util.concurrent.Future<String> f : two.invokeAll(Arrays.<java.util.concurrent.Callable<String>>asList(
					() -> sendToUser2(MailSettingsTest.uid("Hi")), () -> sendToUser2(MailSettingsTest.uid("Hi")))))
				f.get();
		} finally {
			two.shutdown();
		}
		String reply = null;
		for (int i = 0; i < 100 && reply == null; i++) {
			reply = q("SELECT l.MAILID FROM T_MAIL_BOXLINK l JOIN T_MAIL m ON m.MAILID=l.MAILID WHERE l.USERID='" + ADMIN
					+ "' AND l.MAILBOXID='INBOX' AND m.TITLE LIKE '%" + title + "%'");
			Thread.sleep(100);
		}
		assertTrue("no absence reply", reply != null);
		assertEquals("1", q("SELECT COUNT(*) FROM T_MAIL_ABSNTREPLYTO WHERE USERID='" + user2 + "' AND REPLYTO='" + ADMIN + "'"));
		Thread.sleep(1000);
		assertEquals("1", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK l JOIN T_MAIL m ON m.MAILID=l.MAILID WHERE l.USERID='" + ADMIN
				+ "' AND l.MAILBOXID='INBOX' AND m.TITLE LIKE '%" + title + "%'"));
		sendToUser2(MailSettingsTest.uid("Again"));
		Thread.sleep(1000);
		assertEquals("1", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK l JOIN T_MAIL m ON m.MAILID=l.MAILID WHERE l.USERID='" + ADMIN
				+ "' AND l.MAILBOXID='INBOX' AND m.TITLE LIKE '%" + title + "%'"));
		c2.page("MailAbsntReplyFacade", "addAbsntReply", "transaction_yn=Y&formdata_bean=MailAbsntReplyVO&absntReplyYn=N&absntStartDate="
				+ today + "&absntEndDate=" + today + "&title=off&signatureUseYn=N&editorContent=" + MailSettingsTest.enc("<html></html>"));
	}

	@Test
	public void unreadMailRecalledButReadMailKept() throws Exception {
		String id = sendToUser2(MailSettingsTest.uid("Recall"));
		String rcvListId = q("SELECT RCVLISTID FROM T_MAIL_RCVLIST WHERE MAILID='" + id + "' AND RCVUSERID='" + user2 + "'");
		assertTrue(c.page("MailRcvListFacade", "listRcvConfirm", "mailId=" + id).contains(rcvListId));
		c.page("MailRcvListFacade", "recallMail", "transaction_yn=Y&mailId=" + id + "&selectedList=" + rcvListId + "%0B" + user2);
		assertEquals("Y", q("SELECT RECALLYN FROM T_MAIL_RCVLIST WHERE RCVLISTID='" + rcvListId + "'"));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND USERID='" + user2 + "'"));

		String read = sendToUser2(MailSettingsTest.uid("Read"));
		c2.page("MailFacade", "viewMail", "transaction_yn=Y&mailId=" + read + "&mailBoxId=INBOX");
		String readId = q("SELECT RCVLISTID FROM T_MAIL_RCVLIST WHERE MAILID='" + read + "' AND RCVUSERID='" + user2 + "'");
		assertTrue(q("SELECT READDATE FROM T_MAIL_RCVLIST WHERE RCVLISTID='" + readId + "'") != null);
		String svr = c.page("MailRcvListFacade", "recallMail", "transaction_yn=Y&mailId=" + read + "&selectedList=" + readId + "%0B" + user2);
		assertTrue(svr, svr.contains(user2));
		assertEquals("1", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + read + "' AND USERID='" + user2 + "'"));
	}

	@Test
	public void mailSharedWithAnotherUser() throws Exception {
		String title = MailSettingsTest.uid("Share");
		String id = MailFacadeTest.sendToSelfWith(c, title);
		String link = q("SELECT BOXLINKID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='INBOX'");
		c.page("MailShareFacade", "shareMail", "transaction_yn=Y&mailId=" + id + "&boxLinkId=" + link + "&TO=" + login2);
		assertEquals("Y", q("SELECT RCVSHARELINKYN FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND USERID='" + user2 + "'"));
		assertTrue(c.page("MailShareFacade", "listShareMail", "mailId=" + id).contains(user2));
		assertTrue(c2.page("MailFacade", "listMail", "srchMailBoxId=INBOX&mailBoxId=INBOX&menuGbn=BOX").contains(title));
	}

	@Test
	public void signatureAddedAsDefault() throws Exception {
		String title = MailSettingsTest.uid("Sign");
		c2.page("MailSignatureFacade", "addSignature", "transaction_yn=Y&formdata_bean=MailSignatureVO&title=" + title
				+ "&useYn=Y&defaultYn=Y&contentFileLists=&contentFileIdLists=&editorContent=" + MailSettingsTest.enc("<html><body>Regards</body></html>"));
		String id = q("SELECT SIGNATUREID FROM T_MAIL_SIGNATURE WHERE TITLE='" + title + "'");
		assertTrue("signature not stored", id != null);
		assertEquals(id, q("SELECT DEFAULTSIGNATUREID FROM T_MAIL_USERCONFIG WHERE USERID='" + user2 + "'"));
		assertTrue(c2.page("MailSignatureFacade", "listSignature", null).contains(title));
	}

	@Test
	public void unknownRecipientOrNoSmtpAccountStopsTheSend() throws Exception {
		String title = MailSettingsTest.uid("Nobody");
		String svr = c2.page("MailFacade", "sendMail", "transaction_yn=Y&TO=nosuchuser" + title + "&title=" + title
				+ "&editorContent=" + MailSettingsTest.enc("<html><body>x</body></html>") + "&encoding=UTF-8");
		assertTrue(svr, svr.contains("alert(") && svr.contains("nosuchuser"));
		String out = c2.page("MailFacade", "sendMail", "transaction_yn=Y&TO=friend@remote.test&title=" + title
				+ "&editorContent=" + MailSettingsTest.enc("<html><body>x</body></html>") + "&encoding=UTF-8");
		assertTrue(out, out.contains("SMTP"));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL WHERE TITLE='" + title + "'"));
	}

	@Test
	public void portletListsTheInboxAndCountsUnread() throws Exception {
		String title = MailSettingsTest.uid("Portlet");
		sendToUser2(title);
		mirito.framework.db.SQLData list = XClickTestServer.shared().inWebApp(
				() -> MailBrokerFactory.getBroker().getPortletMail(user2, "INBOX", "N", "ko", 5, 1, null, null));
		assertEquals(title, list.getString(0, "title"));
		int unread = XClickTestServer.shared().inWebApp(() -> MailBrokerFactory.getBroker().getPortletUnReadMailCnt(user2, "INBOX"));
		assertEquals(Integer.parseInt(q("SELECT COUNT(*) FROM T_MAIL_BOXLINK l JOIN T_MAIL_STATUS s ON s.MAILID=l.MAILID AND s.USERID=l.USERID"
				+ " WHERE l.USERID='" + user2 + "' AND l.MAILBOXID='INBOX' AND s.READYN='N'")), unread);
		assertTrue(unread >= 1);
	}

	@Test
	public void myAddressMembersAreChangedOnlyInTheUsersOwnGroup() throws Exception {
		String name = MailSettingsTest.uid("Grp");
		c.page("MailMyAddrFacade", "addMyAddr", "transaction_yn=Y&treeId=MYADDR1&depth=0&myAddrName=" + name);
		String id = q("SELECT MYADDRID FROM T_MAIL_MYADDR WHERE MYADDRNAME='" + name + "'");
		String member = MailSettingsTest.enc("{\"memberType\":\"EMAIL\",\"memberId\":\"pal@friend.example\",\"memberName\":\"Pal\"}");
		c.page("MailMyAddrFacade", "addMyAddrMember", "transaction_yn=Y&myAddrId=" + id + "&myAddrMemberData=" + member);
		c2.page("MailMyAddrFacade", "delMyAddrMember", "transaction_yn=Y&myAddrId=" + id + "&myAddrMemberData=" + member);
		c2.page("MailMyAddrFacade", "editMyAddrMember", "transaction_yn=Y&myAddrId=" + id + "&memberId=pal@friend.example&chgMemberId=foe@x.example");
		assertEquals("pal@friend.example", q("SELECT GROUP_CONCAT(MEMBERID) FROM T_MAIL_MYADDRMEMBER WHERE MYADDRID='" + id + "'"));
		c.page("MailMyAddrFacade", "delMyAddrMember", "transaction_yn=Y&myAddrId=" + id + "&myAddrMemberData=" + member);
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_MYADDRMEMBER WHERE MYADDRID='" + id + "'"));
	}

	@Test
	public void deletedUsersMailDataIsRemoved() throws Exception {
		String u3 = "ALMAILDEL" + MailSettingsTest.uid("").toUpperCase();
		inTx(() -> MailBrokerFactory.getBroker().initUserMailConfig(u3, 10));
		assertEquals("7", q("SELECT COUNT(*) FROM T_MAIL_MAILBOX WHERE USERID='" + u3 + "'"));
		inTx(() -> MailBrokerFactory.getBroker().delUserMailData(u3));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_MAILBOX WHERE USERID='" + u3 + "'"));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_USESIZE WHERE USERID='" + u3 + "'"));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_USERCONFIG WHERE USERID='" + u3 + "'"));
	}
}
