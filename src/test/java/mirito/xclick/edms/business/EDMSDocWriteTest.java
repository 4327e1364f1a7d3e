package mirito.xclick.edms.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** Writing a document. */
public class EDMSDocWriteTest {

	@Test
	public void writeFormShowsTheFolderAndItsClasses() throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String res = c.page("EDMSDocFacade", "writeDoc", "folderId=FDCOM1");
		assertTrue(res, res.contains("전사문서") && res.contains("DCCOM1"));
	}

	/** addDoc runs in the XA transaction of the server (the container's UserTransaction, the bpm data source). */
	@Test
	public void addDocRegistersDocumentLinkFileTagsAndHistory() throws Exception {
		XClickTestServer.shared();
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String path = EDMSFileFacadeTest.upload("write.txt", "written").split("\\|")[1];
		c.page("EDMSDocFacade", "addDoc", "transaction_yn=Y&formdata_bean=EDMSDocVO&folderId=FDCOM1&title=" + EdmsTestData.enc("문서-write")
				+ "&docSave=5Y&docClassId=DCCOM1&openYn=Y&writeGbn=NEW&tag=w1,w2&newFileLists=" + EdmsTestData.enc(path));
		String docId = GateTestUsers.value("SELECT DOCID FROM T_EDMS_DOC WHERE TITLE = '문서-write'");
		assertEquals("END", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		assertEquals("FDCOM1", GateTestUsers.value("SELECT FOLDERID FROM T_EDMS_DOCLINK WHERE DOCID = ?", docId));
		assertEquals("write.txt", GateTestUsers.value("SELECT FILENAME FROM T_EDMS_DOCFILE WHERE DOCID = ?", docId));
		assertEquals("2", GateTestUsers.value("SELECT COUNT(*) FROM T_EDMS_DOCTAG WHERE DOCID = ?", docId));
		assertEquals("ADD", GateTestUsers.value("SELECT WORKID FROM T_EDMS_DOCHISTORY WHERE DOCID = ?", docId));
	}

	@Test
	public void editDocChangesTitleAndFiles() throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String path = EDMSFileFacadeTest.upload("edit1.txt", "first").split("\\|")[1];
		c.page("EDMSDocFacade", "addDoc", "transaction_yn=Y&formdata_bean=EDMSDocVO&folderId=FDCOM1&title=" + EdmsTestData.enc("문서-edit1")
				+ "&docSave=5Y&docClassId=DCCOM1&openYn=Y&writeGbn=NEW&newFileLists=" + EdmsTestData.enc(path));
		String docId = GateTestUsers.value("SELECT DOCID FROM T_EDMS_DOC WHERE TITLE = '문서-edit1'");
		String linkId = GateTestUsers.value("SELECT DOCLINKID FROM T_EDMS_DOCLINK WHERE DOCID = ?", docId);
		String path2 = EDMSFileFacadeTest.upload("edit2.txt", "second").split("\\|")[1];
		String res = c.page("EDMSDocFacade", "editDoc", "transaction_yn=Y&formdata_bean=EDMSDocVO&docId=" + docId + "&doclinkid=" + linkId
				+ "&folderId=FDCOM1&title=" + EdmsTestData.enc("문서-edit2") + "&docSave=5Y&docClassId=DCCOM1&openYn=Y&writeGbn=NEW&newFileLists=" + EdmsTestData.enc(path2));
		assertEquals(res, "문서-edit2", GateTestUsers.value("SELECT TITLE FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		assertEquals("1", GateTestUsers.value("SELECT COUNT(*) FROM T_EDMS_DOCFILE WHERE DOCID = ? AND FILENAME = 'edit2.txt'", docId));
	}

	/** a personal box of 4096 MB (more than an int of bytes) takes a small document */
	@Test
	public void personalBoxOverTwoGigabytesTakesADocument() throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String cap = GateTestUsers.value("SELECT TOTCAP FROM T_EDMS_USERCAP WHERE USERID = ?", EdmsTestData.ADMIN_ID);
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "UPDATE T_EDMS_USERCAP SET TOTCAP = 4096 WHERE USERID = ?", EdmsTestData.ADMIN_ID);
		}
		try {
			String path = EDMSFileFacadeTest.upload("quota.txt", "fits").split("\\|")[1];
			c.page("EDMSDocFacade", "addDoc", "transaction_yn=Y&formdata_bean=EDMSDocVO&folderId=FDUSER1&title=" + EdmsTestData.enc("문서-quota")
					+ "&docSave=5Y&docClassId=DCCOM1&openYn=Y&writeGbn=NEW&newFileLists=" + EdmsTestData.enc(path));
			assertEquals("FDUSER1", GateTestUsers.value("SELECT REGFOLDERID FROM T_EDMS_DOC WHERE TITLE = '문서-quota'"));
		} finally {
			try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
				GateTestUsers.exec(con, "UPDATE T_EDMS_USERCAP SET TOTCAP = ? WHERE USERID = ?", cap, EdmsTestData.ADMIN_ID);
			}
		}
	}

	/** a folder's subscriber with the alarm on gets a mail after the document's commit (EDMSFavoriteAlarmWorker) */
	@Test
	public void favouriteFolderSubscriberIsMailedAfterCommit() throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String res = c.ajax("EDMSFolderFacade", "addFolder", "transaction_yn=Y&folderId=FDCOM1&folderType=COMPANY&ownerComId=COM1&depth=2"
				+ "&_resTableName=t_edms_resource&_tableId=t_edms_folder&_defaultLocale=ko&_name_ko=" + EdmsTestData.enc("폴더-alarm"));
		String folderId = res.replaceAll(".*\"folderId\":\"([^\"]+)\".*", "$1");
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "INSERT INTO T_EDMS_FAVORITE (USERID, REFID, REFIDTYPE, ALARMYN, ALARMTYPE) VALUES (?, ?, 'FOLDER', 'Y', 'EMAIL')",
					EdmsTestData.ADMIN_ID, folderId);
		}
		c.page("EDMSDocFacade", "addDoc", "transaction_yn=Y&formdata_bean=EDMSDocVO&folderId=" + folderId + "&title=" + EdmsTestData.enc("문서-alarm")
				+ "&docSave=5Y&docClassId=DCCOM1&openYn=Y&writeGbn=NEW");
		String mailId = null;
		for (int i = 0; i < 60 && mailId == null; i++, Thread.sleep(250))
			mailId = GateTestUsers.value("SELECT MAILID FROM T_MAIL WHERE TITLE = '[즐겨찾기 폴더 알림] 문서-alarm'");
		assertTrue("no alert mail", mailId != null);
	}
}
