package mirito.xclick.gw.mail.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mail jobs (list and search, read, write and send with internal delivery, organise),
 * as the mail screens call MailFacade.
 */
public class MailFacadeTest {

	static final String ADMIN = MailSettingsTest.ADMIN;
	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	/** sends a mail to the admin himself; returns its id once it is in the inbox */
	static String sendToSelf(String title) throws Exception {
		return sendToSelfWith(c, title);
	}

	static String sendToSelfWith(XClickTestServer.Client c, String title) throws Exception {
		String svr = c.page("MailFacade", "sendMail", "transaction_yn=Y&TO=xclick&title=" + MailSettingsTest.enc(title)
				+ "&editorContent=" + MailSettingsTest.enc("<html><body>Body of " + title + "</body></html>") + "&outBoxSaveYn=Y&encoding=UTF-8");
		String id = MailSettingsTest.one("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		assertTrue(svr, id != null);
		for (int i = 0; i < 100 && !"1".equals(MailSettingsTest.one("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id
				+ "' AND MAILBOXID='INBOX'")); i++)
			Thread.sleep(100);
		return id;
	}

	@Test
	public void mailSentToAUserArrivesInTheInboxAndIsListedAndRead() throws Exception {
		String title = MailSettingsTest.uid("Hello");
		String id = sendToSelf(title);
		assertEquals("1", MailSettingsTest.one("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='OUTBOX'"));
		assertEquals("1", MailSettingsTest.one("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='INBOX'"));
		String list = c.page("MailFacade", "listMail", "srchMailBoxId=INBOX&mailBoxId=INBOX&menuGbn=BOX");
		assertTrue(list, list.contains(title));
		String view = c.page("MailFacade", "viewMail", "mailId=" + id + "&mailBoxId=INBOX");
		assertTrue(view, view.contains("Body of " + title));
	}

	static String q(String sql) throws Exception {
		return MailSettingsTest.one(sql);
	}

	static String pick(String id, String box) throws Exception {
		return MailSettingsTest.enc("{\"mailId\":\"" + id + "\",\"mailBoxId\":\"" + box + "\",\"boxlinkid\":\""
				+ q("SELECT BOXLINKID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='" + box + "'") + "\"}");
	}

	@Test
	public void mailMovedToAFolderThenTrashThenDeleted() throws Exception {
		String id = sendToSelf(MailSettingsTest.uid("Move"));
		String box = MailSettingsTest.addBox(c, MailSettingsTest.uid("Keep"));
		c.page("MailFacade", "moveMail", "transaction_yn=Y&actionMode=MOVE&selMode=SELECT&srchMailBoxId=INBOX&moveMailBoxId=" + box
				+ "&chkMailList=" + pick(id, "INBOX"));
		assertEquals(box, q("SELECT MAILBOXID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND INOUTTYPE='IN'"));
		assertEquals("1", q("SELECT TOTCNT FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + box + "'"));
		c.page("MailFacade", "trashMoveMail", "transaction_yn=Y&selMode=SELECT&srchMailBoxId=" + box + "&chkMailList=" + pick(id, box));
		assertEquals("TRASHBOX", q("SELECT MAILBOXID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND INOUTTYPE='IN'"));
		String ajax = c.ajax("MailFacade", "delMultiMail", "transaction_yn=Y&selMode=SELECT&srchMailBoxId=TRASHBOX&chkMailList="
				+ pick(id, "TRASHBOX"));
		assertTrue(ajax, ajax.contains("success"));
		assertEquals("0", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND INOUTTYPE='IN'"));
		assertEquals("0", q("SELECT TOTCNT FROM T_MAIL_MAILBOX WHERE MAILBOXID='" + box + "'"));
	}

	@Test
	public void allMailsOfABoxCopiedStayInTheBox() throws Exception {
		String id = sendToSelf(MailSettingsTest.uid("CopyAll"));
		String box = MailSettingsTest.addBox(c, MailSettingsTest.uid("Copy"));
		c.page("MailFacade", "moveMail", "transaction_yn=Y&actionMode=COPY&selMode=ALL&srchMailBoxId=INBOX&moveMailBoxId=" + box
				+ "&chkMailList=" + pick(id, "INBOX"));
		assertEquals("1", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='INBOX'"));
		assertEquals("1", q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "' AND MAILBOXID='" + box + "'"));
	}

	@Test
	public void readAndImportantFlags() throws Exception {
		String id = sendToSelf(MailSettingsTest.uid("Flag"));
		c.ajax("MailFacade", "editMultiMailReadYnAjax", "transaction_yn=Y&readYn=N&srchMailBoxId=INBOX&readYn_" + id + "=Y&chkMailList="
				+ pick(id, "INBOX"));
		assertEquals("N", q("SELECT READYN FROM T_MAIL_STATUS WHERE MAILID='" + id + "'"));
		c.ajax("MailFacade", "editImptMailYnAjax", "transaction_yn=Y&mailId=" + id + "&imptYn=Y&mailBoxId=INBOX");
		assertEquals("Y", q("SELECT IMPTYN FROM T_MAIL_STATUS WHERE MAILID='" + id + "'"));
	}

	@Test
	public void searchFindsTheMailByTitle() throws Exception {
		String title = MailSettingsTest.uid("Findme");
		sendToSelf(title);
		String svr = c.page("MailFacade", "listSearchMail", "srchKeyword=" + title);
		assertTrue(svr, svr.contains(title));
	}

	@Test
	public void useCapRecountedAndReceiptsListed() throws Exception {
		String id = sendToSelf(MailSettingsTest.uid("Cap"));
		String svr = c.page("MailFacade", "viewMailUseCap", "setUserMailCnt=Y");
		assertTrue(svr, svr.contains("totcap=\"1024.0\""));
		assertEquals(q("SELECT COUNT(*) FROM T_MAIL_BOXLINK WHERE USERID='" + ADMIN + "' AND MAILBOXID='INBOX' AND OVERCAPYN='N'"),
				q("SELECT TOTCNT FROM T_MAIL_MAILBOX WHERE USERID='" + ADMIN + "' AND MAILBOXID='INBOX'"));
		String rcv = c.page("MailRcvListFacade", "listRcvConfirm", "mailId=" + id);
		assertTrue(rcv, rcv.contains(ADMIN));
	}

	@Test
	public void oneMailBackedUpAsEml() throws Exception {
		String id = sendToSelf(MailSettingsTest.uid("Bak"));
		String svr = c.page("MailFacade", "pcSaveMail", "backupTarget=ONE&mailId=" + id + "&mailBoxId=INBOX");
		assertTrue(svr, svr.contains(".eml") && svr.contains("MailBackup"));
	}

	@Test
	public void draftSavedInTheDraftBox() throws Exception {
		String title = MailSettingsTest.uid("Draft");
		c.page("MailFacade", "saveTempMail", "transaction_yn=Y&TO=" + MailSettingsTest.enc("관리자<xclick>") + "&title=" + title
				+ "&editorContent=" + MailSettingsTest.enc("<html><body>draft</body></html>") + "&encoding=UTF-8");
		String id = q("SELECT MAILID FROM T_MAIL WHERE TITLE='" + title + "'");
		assertTrue("draft not stored", id != null);
		assertEquals("TEMPBOX", q("SELECT MAILBOXID FROM T_MAIL_BOXLINK WHERE MAILID='" + id + "'"));
		assertTrue(c.page("MailFacade", "listMail", "srchMailBoxId=TEMPBOX&mailBoxId=TEMPBOX&menuGbn=BOX").contains(title));
	}

	@Test
	public void homeSectionsFolderTreeAndAddressCompletion() throws Exception {
		String title = MailSettingsTest.uid("Home");
		sendToSelf(title);
		String home = c.page("MailFacade", "listRcvSctnMail", null);
		assertTrue(home, home.contains("sctnvos=") && !home.contains("Exception"));
		String part = c.page("MailFacade", "listRcvSctnPartMail", "mailsctnopt=INBOX&mailboxid=INBOX");
		assertTrue(part, part.contains(title));
		String tree = c.page("MailFacade", "listMailBoxTreeData", "myBoxOnly=N");
		assertTrue(tree, tree.contains("treedatalist=[") && tree.contains("TreeData@"));
		// the admin's name completes to his user entry
		String addr = c.ajax("MailFacade", "listSimpleAddrAjax", "keyword=" + MailSettingsTest.enc("관리자"));
		assertTrue(addr, java.util.regex.Pattern.compile("\\{\"val\":\"관리자<" + ADMIN + ">\",\"name\":\"[^\"]*\",\"icon\":\"org_user.png\",\"srchTxt\":\"관리자\"}")
				.matcher(addr).find());
	}

	@Test
	public void outlookAddInListsBoxesAndMails() throws Exception {
		String title = MailSettingsTest.uid("Olk");
		String id = sendToSelf(title);
		java.util.List<mirito.xclick.gw.common.vo.TreeVO> boxes = XClickTestServer.shared()
				.inWebApp(() -> mirito.xclick.gw.mail.broker.MailBrokerFactory.getBroker().getMailBoxList(ADMIN, "ko"));
		boolean inbox = false;
		for (mirito.xclick.gw.common.vo.TreeVO b : boxes)
			inbox |= "INBOX".equals(b.getId());
		assertTrue(inbox);
		mirito.xclick.gw.mail.vo.GWMailVO[] mails = XClickTestServer.shared().inWebApp(
				() -> mirito.xclick.gw.mail.broker.MailBrokerFactory.getBroker().getGWMailList(ADMIN, "ko", "INBOX", "N", "Y", "", ""));
		boolean found = false;
		for (mirito.xclick.gw.mail.vo.GWMailVO m : mails)
			found |= id.equals(m.getMailId());
		assertTrue(found);
		mirito.xclick.gw.mail.vo.MailVO mail = XClickTestServer.shared()
				.inWebApp(() -> mirito.xclick.gw.mail.broker.MailBrokerFactory.getBroker().getGWMail(ADMIN, "ko", id, "INBOX"));
		assertEquals(title, mail.getTitle());
	}

	/** a winmail.dat with no body and no attachments: signature, key, the message's MAPI properties (none) */
	static byte[] emptyTnef() {
		return java.nio.ByteBuffer.allocate(21).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(0x223E9F78).putShort((short) 1)
				.put((byte) 1).putInt(0x00069003).putInt(4).putInt(0).putShort((short) 0).array();
	}

	/** viewNtefFileList opens a winmail.dat of the mail volume, not one outside the volume folders */
	@Test
	public void tnefListingOpensOnlyFilesOfTheMailVolume() throws Exception {
		String volume = q("SELECT VOLUMEPATH FROM T_FILE_VOLUME WHERE VOLUMEID='VOL_MAIL_FILE'");
		String name = "/" + MailSettingsTest.uid("tnef") + "/winmail.dat";
		java.io.File inVolume = new java.io.File(volume + name);
		inVolume.getParentFile().mkdirs();
		java.nio.file.Files.write(inVolume.toPath(), emptyTnef());
		java.io.File outside = java.io.File.createTempFile("winmail", ".dat");
		java.nio.file.Files.write(outside.toPath(), emptyTnef());
		try {
			String svr = c.page("MailFacade", "viewNtefFileList", "volumePath=" + MailSettingsTest.enc(volume) + "&filePath="
					+ MailSettingsTest.enc(name));
			assertTrue(svr, svr.contains("tneffilelist=[]"));
			svr = c.page("MailFacade", "viewNtefFileList", "volumePath=" + MailSettingsTest.enc(outside.getParent()) + "&filePath="
					+ MailSettingsTest.enc("/" + outside.getName()));
			assertTrue(svr, !svr.contains("tneffilelist"));
		} finally {
			inVolume.delete();
			inVolume.getParentFile().delete();
			outside.delete();
		}
	}

	/** writeMail from the approval (writeMailGbn XCLICK) takes its body file from the temp folder, not from outside it */
	@Test
	public void approvalMailBodyIsReadOnlyFromTheTempFolder() throws Exception {
		String tempDir = XClickTestServer.shared().inWebApp(() -> mirito.framework.config.ConstantsManager.getTempDir());
		java.io.File inTemp = new java.io.File(tempDir, MailSettingsTest.uid("appr") + ".html");
		inTemp.getParentFile().mkdirs();
		java.nio.file.Files.write(inTemp.toPath(), "approved body".getBytes("UTF-8"));
		java.io.File outside = java.io.File.createTempFile("appr", ".html");
		java.nio.file.Files.write(outside.toPath(), "outside body".getBytes("UTF-8"));
		try {
			for (java.io.File f : new java.io.File[] { inTemp, outside }) {
				String option = "{\"addContent\":\"opinion\",\"contentPath\":\"" + f.getPath() + "\",\"contentFileId\":\"\","
						+ "\"to\":\"\",\"title\":\"approval\",\"refId\":\"\"}";
				String svr = c.page("MailFacade", "writeMail", "writeMailGbn=XCLICK&mailOption=" + MailSettingsTest.enc(option));
				assertTrue(svr, svr.contains("opinion") && svr.contains("approved body") == (f == inTemp) && !svr.contains("outside body"));
			}
		} finally {
			inTemp.delete();
			outside.delete();
		}
	}
}
