package mirito.xclick.edms.hessian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caucho.hessian.client.HessianProxyFactory;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.edms.business.EdmsTestData;
import mirito.xclick.edms.ifapi.DocViewOutput;
import mirito.xclick.edms.ifapi.EdmsClient;
import mirito.xclick.edms.ifapi.EdmsClientFactory;
import mirito.xclick.edms.ifapi.FolderOutput;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** The explorer's Hessian API and the external API. */
public class XClickEdmsServiceTest {

	@Test
	public void explorerCreatesAndDeletesAFolder() throws Exception {
		XClickEdmsAPI api = (XClickEdmsAPI) new HessianProxyFactory().create(XClickEdmsAPI.class, XClickTestServer.shared().url("/XClickEdmsService"));
		String user = api.login("xclick", "xclick", "ko");
		assertTrue(user, user.contains(EdmsTestData.ADMIN_ID));
		String folderId = api.saveFolder(user, "{\"mode\":\"NEW\",\"folderId\":\"FDCOM1\",\"folderType\":\"COMPANY\",\"ownerId\":\"COM1\","
				+ "\"ownerComId\":\"COM1\",\"docClassId\":\"*\",\"useyn\":\"Y\",\"localeData\":{\"_name_ko\":\"탐색기-폴더\"},\"folderDocClass\":[]}");
		assertTrue(api.chkFolder(folderId));
		assertEquals("탐색기-폴더", GateTestUsers.value("SELECT NAME FROM T_EDMS_RESOURCE WHERE REFID = ? AND LOCALE = 'ko'", folderId));
		assertEquals("1024", api.getUserCap(EdmsTestData.ADMIN_ID)[0]);
		api.delFolder(user, folderId);
		assertFalse(api.chkFolder(folderId));
	}

	@Test
	public void externalApiViewsADocumentAndChecksFolderRights() throws Exception {
		String docId = EdmsTestData.addDoc("문서-api", "FDCOM1", "Y");
		EdmsClient client = EdmsClientFactory.getEdmsClient(XClickTestServer.shared().url("/EdmsApiService"));
		DocViewOutput view = client.viewDoc("xclick", docId, null, null);
		assertEquals(view.getResultMessage(), 1, view.getResultCode());
		assertEquals("문서-api", view.getDoc().getTitle());
		// the company folder only lets its users register (F3): creating a sub folder needs F4
		java.util.Map<String, String> names = new java.util.HashMap<String, String>();
		names.put("ko", "api-folder");
		FolderOutput out = client.addFolder("xclick", "FDCOM1", names, new java.util.HashMap<String, String>(), "*", "COM1", null, null);
		assertEquals(0, out.getResultCode());
		assertTrue(out.getResultMessage(), out.getResultMessage().contains("No permission"));
		// the folders under the company folder the user may see
		String sub = XClickTestServer.shared().login("xclick", "xclick").ajax("EDMSFolderFacade", "addFolder", "transaction_yn=Y&folderId=FDCOM1"
				+ "&folderType=COMPANY&ownerComId=COM1&depth=2&_resTableName=t_edms_resource&_tableId=t_edms_folder&_defaultLocale=ko&_name_ko=api-list");
		String subId = sub.replaceAll(".*\"folderId\":\"([^\"]+)\".*", "$1");
		mirito.xclick.edms.ifapi.FolderListOutput list = client.listFolder("xclick", "N", "FDCOM1", "ko", "View", null, null);
		assertEquals(list.getResultMessage(), 1, list.getResultCode());
		boolean found = false;
		for (Object f : list.getFolderList())
			found |= subId.equals(((mirito.xclick.edms.ifapi.Folder) f).getFolderId());
		assertTrue(subId, found);
	}

	@Test
	public void externalApiAddsAFolderOfACompanyUnderTheCompanyRoot() throws Exception {
		String userId = GateTestUsers.add("edmsroot", "문서관리자", "edmsroot");
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "INSERT INTO T_ACL_ROLEUSER (ROLEID, AUTHIDCOMID, AUTHIDTYPE, AUTHID, SUBINCLUDEYN) VALUES ('EDMSADMIN', 'COM1', 'USER', ?, 'N')", userId);
		}
		java.util.Map<String, String> names = new java.util.HashMap<String, String>();
		names.put("ko", "api-root");
		FolderOutput out = EdmsClientFactory.getEdmsClient(XClickTestServer.shared().url("/EdmsApiService"))
				.addFolder("edmsroot", "COMPANY", names, new java.util.HashMap<String, String>(), "DCCOM1", "COM1", null, null);
		assertEquals(out.getResultMessage(), 1, out.getResultCode());
		assertEquals("COMPANY", GateTestUsers.value("SELECT UPFOLDERID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", out.getFolderId()));
	}

	@Test
	public void explorerListsTreesAndDocuments() throws Exception {
		XClickEdmsAPI api = (XClickEdmsAPI) new HessianProxyFactory().create(XClickEdmsAPI.class, XClickTestServer.shared().url("/XClickEdmsService"));
		String user = api.login("xclick", "xclick", "ko");
		EdmsTestData.addDoc("문서-explorer", "FDCOM1", "Y");
		String roots = api.listRootTree(user);
		assertTrue(roots, roots.contains("<id>COMPANY</id>") && roots.contains("<id>" + EdmsTestData.ADMIN_ID + "</id>"));
		// the roots' folder-create right: the admin is no EDMS admin, so F2 in the company box
		assertTrue(roots, roots.contains("COMPANY&quot;,&quot;ownerid&quot;:&quot;COM1&quot;,&quot;maxauth&quot;:&quot;F2&quot;"));
		String sub = api.listSubTree(user, "COMPANY", "COMPANY", "COMPANY", "", null, "F1");
		assertTrue(sub, sub.contains("<id>FDCOM1</id>"));
		assertTrue(api.listGenDoc(user, "FDCOM1", 1, 100, null, false).contains("문서-explorer"));
		assertTrue(api.listMyDoc(user, 1, 100, null, false, null, null).contains("문서-explorer"));
	}
}
