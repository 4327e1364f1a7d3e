package mirito.xclick.edms.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** Document boxes, preview, view, security, discard/restore and the read check. */
public class EDMSDocFacadeTest {

	private XClickTestServer.Client admin() throws Exception {
		return XClickTestServer.shared().login("xclick", "xclick");
	}

	@Test
	public void myBoxAndFolderListShowTheDocument() throws Exception {
		String docId = EdmsTestData.addDoc("문서-mybox", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		String mine = c.page("EDMSDocFacade", "listMyDoc", null);
		assertTrue(mine, mine.contains(docId) && mine.contains("문서-mybox"));
		String folder = c.page("EDMSDocFacade", "listGen", "curFolderId=FDCOM1");
		assertTrue(folder, folder.contains(docId));
	}

	@Test
	public void viewDocumentShowsItAndCountsTheRead() throws Exception {
		String docId = EdmsTestData.addDoc("문서-view", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		String res = c.page("EDMSDocFacade", "viewDoc", "docId=" + docId);
		assertTrue(res, res.contains("\"title\":\"문서-view\""));
		String main = c.page("EDMSDocFacade", "viewDocMain", "transaction_yn=Y&docId=" + docId + "&doclinkid=" + docId + "L");
		assertFalse(main, main.contains("Exception"));
		assertEquals("1", GateTestUsers.value("SELECT READCNT FROM T_EDMS_DOC WHERE DOCID = ?", docId));
	}

	@Test
	public void userWithoutRightsCannotOpenAClosedDocument() throws Exception {
		// the link does not inherit the folder's rights and the document grants none
		String docId = EdmsTestData.addDoc("문서-closed", "FDCOM1", "N");
		GateTestUsers.add("edmsreader", "열람자", "pw-edms1");
		XClickTestServer.Client other = XClickTestServer.shared().login("edmsreader", "pw-edms1");
		String res = other.page("EDMSDocFacade", "viewDocMain", "transaction_yn=Y&docId=" + docId + "&doclinkid=" + docId + "L");
		assertTrue(res, res.contains("Exception") && res.contains("문서를 조회할 권한이 없습니다"));
		assertEquals("0", GateTestUsers.value("SELECT READCNT FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		// a document that inherits the company folder's rights opens
		String open = EdmsTestData.addDoc("문서-open", "FDCOM1", "Y");
		res = other.page("EDMSDocFacade", "viewDocMain", "transaction_yn=Y&docId=" + open + "&doclinkid=" + open + "L");
		assertFalse(res, res.contains("Exception"));
		// the open document's link gives no rights on the closed one
		res = other.page("EDMSDocFacade", "viewDocMain", "docId=" + docId + "&doclinkid=" + open + "L");
		assertTrue(res, res.contains("문서를 조회할 권한이 없습니다"));
	}

	@Test
	public void myTrashAndMyDocMenusOpenOnlyTheUsersOwnDocument() throws Exception {
		String docId = EdmsTestData.addDoc("문서-notmine", "FDCOM1", "N");
		String userId = GateTestUsers.add("edmsmenu", "메뉴", "pw-edms6");
		XClickTestServer.Client other = XClickTestServer.shared().login("edmsmenu", "pw-edms6");
		for (String menu : new String[] {"MYTRASH", "MYGEN"}) {
			String res = other.page("EDMSDocFacade", "viewDocMain", "transaction_yn=Y&_menuGbn=" + menu + "&docId=" + docId + "&doclinkid=" + docId + "L");
			assertTrue(menu + ": " + res, res.contains("Exception") && res.contains("문서를 조회할 권한이 없습니다"));
		}
		String admin = other.page("EDMSDocFacade", "viewDocMain", "userMode=ADMIN&docId=" + docId);
		assertTrue("admin mode of a user who is no document manager: " + admin, admin.contains("문서를 조회할 권한이 없습니다"));
		// the same document, once registered by the user, opens from those menus
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "UPDATE T_EDMS_DOC SET USERID = ? WHERE DOCID = ?", userId, docId);
		}
		for (String menu : new String[] {"MYTRASH", "MYGEN"}) {
			String res = other.page("EDMSDocFacade", "viewDocMain", "_menuGbn=" + menu + "&docId=" + docId);
			assertFalse(menu + ": " + res, res.contains("Exception"));
		}
	}

	@Test
	public void discardToTrashAndRestore() throws Exception {
		String docId = EdmsTestData.addDoc("문서-trash", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		c.page("EDMSDocFacade", "delDoc", "transaction_yn=Y&status=CLOSE&docList=" + docId);
		assertEquals("CLOSE", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		assertEquals("CLOSE", GateTestUsers.value("SELECT WORKID FROM T_EDMS_DOCHISTORY WHERE DOCID = ?", docId));
		String trash = c.page("EDMSDocFacade", "listMyTrash", null);
		assertTrue(trash, trash.contains(docId));

		c.page("EDMSDocFacade", "restoreDoc", "transaction_yn=Y&enddate=2030-12-31&chkid="
				+ EdmsTestData.enc("{\"docid\":\"" + docId + "\",\"delfolderyn\":\"N\"}"));
		assertEquals("END", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOC WHERE DOCID = ?", docId));
	}

	/** a document of a deleted personal folder, restored into the personal box, counts its size once */
	@Test
	public void restoreFromADeletedPersonalFolderCountsTheSizeOnce() throws Exception {
		String folderId = "FDDEL" + Long.toHexString(System.nanoTime());
		String docId = EdmsTestData.addDoc("문서-restore-user", "FDUSER1", "Y");
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "INSERT INTO T_EDMS_FOLDER (FOLDERID, FOLDERTYPE, OWNERID, UPFOLDERID, TREEID, DOCCLASSID, UPAUTHUSEYN, DEPTH, SORTNO, SHAREYN, USEYN)"
					+ " VALUES (?, 'USER', ?, 'FDUSER1', ?, '*', 'Y', 3, 9, 'N', 'N')", folderId, EdmsTestData.ADMIN_ID, folderId);
			GateTestUsers.exec(con, "UPDATE T_EDMS_DOC SET REGFOLDERID = ?, STATUS = 'CLOSE', TOTFILESIZE = 1048576 WHERE DOCID = ?", folderId, docId);
		}
		double before = Double.parseDouble(GateTestUsers.value("SELECT USECAP FROM T_EDMS_USERCAP WHERE USERID = ?", EdmsTestData.ADMIN_ID));
		admin().page("EDMSDocFacade", "restoreDoc", "transaction_yn=Y&enddate=2030-12-31&tofolderid=FDUSER1&chkid="
				+ EdmsTestData.enc("{\"docid\":\"" + docId + "\",\"delfolderyn\":\"Y\"}"));
		assertEquals("FDUSER1", GateTestUsers.value("SELECT REGFOLDERID FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		double after = Double.parseDouble(GateTestUsers.value("SELECT USECAP FROM T_EDMS_USERCAP WHERE USERID = ?", EdmsTestData.ADMIN_ID));
		assertEquals(1.0, after - before, 0.001);
	}

	@Test
	public void grantingDocumentSecurityLetsTheUserOpenIt() throws Exception {
		String docId = EdmsTestData.addDoc("문서-grant", "FDCOM1", "N");
		String userId = GateTestUsers.add("edmsgrant", "수신자", "pw-edms5");
		XClickTestServer.Client other = XClickTestServer.shared().login("edmsgrant", "pw-edms5");
		String open = "transaction_yn=Y&docId=" + docId + "&doclinkid=" + docId + "L";
		assertTrue(other.page("EDMSDocFacade", "viewDocMain", open).contains("Exception"));
		admin().page("EDMSDocFacade", "editSecurity", "transaction_yn=Y&docId=" + docId + "&docLinkId=" + docId + "L&chkval="
				+ EdmsTestData.enc("{\"authId\":\"" + userId + "\",\"idType\":\"USER\",\"docAuthLvl\":\"D3\"}"));
		assertEquals("SECEDIT", GateTestUsers.value("SELECT WORKID FROM T_EDMS_DOCHISTORY WHERE DOCID = ?", docId));
		String res = other.page("EDMSDocFacade", "viewDocMain", open);
		assertFalse(res, res.contains("Exception"));
	}

	@Test
	public void previewShowsTheContentFromReadLevelOnly() throws Exception {
		String docId = EdmsTestData.addDoc("문서-preview", "FDCOM1", "Y");
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "UPDATE T_EDMS_DOC SET DESCRIPTION = '미리보기 본문' WHERE DOCID = ?", docId);
		}
		XClickTestServer.Client c = admin();
		assertTrue(c.page("EDMSDocFacade", "previewDocDataAjax", "authLvl=D3&docId=" + docId).contains("previewcontent=\"미리보기 본문\""));
		assertTrue(c.page("EDMSDocFacade", "previewDocDataAjax", "authLvl=D1&docId=" + docId).contains("previewcontent=\"\""));
	}

	@Test
	public void previewDoesNotTakeTheLevelTheRequestClaims() throws Exception {
		String docId = EdmsTestData.addDoc("문서-preview-closed", "FDCOM1", "N");
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "UPDATE T_EDMS_DOC SET DESCRIPTION = '닫힌 본문' WHERE DOCID = ?", docId);
		}
		GateTestUsers.add("edmspreview", "미리보기", "pw-edms7");
		XClickTestServer.Client other = XClickTestServer.shared().login("edmspreview", "pw-edms7");
		for (String command : new String[] {"previewDocDataAjax", "previewDocFileDataAjax"}) {
			String res = other.page("EDMSDocFacade", command, "authLvl=D9&docId=" + docId);
			assertTrue(command + ": " + res, res.contains("previewcontent=\"\"") && !res.contains("닫힌 본문"));
		}
	}

	@Test
	public void favouriteDocumentIsListed() throws Exception {
		String docId = EdmsTestData.addDoc("문서-favorite", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		c.ajax("EDMSDocFacade", "editDocFavoriteAjax", "transaction_yn=Y&mode=ADD&doclinkid=" + docId + "L&docList=" + docId);
		assertEquals("DOC", GateTestUsers.value("SELECT REFIDTYPE FROM T_EDMS_FAVORITE WHERE REFID = ?", docId));
		String res = c.page("EDMSDocFacade", "listFavorite", null);
		assertTrue(res, res.contains(docId));
		c.ajax("EDMSDocFacade", "editDocFavoriteAjax", "transaction_yn=Y&mode=DEL&docList=" + docId);
		assertEquals(null, GateTestUsers.value("SELECT REFIDTYPE FROM T_EDMS_FAVORITE WHERE REFID = ?", docId));
	}
}
