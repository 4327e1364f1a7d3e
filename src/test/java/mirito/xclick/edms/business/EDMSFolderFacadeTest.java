package mirito.xclick.edms.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** Folder trees, folder CRUD, security, favourites, admin trees and moves. */
public class EDMSFolderFacadeTest {

	private XClickTestServer.Client admin() throws Exception {
		return XClickTestServer.shared().login("xclick", "xclick");
	}

	private String addFolder(XClickTestServer.Client c, String name) throws Exception {
		return addFolder(c, "FDCOM1", name);
	}

	private String addFolder(XClickTestServer.Client c, String parent, String name) throws Exception {
		String res = c.ajax("EDMSFolderFacade", "addFolder", "transaction_yn=Y&folderId=" + parent + "&folderType=COMPANY&ownerComId=COM1&depth=2"
				+ "&_resTableName=t_edms_resource&_tableId=t_edms_folder&_defaultLocale=ko&_name_ko=" + EdmsTestData.enc(name));
		assertTrue(res, res.startsWith("{\"folderId\":\"FD"));
		return res.replaceAll(".*\"folderId\":\"([^\"]+)\".*", "$1");
	}

	@Test
	public void treeShowsTheRootBoxesAndTheCompanyFolder() throws Exception {
		String res = admin().page("EDMSFolderFacade", "treeFolderDynamic", "foldertype=COMPANY&folderId=FDCOM1");
		assertTrue(res, res.contains("\"id\":\"COMPANY\""));
		assertTrue(res, res.contains("\"id\":\"FDCOM1\"") && res.contains("전사문서"));
	}

	@Test
	public void addViewRenameDeleteFolder() throws Exception {
		XClickTestServer.Client c = admin();
		String folderId = addFolder(c, "폴더-crud");
		// under the company folder, inheriting its security
		assertTrue(GateTestUsers.value("SELECT TREEID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", folderId).startsWith("COMPANY_00001_"));
		assertEquals("SECCOM1", GateTestUsers.value("SELECT SECURITYID FROM T_EDMS_FOLDERSECURITY WHERE FOLDERID = ? AND UPAUTHYN = 'Y'", folderId));
		assertEquals("ADD", GateTestUsers.value("SELECT WORKID FROM T_EDMS_FOLDERHISTORY WHERE FOLDERID = ?", folderId));

		String view = c.page("EDMSFolderFacade", "viewFolder", "folderId=" + folderId);
		assertTrue(view, view.contains("폴더-crud"));

		c.ajax("EDMSFolderFacade", "editFolderNameAjax", "transaction_yn=Y&_refId=" + folderId
				+ "&_resTableName=t_edms_resource&_tableId=t_edms_folder&_defaultLocale=ko&_name_ko=" + EdmsTestData.enc("폴더-renamed"));
		assertEquals("폴더-renamed", GateTestUsers.value("SELECT NAME FROM T_EDMS_RESOURCE WHERE REFID = ? AND LOCALE = 'ko'", folderId));

		c.page("EDMSFolderFacade", "delFolder", "transaction_yn=Y&folderId=" + folderId);
		assertNull(GateTestUsers.value("SELECT FOLDERID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", folderId));
	}

	@Test
	public void folderHoldingDocumentsIsNotDeleted() throws Exception {
		XClickTestServer.Client c = admin();
		String folderId = addFolder(c, "폴더-doc");
		EdmsTestData.addDoc("문서-in-folder", folderId, "Y");
		String res = c.page("EDMSFolderFacade", "delFolder", "transaction_yn=Y&folderId=" + folderId);
		assertTrue(res, res.contains("Exception"));
		assertNotNull(GateTestUsers.value("SELECT FOLDERID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", folderId));
	}

	@Test
	public void favouriteFolderAddAndRemove() throws Exception {
		XClickTestServer.Client c = admin();
		String folderId = addFolder(c, "폴더-fav");
		c.ajax("EDMSFolderFacade", "editFolderFavoriteAjax", "transaction_yn=Y&mode=ADD&folderId=" + folderId);
		assertEquals("FOLDER", GateTestUsers.value("SELECT REFIDTYPE FROM T_EDMS_FAVORITE WHERE REFID = ?", folderId));
		c.ajax("EDMSFolderFacade", "editFolderFavoriteAjax", "transaction_yn=Y&mode=DEL&folderId=" + folderId);
		assertNull(GateTestUsers.value("SELECT REFIDTYPE FROM T_EDMS_FAVORITE WHERE REFID = ?", folderId));
	}

	@Test
	public void folderSecurityReachesInheritingSubFolders() throws Exception {
		XClickTestServer.Client c = admin();
		String parent = addFolder(c, "폴더-sec");
		String child = addFolder(c, parent, "폴더-sec-sub");
		c.page("EDMSFolderFacade", "editSecurity", "transaction_yn=Y&folderId=" + parent + "&upFolderId=FDCOM1&chkval="
				+ EdmsTestData.enc("{\"authId\":\"DEPT1\",\"idType\":\"DEPT\",\"subIncludeYn\":\"Y\",\"folderAuthLvl\":\"F4\",\"docAuthLvl\":\"D4\"}"));
		String secId = GateTestUsers.value("SELECT fs.SECURITYID FROM T_EDMS_FOLDERSECURITY fs JOIN T_EDMS_SECURITY s ON s.SECURITYID = fs.SECURITYID"
				+ " WHERE fs.FOLDERID = ? AND s.AUTHUNION = 'TDEPT1Y' AND s.FOLDERAUTHLVL = 'F4'", parent);
		assertNotNull(secId);
		assertEquals("Y", GateTestUsers.value("SELECT UPAUTHYN FROM T_EDMS_FOLDERSECURITY WHERE FOLDERID = ? AND SECURITYID = ?", child, secId));
		assertEquals("SECEDIT", GateTestUsers.value("SELECT MAX(WORKID) FROM T_EDMS_FOLDERHISTORY WHERE FOLDERID = ? AND WORKID = 'SECEDIT'", parent));
	}

	@Test
	public void adminMovesAFolderWithItsSubFolders() throws Exception {
		XClickTestServer.Client c = admin();
		String a = addFolder(c, "폴더-move-a");
		String a1 = addFolder(c, a, "폴더-move-a1");
		String b = addFolder(c, "폴더-move-b");
		c.page("EDMSAdminFacade", "moveFolder", "transaction_yn=Y&folderId=" + a + "&toFolderId=" + b);
		assertEquals(b, GateTestUsers.value("SELECT UPFOLDERID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", a));
		String bTree = GateTestUsers.value("SELECT TREEID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", b);
		String aTree = GateTestUsers.value("SELECT TREEID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", a);
		assertTrue(aTree, aTree.startsWith(bTree + "_"));
		assertTrue(GateTestUsers.value("SELECT TREEID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", a1).startsWith(aTree + "_"));
		assertEquals("MOVE", GateTestUsers.value("SELECT MAX(WORKID) FROM T_EDMS_FOLDERHISTORY WHERE FOLDERID = ? AND WORKID = 'MOVE'", a));
	}

	@Test
	public void adminTreesShowDepartmentAndCompanyFolders() throws Exception {
		XClickTestServer.Client c = admin();
		String dept = c.page("EDMSAdminFacade", "treeDeptFolderDynamic", "folderId=FDDEPT1");
		assertTrue(dept, dept.contains("\"id\":\"DEPT1\"") && dept.contains("\"id\":\"FDDEPT1\"") && dept.contains("부서문서"));
		String com = c.page("EDMSAdminFacade", "treeComFolderSub", "folderId=COMPANY");
		assertTrue(com, com.contains("\"id\":\"FDCOM1\""));
	}

	@Test
	public void adminFullTreesOfCompanyAndDepartmentFolders() throws Exception {
		XClickTestServer.Client c = admin();
		String com = c.page("EDMSAdminFacade", "treeComFolder", null);
		assertTrue(com, com.contains("\"id\":\"COMPANY\"") && com.contains("\"id\":\"FDCOM1\""));
		String dept = c.page("EDMSAdminFacade", "treeDeptFolder", null);
		assertTrue(dept, dept.contains("\"treeId\":\"_DEPT\"") && dept.contains("\"id\":\"FDDEPT1\""));
	}
}
