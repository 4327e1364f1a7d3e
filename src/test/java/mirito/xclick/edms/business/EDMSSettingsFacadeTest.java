package mirito.xclick.edms.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** Comments, user settings, categories, document classes, box capacity. */
public class EDMSSettingsFacadeTest {

	private XClickTestServer.Client admin() throws Exception {
		return XClickTestServer.shared().login("xclick", "xclick");
	}

	@Test
	public void addListDeleteComment() throws Exception {
		String docId = EdmsTestData.addDoc("문서-comment", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		c.page("EDMSCommentFacade", "addComment", "transaction_yn=Y&docId=" + docId + "&contents=" + EdmsTestData.enc("첫 의견"));
		assertEquals("1", GateTestUsers.value("SELECT COMMENTCNT FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		String list = c.page("EDMSCommentFacade", "listComment", "docId=" + docId);
		assertTrue(list, list.contains("첫 의견"));
		String commentId = GateTestUsers.value("SELECT COMMENTID FROM T_EDMS_DOCCOMMENT WHERE DOCID = ?", docId);
		c.page("EDMSCommentFacade", "delComment", "transaction_yn=Y&docId=" + docId + "&commentId=" + commentId);
		assertNull(GateTestUsers.value("SELECT COMMENTID FROM T_EDMS_DOCCOMMENT WHERE DOCID = ?", docId));
		assertEquals("0", GateTestUsers.value("SELECT COMMENTCNT FROM T_EDMS_DOC WHERE DOCID = ?", docId));
	}

	@Test
	public void editAndViewUserConfig() throws Exception {
		GateTestUsers.add("edmscfg", "설정자", "pw-edms2");
		XClickTestServer.Client c = XClickTestServer.shared().login("edmscfg", "pw-edms2");
		c.page("EDMSConfigFacade", "editUserConfig", "transaction_yn=Y&formdata_bean=EDMSUserConfigVO&titleLimitYn=N&previewUseYn=N&docFileShowYn=Y");
		String view = c.page("EDMSConfigFacade", "viewUserConfig", null);
		assertTrue(view, view.contains("\"docFileShowYn\":\"Y\"") && view.contains("\"previewUseYn\":\"N\""));
	}

	@Test
	public void categoryAddCheckEditDelete() throws Exception {
		XClickTestServer.Client c = admin();
		c.page("EDMSCategoryFacade", "addCategory", "transaction_yn=Y&categoryid=catcrud&companyid=COM1"
				+ "&_resTableName=t_edms_resource&_tableId=t_edms_category&_defaultLocale=ko&_name_ko=" + EdmsTestData.enc("분류-crud"));
		assertEquals("분류-crud", GateTestUsers.value("SELECT NAME FROM T_EDMS_RESOURCE WHERE TABLEID = 't_edms_category' AND REFID = 'CATCRUD' AND LOCALE = 'ko'"));
		assertEquals("{\"result\":\"false\"}", c.ajax("EDMSCategoryFacade", "chkCategoryAjax", "categoryId=CATCRUD"));
		String list = c.page("EDMSCategoryFacade", "listCategory", "themeType=ADMIN");
		assertTrue(list, list.contains("분류-crud"));
		c.page("EDMSCategoryFacade", "editCategory", "transaction_yn=Y&categoryid=CATCRUD&sortno=7"
				+ "&_resTableName=t_edms_resource&_tableId=t_edms_category&_defaultLocale=ko&_name_ko=" + EdmsTestData.enc("분류-edit"));
		assertEquals("7", GateTestUsers.value("SELECT SORTNO FROM T_EDMS_CATEGORY WHERE CATEGORYID = 'CATCRUD'"));
		c.page("EDMSCategoryFacade", "delCategory", "transaction_yn=Y&categoryid=CATCRUD");
		assertNull(GateTestUsers.value("SELECT CATEGORYID FROM T_EDMS_CATEGORY WHERE CATEGORYID = 'CATCRUD'"));
		assertEquals("{\"result\":\"true\"}", c.ajax("EDMSCategoryFacade", "chkCategoryAjax", "categoryId=CATCRUD"));
	}

	@Test
	public void documentClassAddViewDelete() throws Exception {
		XClickTestServer.Client c = admin();
		c.page("EDMSDocClassFacade", "addDocClass", "transaction_yn=Y&formdata_bean=EDMSDocClassVO&docClassId=DCCRUD&companyId=COM1&docSave=3Y"
				+ "&_resTableName=t_edms_resource&_tableId=t_edms_docclass&_defaultLocale=ko&_name_ko=" + EdmsTestData.enc("분류체계-crud"));
		assertEquals("3Y", GateTestUsers.value("SELECT DOCSAVE FROM T_EDMS_DOCCLASS WHERE DOCCLASSID = 'DCCRUD'"));
		String view = c.page("EDMSDocClassFacade", "viewDocClass", "docClassId=DCCRUD");
		assertTrue(view, view.contains("분류체계-crud"));
		c.page("EDMSDocClassFacade", "delDocClass", "transaction_yn=Y&formdata_bean=EDMSDocClassVO&docClassId=DCCRUD");
		assertNull(GateTestUsers.value("SELECT DOCCLASSID FROM T_EDMS_DOCCLASS WHERE DOCCLASSID = 'DCCRUD'"));
	}

	@Test
	public void adminChangesUserBoxCapacity() throws Exception {
		String userId = GateTestUsers.add("edmscap", "용량자", "pw-edms3");
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "INSERT INTO T_EDMS_USERCAP (USERID, TOTCAP, USECAP) VALUES (?, 100, 0)", userId);
		}
		XClickTestServer.Client c = admin();
		String list = c.page("EDMSAdminFacade", "listUserBoxCap", "srchKeyword=edmscap&srchTarget=EDMS_USERBOXCAP_LOGINID");
		assertTrue(list, list.contains(userId));
		c.page("EDMSAdminFacade", "editUserBoxCap", "transaction_yn=Y&chgmethod=CAPADD&chgusertgt=USER_TGT&userBoxCapacity=50&chkId=" + userId);
		assertEquals("150", GateTestUsers.value("SELECT TOTCAP FROM T_EDMS_USERCAP WHERE USERID = ?", userId));
	}
}
