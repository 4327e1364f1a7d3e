package mirito.xclick.gw.acl.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import mirito.framework.config.ConstantsManager;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.agent.XFileAgentTest;
import mirito.xclick.gw.acl.service.RoleService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Organisation jobs: companies, departments, titles, roles,
 * menus and data authorities, through XClickController/AjaxController as the admin screens call them.
 */
public class AclOrgTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	public static String uid(String p) {
		return p + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	/** the resource (name) fields every add/edit form sends */
	public static String res(String table, String tableId, String name) throws Exception {
		return "transaction_yn=Y&_resTableName=" + table + "&_tableId=" + tableId + "&_defaultLocale=ko&_name_ko="
				+ URLEncoder.encode(name, "UTF-8");
	}

	public static String one(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL);
				ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void companyAddedShowsInTheListWithItsRootDeptAndConfig() throws Exception {
		String name = uid("Co");
		c.page("CompanyFacade", "addCompany", "formdata_bean=CompanyVO&useYn=Y&" + res("t_org_resource", "t_acl_company", name));
		String id = one("SELECT REFID FROM T_ORG_RESOURCE WHERE TABLEID='t_acl_company' AND NAME='" + name + "'");
		assertTrue(id, id.startsWith("COM"));
		assertEquals("2999-12-31", one("SELECT DATE(ENDDATE) FROM T_ACL_DEPT WHERE COMPANYID='" + id + "' AND DEPTH=0"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_ACL_COMCONFIG WHERE COMPANYID='" + id + "'"));
		assertTrue(c.page("CompanyFacade", "listCompany", null).contains(name));
	}

	@Test
	public void companyWithUsersCannotBeDisabled() throws Exception {
		assertTrue(c.page("CompanyFacade", "disableCompany", "transaction_yn=Y&formdata_bean=CompanyVO&companyId=COM1")
				.contains("MessageException: 사용 중인 부서나 사용자가 있는 회사는"));
		assertEquals("Y", one("SELECT USEYN FROM T_ACL_COMPANY WHERE COMPANYID='COM1'"));
	}

	@Test
	public void companySettingsShowTheConfigAndTheSmtpTypes() throws Exception {
		String svr = c.page("CompanyFacade", "viewCompanyConfig", "companyId=COM1");
		assertTrue(svr, svr.contains("domainlist=") && !svr.contains("Exception"));
		assertTrue(c.page("CompanyFacade", "listSmtpCnnctTypeCd", null).contains("\"cd\":\"SSL\""));
	}

	@Test
	public void companyLogoEditRemovesOnlyTheCompanysOldLogo() throws Exception {
		String other = XFileAgentTest.inTx(() -> new XFileAgent(uid("REF"), XFileAgentTest.ADMIN, "MAIL").addFile(XFileAgentTest.tempFile("other.txt", "not a logo").getPath(), "Y", "ATTACH"));
		String temp = XClickTestServer.shared().inWebApp(() -> XFileAgent.getTempFileId(XFileAgentTest.tempFile("logo.png", "logo").getPath()));
		c.page("CompanyFacade", "editCompanyLogoImg", "transaction_yn=Y&companyId=COM1&imgSelectFileId=" + temp);
		String logo = one("SELECT LOGOFILEID FROM T_ACL_COMPANY WHERE COMPANYID='COM1'");
		XFileAgentTest.waitCopied(logo);
		c.page("CompanyFacade", "editCompanyLogoImg", "transaction_yn=Y&companyId=COM1&mode=DEL&imgFileId=" + logo);
		assertNull(XFileAgentTest.status(logo));
		c.page("CompanyFacade", "editCompanyLogoImg", "transaction_yn=Y&companyId=COM1&mode=DEL&imgFileId=" + other);
		assertNotNull(XFileAgentTest.status(other));
	}

	@Test
	public void deptTreeAndLookups() throws Exception {
		assertTrue(c.page("DeptFacade", "treeDept", "companyId=COM1").contains("\"id\":\"DEPT1\""));
		assertEquals("{\"result\":\"true\"}", c.ajax("DeptFacade", "chkDupLegacyDeptAjax", "legacyDeptCode=" + uid("L")));
	}

	@Test
	public void deptAddedUnderItsParent() throws Exception {
		String name = uid("Dept");
		c.page("DeptFacade", "addDept", "formdata_bean=DeptVO&companyId=COM1&treeId=COM1_00001&depth=0&cef_docmanagerdeptyn=N&useYn=Y&"
				+ res("t_org_resource", "t_acl_dept", name));
		String id = one("SELECT REFID FROM T_ORG_RESOURCE WHERE TABLEID='t_acl_dept' AND NAME='" + name + "'");
		assertEquals("COM1_00001", one("SELECT UPTREEID FROM T_ACL_DEPT WHERE DEPTID='" + id + "'"));
		assertEquals("1", one("SELECT DEPTH FROM T_ACL_DEPT WHERE DEPTID='" + id + "'"));
		assertTrue(c.page("DeptFacade", "listDeptSubTree", "companyId=COM1&upTreeId=COM1_00001").contains(name));
	}

	/** adds a department under DEPT1 and returns its id */
	public static String addDept(String name) throws Exception {
		if (c == null)
			login();
		c.page("DeptFacade", "addDept", "formdata_bean=DeptVO&companyId=COM1&treeId=COM1_00001&depth=0&cef_docmanagerdeptyn=N&useYn=Y&"
				+ res("t_org_resource", "t_acl_dept", name));
		return one("SELECT REFID FROM T_ORG_RESOURCE WHERE TABLEID='t_acl_dept' AND NAME='" + name + "'");
	}

	@Test
	public void deptEditedMovedAndDeleted() throws Exception {
		String a = addDept(uid("DA")), b = addDept(uid("DB"));
		String treeA = one("SELECT TREEID FROM T_ACL_DEPT WHERE DEPTID='" + a + "'");
		String treeB = one("SELECT TREEID FROM T_ACL_DEPT WHERE DEPTID='" + b + "'");
		String renamed = uid("DR");
		c.page("DeptFacade", "editDept", "formdata_bean=DeptVO&companyId=COM1&deptId=" + b + "&treeId=" + treeB + "&upTreeId=COM1_00001&depth=1&cef_docmanagerdeptyn=N&useYn=Y&_refId=" + b + "&"
				+ res("t_org_resource", "t_acl_dept", renamed));
		assertEquals(renamed, one("SELECT NAME FROM T_ORG_RESOURCE WHERE TABLEID='t_acl_dept' AND REFID='" + b + "' AND LOCALE='ko'"));
		c.page("DeptFacade", "moveDept", "transaction_yn=Y&companyId=COM1&orgDeptId=" + b + "&trgtDeptId=" + a);
		assertEquals(treeA, one("SELECT UPTREEID FROM T_ACL_DEPT WHERE DEPTID='" + b + "'"));
		c.page("DeptFacade", "delDept", "formdata_bean=DeptVO&companyId=COM1&deptId=" + b + "&_refId=" + b + "&"
				+ res("t_org_resource", "t_acl_dept", renamed));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ACL_DEPT WHERE DEPTID='" + b + "' AND USEYN='Y'"));
	}

	@Test
	public void deptWithAUserInASubDeptIsNotDeleted() throws Exception {
		String a = addDept(uid("DP"));
		String treeA = one("SELECT TREEID FROM T_ACL_DEPT WHERE DEPTID='" + a + "'");
		String sub = uid("DS");
		c.page("DeptFacade", "addDept", "formdata_bean=DeptVO&companyId=COM1&treeId=" + treeA + "&depth=1&cef_docmanagerdeptyn=N&useYn=Y&"
				+ res("t_org_resource", "t_acl_dept", sub));
		String b = one("SELECT REFID FROM T_ORG_RESOURCE WHERE TABLEID='t_acl_dept' AND NAME='" + sub + "'");
		String login = uid("s").toLowerCase();
		c.page("UserFacade", "addUser", "userId=&companyId=COM1&deptId=" + b + "&loginId=" + login + "&passWd=pw1&userKind=NORMAL&photoTempFileId=&sabun=&"
				+ res("t_org_resource", "t_acl_user", login + "n"));
		assertEquals(b, one("SELECT job.DEPTID FROM T_ACL_USERADDJOB job JOIN T_ACL_USER u ON u.USERID = job.USERID WHERE u.LOGINID='" + login + "'"));
		String answer = c.page("DeptFacade", "delDept", "formdata_bean=DeptVO&companyId=COM1&deptId=" + a + "&_refId=" + a + "&"
				+ res("t_org_resource", "t_acl_dept", "x"));
		assertTrue(answer, answer.contains("하위 부서나 사용자가 있는 부서는"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_ACL_DEPT WHERE DEPTID='" + a + "'"));
	}

	@Test
	public void deptExcelTemplateIsAnExcelFile() throws Exception {
		String xls = c.request("/DownController", "facade=DeptFacade&command=downloadExcelTemplate");
		assertTrue(xls.length() > 100);
	}

	@Test
	public void titleAddedShowsInTheList() throws Exception {
		String name = uid("Ti");
		c.page("TitleFacade", "addTitle", "formdata_bean=TitleVO&companyId=COM1&titleType=POSITION&titleId=" + name + "&useYn=Y&"
				+ res("t_org_resource", "t_acl_title", name));
		assertTrue(c.page("TitleFacade", "listTitle", "companyId=COM1&titleType=POSITION").contains(name));
	}

	@Test
	public void titlesSortedInTheOrderGiven() throws Exception {
		String a = uid("Ts"), b = uid("Ts");
		for (String t : new String[] { a, b })
			c.page("TitleFacade", "addTitle", "formdata_bean=TitleVO&companyId=COM1&titleType=POSITION&titleId=" + t + "&useYn=Y&"
					+ res("t_org_resource", "t_acl_title", t));
		String order = "&sortInfo=" + b + "%0C" + a;
		c.page("TitleFacade", "sortTitle", "transaction_yn=Y&companyId=COM1&titleType=POSITION&appSortKind=Y" + order);
		assertEquals("2/1", one("SELECT CONCAT(a.SORTNO, '/', b.SORTNO) FROM T_ACL_TITLE a, T_ACL_TITLE b WHERE a.TITLEID='" + a + "' AND b.TITLEID='" + b + "'"));
		c.page("TitleFacade", "sortTitle", "transaction_yn=Y&companyId=COM1&titleType=POSITION&appSortKind=N" + order);
		assertEquals("2/1", one("SELECT CONCAT(a.DISPSORTNO, '/', b.DISPSORTNO) FROM T_ACL_TITLE a, T_ACL_TITLE b WHERE a.TITLEID='" + a + "' AND b.TITLEID='" + b + "'"));
	}

	@Test
	public void roleAddedWithAMember() throws Exception {
		String role = uid("R");
		c.page("RoleFacade", "addRole", "companyId=COM1&roleId=" + role + "&useYn=Y&" + res("t_sys_resource", "t_acl_role", role + "n"));
		assertTrue(c.page("RoleFacade", "listRole", "companyId=COM1").contains(role + "n"));
		c.page("RoleFacade", "addRoleUser", "transaction_yn=Y&roleId=" + role + "&authIdComId=COM1&insList=" + URLEncoder.encode("{\"companyId\":\"COM1\",\"idType\":\"USER\",\"authId\":\"AL00000000000000000001\",\"subIncludeYn\":\"N\"}", "UTF-8"));
		assertTrue(c.page("RoleFacade", "listRoleUser", "roleId=" + role).contains("AL00000000000000000001"));
	}

	@Test
	public void roleHeldForTwoCompaniesListsBoth() throws Exception {
		String role = uid("R");
		c.page("RoleFacade", "addRole", "companyId=COM1&roleId=" + role + "&useYn=Y&" + res("t_sys_resource", "t_acl_role", role + "n"));
		for (String com : new String[] { "COM1", "COM2" })
			c.page("RoleFacade", "addRoleUser", "transaction_yn=Y&roleId=" + role + "&insList=" + URLEncoder.encode("{\"companyId\":\"" + com + "\",\"idType\":\"USER\",\"authId\":\"AL00000000000000000001\",\"subIncludeYn\":\"N\"}", "UTF-8"));
		List<String> coms = XClickTestServer.shared().inWebApp(() -> RoleService.getAuthIdComIdListByRole(role, "AL00000000000000000001"));
		Collections.sort(coms);
		assertEquals("[COM1, COM2]", coms.toString());
	}

	@Test
	public void menuAddedUnderItsParentAndViewed() throws Exception {
		String id = uid("M");
		c.page("MenuFacade", "addMenu", "formdata_bean=MenuVO&menuId=" + id + "&treeId=1_001_001&upMenuId=HOME&depth=3&menuType=LeftMenu&menuKind=USER&useYn=Y&"
				+ res("t_sys_resource", "t_acl_menu", id + "n"));
		assertEquals("1_001_001", one("SELECT UPTREEID FROM T_ACL_MENU WHERE MENUID='" + id + "'"));
		assertTrue(c.page("MenuFacade", "viewMenu", "menuId=" + id).contains("\"menuId\":\"" + id + "\""));
		assertTrue(c.page("MenuFacade", "treeMenu", null).contains(id + "n"));
	}

	@Test
	public void menuEditedAndDeleted() throws Exception {
		String id = uid("M");
		c.page("MenuFacade", "addMenu", "formdata_bean=MenuVO&menuId=" + id + "&treeId=1_001_001&upMenuId=HOME&depth=3&menuType=LeftMenu&menuKind=USER&useYn=Y&"
				+ res("t_sys_resource", "t_acl_menu", id + "n"));
		String tree = one("SELECT TREEID FROM T_ACL_MENU WHERE MENUID='" + id + "'");
		c.page("MenuFacade", "editMenu", "formdata_bean=MenuVO&menuId=" + id + "&treeId=" + tree + "&upTreeId=1_001_001&depth=3&menuType=LeftMenu&menuKind=USER&useYn=Y&org_useYn=Y&actionType=URL&actionVal=/x.jsp&_refId=" + id + "&"
				+ res("t_sys_resource", "t_acl_menu", id + "e"));
		assertEquals("/x.jsp", one("SELECT ACTIONVAL FROM T_ACL_MENU WHERE MENUID='" + id + "'"));
		assertEquals(id + "e", one("SELECT NAME FROM T_SYS_RESOURCE WHERE TABLEID='t_acl_menu' AND REFID='" + id + "' AND LOCALE='ko'"));
		c.page("MenuFacade", "delMenu", "formdata_bean=MenuVO&menuId=" + id + "&treeId=" + tree + "&_refId=" + id + "&" + res("t_sys_resource", "t_acl_menu", id));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ACL_MENU WHERE MENUID='" + id + "'"));
	}

	@Test
	public void menuDeletedWithItsSubMenus() throws Exception {
		String id = uid("M"), sub1 = uid("M"), sub2 = uid("M");
		c.page("MenuFacade", "addMenu", "formdata_bean=MenuVO&menuId=" + id + "&treeId=1_001_001&upMenuId=HOME&depth=3&menuType=LeftMenu&menuKind=USER&useYn=Y&"
				+ res("t_sys_resource", "t_acl_menu", id + "n"));
		String tree = one("SELECT TREEID FROM T_ACL_MENU WHERE MENUID='" + id + "'");
		for (String sub : new String[] { sub1, sub2 })
			c.page("MenuFacade", "addMenu", "formdata_bean=MenuVO&menuId=" + sub + "&treeId=" + tree + "&upMenuId=" + id + "&depth=4&menuType=LeftMenu&menuKind=USER&useYn=Y&"
					+ res("t_sys_resource", "t_acl_menu", sub + "n"));
		assertEquals("2", one("SELECT COUNT(*) FROM T_ACL_MENU WHERE UPTREEID='" + tree + "'"));
		c.page("MenuFacade", "delMenu", "formdata_bean=MenuVO&menuId=" + id + "&treeId=" + tree + "&_refId=" + id + "&" + res("t_sys_resource", "t_acl_menu", id));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ACL_MENU WHERE MENUID IN ('" + id + "', '" + sub1 + "', '" + sub2 + "')"));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SYS_RESOURCE WHERE TABLEID='t_acl_menu' AND REFID IN ('" + sub1 + "', '" + sub2 + "')"));
	}

	@Test
	public void dtAuthCatalogAddedWithItsKinds() throws Exception {
		String cat = uid("AUTH_");
		c.page("DtAuthCatalogFacade", "addDtAuthCatalog", "catId=" + cat + "&authVal=" + URLEncoder.encode("READER\u000bread\u000bN\u000b", "UTF-8") + "&"
				+ res("t_sys_resource", "t_acl_dtauthcatalog", cat + "n"));
		assertEquals("READER", one("SELECT AUTHKIND FROM T_ACL_DTAUTHBASETYPE WHERE CATID='" + cat + "'"));
		assertTrue(c.page("DtAuthCatalogFacade", "listDtAuthCatalog", null).contains(cat + "n"));
	}

	@Test
	public void dtAuthGrantSavedForADept() throws Exception {
		String target = uid("T");
		String grant = "{\"companyId\":\"COM1\",\"idType\":\"DEPT\",\"authId\":\"DEPT1\",\"subIncludeYn\":\"Y\"}";
		c.page("DtAuthFacade", "addBatchDtAuth", "transaction_yn=Y&catId=AUTH_MENU&targetId=" + target + "&authKind=READER&authAssgnMeth=TGT&authChangeYn=Y&mgrComChangeYn=N&curAuthMgrComId=COM1&authMgrComId=COM1&userMode=ADMIN&authTrgtList="
				+ URLEncoder.encode(grant, "UTF-8"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_ACL_DTAUTH WHERE CATID='AUTH_MENU' AND TARGETID='" + target + "' AND AUTHID='DEPT1'"));
		assertTrue(c.page("DtAuthFacade", "listDtAuth", "catId=AUTH_MENU&targetId=" + target + "&authKind=READER").contains("DEPT1"));
	}

	@Test
	public void dtAuthCatalogsListTheMenuCatalog() throws Exception {
		assertTrue(c.page("DtAuthCatalogFacade", "listDtAuthCatalog", null).contains("AUTH_MENU"));
		assertTrue(c.page("DtAuthCatalogFacade", "viewDtAuthCatalog", "catId=AUTH_MENU").contains("AUTH_MENU"));
	}

	@Test
	public void dtAuthGrantsListed() throws Exception {
		String svr = c.page("DtAuthFacade", "listDtAuth", "catId=AUTH_MENU&targetId=HOME&authKind=READER");
		assertTrue(svr, !svr.contains("Exception") && !svr.startsWith("<html>"));
	}

	/** a one-sheet .xls (header row, then the rows) registered as an upload temp file; returns its temp file id */
	static String xlsUpload(String[]... rows) throws Exception {
		File f = new File(XClickTestServer.shared().inWebApp(() -> ConstantsManager.getTempDir()), uid("acl-upload-") + ".xls");
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet sh = wb.createSheet("upload", 0);
		for (int r = 0; r < rows.length; r++)
			for (int col = 0; col < rows[r].length; col++)
				sh.addCell(new Label(col, r, rows[r][col]));
		wb.write();
		wb.close();
		return XClickTestServer.shared().inWebApp(() -> XFileAgent.getTempFileId(f.getPath()));
	}

	@Test
	public void deptsAndTitlesUploadedFromExcel() throws Exception {
		String dept = uid("XlDept");
		c.page("DeptFacade", "uploadExcel", "transaction_yn=Y&companyId=COM1&treeId=COM1_00001&depth=0&excelFileId="
				+ xlsUpload(new String[] { "name" }, new String[] { dept }));
		String deptId = one("SELECT REFID FROM T_ORG_RESOURCE WHERE TABLEID='t_acl_dept' AND NAME='" + dept + "'");
		assertEquals("1", one("SELECT DEPTH FROM T_ACL_DEPT WHERE DEPTID='" + deptId + "' AND UPTREEID='COM1_00001'"));
		String title = uid("XlT");
		c.page("TitleFacade", "uploadExcel", "transaction_yn=Y&companyId=COM1&titleType=POSITION&excelFileId="
				+ xlsUpload(new String[] { "id", "name" }, new String[] { title, title + "n" }));
		assertTrue(c.page("TitleFacade", "listTitle", "companyId=COM1&titleType=POSITION").contains(title + "n"));
	}

	@Test
	public void titleUploadWithAnIdTwiceAddsTheFirstRow() throws Exception {
		String title = uid("XlD");
		c.page("TitleFacade", "uploadExcel", "transaction_yn=Y&companyId=COM1&titleType=POSITION&excelFileId="
				+ xlsUpload(new String[] { "id", "name" }, new String[] { title, title + "a" }, new String[] { title, title + "b" }));
		assertEquals("1", one("SELECT COUNT(*) FROM T_ACL_TITLE WHERE COMPANYID='COM1' AND TITLETYPE='POSITION' AND TITLEID='" + title + "'"));
		assertEquals(title + "a", one("SELECT NAME FROM T_ORG_RESOURCE WHERE TABLEID='t_acl_title' AND REFID='" + title + "'"));
	}
}
