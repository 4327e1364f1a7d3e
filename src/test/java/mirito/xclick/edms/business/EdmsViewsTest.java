package mirito.xclick.edms.business;

import static mirito.xclick.gw.common.business.CommonViewsTest.mailBody;
import static mirito.xclick.gw.common.business.CommonViewsTest.msg;
import static mirito.xclick.gw.common.business.CommonViewsTest.rendersItsData;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;

import org.junit.BeforeClass;
import org.junit.Test;

/** The EDMS pages: the favourite folder alert mail's body, the document, folder, search and admin pages. */
public class EdmsViewsTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	@Test
	public void favouriteAlertMailsBodyIsTheRenderedPage() throws Exception {
		String res = c.ajax("EDMSFolderFacade", "addFolder", "transaction_yn=Y&folderId=FDCOM1&folderType=COMPANY&ownerComId=COM1&depth=2"
				+ "&_resTableName=t_edms_resource&_tableId=t_edms_folder&_defaultLocale=ko&_name_ko=" + EdmsTestData.enc("폴더-mailpop"));
		String folderId = res.replaceAll(".*\"folderId\":\"([^\"]+)\".*", "$1");
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "INSERT INTO T_EDMS_FAVORITE (USERID, REFID, REFIDTYPE, ALARMYN, ALARMTYPE) VALUES (?, ?, 'FOLDER', 'Y', 'EMAIL')",
					EdmsTestData.ADMIN_ID, folderId);
		}
		String title = "문서-mailpop-" + System.currentTimeMillis();
		c.page("EDMSDocFacade", "addDoc", "transaction_yn=Y&formdata_bean=EDMSDocVO&folderId=" + folderId + "&title=" + EdmsTestData.enc(title)
				+ "&description=" + EdmsTestData.enc("about <it>") + "&docSave=5Y&docClassId=DCCOM1&openYn=Y&writeGbn=NEW");
		String docId = GateTestUsers.value("SELECT DOCID FROM T_EDMS_DOC WHERE TITLE = ?", title);
		String body = mailBody(c, msg("EDMS-000256") + " " + title, title);
		assertNotNull("no alert mail", body);
		assertTrue(body, body.contains("<th>" + msg("COMMON-000108") + "</th><td>" + title + "</td>"));
		assertTrue(body, body.contains("<th>" + msg("SYS-000127") + "</th><td>about &lt;it&gt;</td>"));
		assertTrue(body, body.contains("<th>" + msg("EDMS-000601") + "</th><td>관리자 "));
		assertTrue(body, body.contains("command=viewDocMain&amp;nextpage=/edms/edmsView.jsp&amp;docId=" + docId + "&amp;docLinkId="
				+ GateTestUsers.value("SELECT DOCLINKID FROM T_EDMS_DOCLINK WHERE DOCID = ?", docId) + "\">" + msg("EDMS-000603") + "</a>"));
	}

	@Test
	public void documentAndFolderPagesShowTheirCommandsDataOrTheError() throws Exception {
		String docId = EdmsTestData.addDoc("문서-viewpage", "FDCOM1", "Y");
		assertTrue(rendersItsData(c, "EDMSDocFacade", "viewDocMain", "/edms/edmsView.jsp", "docId=" + docId + "&doclinkid=" + docId + "L").contains("문서-viewpage"));
		String none = c.request("/XClickController", "facade=EDMSDocFacade&command=viewDocMain&nextpage=/edms/edmsView.jsp&docId=TD_NONE");
		assertTrue(none, none.contains("<p>" + msg("EDMS-000600") + "</p>"));
		rendersItsData(c, "EDMSFolderFacade", "viewFolder", "/edms/folder/folderViewPop.jsp", "folderId=FDCOM1");
	}

	@Test
	public void searchAndAdminPagesShowTheirCommandsData() throws Exception {
		rendersItsData(c, "EDMSDocFacade", "listSearchCondition", "/edms/edmsSearchList.jsp", null);
		rendersItsData(c, "EDMSAdminFacade", "listTreeSrchTarget", "/edms/edmsapi/edmsFolderSelectPop.jsp", null);
		rendersItsData(c, "EDMSAdminFacade", "listComListSrchTarget", "/edms/admin/edmsComListMain.jsp", null);
		rendersItsData(c, "EDMSAdminFacade", "listDeptListSrchTarget", "/edms/admin/edmsDeptListMain.jsp", null);
	}
}
