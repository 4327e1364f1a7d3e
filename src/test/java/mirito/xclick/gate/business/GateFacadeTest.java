package mirito.xclick.gate.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.time.LocalDate;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.utils.URLSecure;

import org.junit.Test;

/**
 * GateFacade: password change, duplicate users, login history list / delete / excel,
 * each with users of its own.
 */
public class GateFacadeTest {

	static XClickTestServer.Client login(String id, String passwd) throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login(id, passwd);
		assertTrue("logged in as " + id, c.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("volumegroupvo="));
		return c;
	}

	static String loginPage(String id, String passwd) throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().new Client();
		c.setReferer(XClickTestServer.shared().url("/"));
		String xcs = URLSecure.encrypt("id=" + id + "&passwd=" + passwd, "xclick6");
		return c.request("/gate/XClickLoginHandler", "login_locale=ko&_xcsparam=" + URLEncoder.encode(xcs, "UTF-8"));
	}

	@Test
	public void passwordChangeTakesEffectAndRefusesARecentPassword() throws Exception {
		String userId = GateTestUsers.add("passwd1", "비번일", "old-pw");
		XClickTestServer.Client c = login("passwd1", "old-pw");

		assertEquals("", c.ajax("GateFacade", "editUserPasswd", "transaction_yn=Y&passwd=new-pw"));
		assertTrue(loginPage("passwd1", "new-pw").contains("<p>비번일 (passwd1)"));
		String wrong = loginPage("passwd1", "old-pw");
		assertTrue(wrong, wrong.contains("<script>alert('" + GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = 'COMMON-000003' AND LOCALE = 'ko'") + "');</script>"));
		assertEquals(URLSecure.encrypt("new-pw", "xclick6_passwd"),
				GateTestUsers.value("SELECT PASSWD FROM T_GATE_USERPASSWDHIS WHERE USERID = ? ORDER BY SEQ DESC LIMIT 1", userId));

		String again = c.ajax("GateFacade", "editUserPasswd", "transaction_yn=Y&passwd=new-pw");
		assertEquals("<SC>alert('" + GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = 'GATE-000010' AND LOCALE = 'ko'") + "');", again);
	}

	@Test
	public void passwordChangeFromTheLoginPagesPopup() throws Exception {
		String userId = GateTestUsers.add("passwd2", "비번이", "expired");
		XClickTestServer.Client guest = XClickTestServer.shared().new Client();
		// the login page's popup calls without a login, through AjaxController.do, with the old password
		// as the login handed it over (encrypted, as chkPrevPasswdAjax takes it)
		String saved = URLEncoder.encode(URLSecure.encrypt("expired", "xclick6_passwd"), "UTF-8");
		assertEquals("{\"rtn\":\"OK\"}", guest.request("/AjaxController.do", "facade=GateFacade&command=editUserPasswdPop&transaction_yn=Y&userid=" + userId + "&passwd=fresh&savedPasswd=" + saved));
		assertTrue(loginPage("passwd2", "fresh").contains("<p>비번이 (passwd2)"));
	}

	@Test
	public void thePopupDoesNotChangeAnotherUsersPassword() throws Exception {
		String userId = GateTestUsers.add("passwd3", "비번삼", "mine");
		XClickTestServer.Client guest = XClickTestServer.shared().new Client();
		String answer = guest.request("/AjaxController.do", "facade=GateFacade&command=editUserPasswdPop&transaction_yn=Y&userid=" + userId + "&passwd=taken");
		assertEquals("<SC>alert('" + GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = 'COMMON-000003' AND LOCALE = 'ko'") + "');", answer);
		assertEquals(URLSecure.encrypt("mine", "xclick6_passwd"), GateTestUsers.value("SELECT PASSWD FROM T_ACL_USER WHERE USERID = ?", userId));
	}

	@Test
	public void previousPasswordCheck() throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String saved = URLEncoder.encode(URLSecure.encrypt("same", "xclick6_passwd"), "UTF-8");
		assertEquals("true", c.ajax("GateFacade", "chkPrevPasswdAjax", "passwd=same&savedPasswd=" + saved));
		assertEquals("false", c.ajax("GateFacade", "chkPrevPasswdAjax", "passwd=other&savedPasswd=" + saved));
	}

	@Test
	public void duplicateUsersByName() throws Exception {
		String a = GateTestUsers.add("dup1", "동명이인", "x");
		String b = GateTestUsers.add("dup2", "동명이인", "x");
		// the login page asks which of the users of that name, without a login (XClickController.do)
		String svr = XClickTestServer.shared().new Client().request("/XClickController.do", "facade=GateFacade&command=listDupUser&nextpage="
				+ XClickTestServer.SVRDATA_PAGE + "&loginid=" + URLEncoder.encode("동명이인", "UTF-8"));
		assertTrue(svr, svr.contains(a) && svr.contains(b));
		assertTrue(svr, svr.contains("username=\"동명이인\""));
	}

	@Test
	public void loginHistoryIsListedAndDeleted() throws Exception {
		String userId = GateTestUsers.add("hist1", "이력일", "h");
		login("hist1", "h");
		login("hist1", "h");
		String session = GateTestUsers.await("SELECT SESSIONID FROM T_GATE_LOGINHISTORY WHERE USERID = ? ORDER BY HISTORYID LIMIT 1", userId);
		String token = GateTestUsers.value("SELECT TOKENID FROM T_GATE_LOGINHISTORY WHERE SESSIONID = ?", session);
		GateTestUsers.await("SELECT COUNT(*) FROM T_GATE_LOGINHISTORY WHERE USERID = ? HAVING COUNT(*) = 2", userId);

		XClickTestServer.Client admin = XClickTestServer.shared().login("xclick", "xclick");
		String period = "srchStartDate=" + LocalDate.now().minusDays(1) + "&srchEndDate=" + LocalDate.now().plusDays(1);
		String list = admin.page("GateFacade", "listLoginHistory", period + "&srchTarget=LOGINHISTORY_LOGINID&srchKeyword=hist1");
		assertTrue(list, list.contains(session));
		assertTrue(list, list.contains("\"searchTgtId\":\"LOGINHISTORY_LOGINID\""));
		assertTrue(list, list.contains("이력일"));
		// the login history page shows it, with its search form
		String page = admin.request("/XClickController", "facade=GateFacade&command=listLoginHistory&nextpage=/gate/loginHistory.jsp&"
				+ period + "&srchTarget=LOGINHISTORY_LOGINID&srchKeyword=hist1");
		assertTrue(page, page.contains("<dt>loginhistory</dt>") && page.contains(session));
		assertTrue(page, page.contains("<input type=\"text\" name=\"srchKeyword\" value=\"hist1\">"));

		String chk = URLEncoder.encode("{\"sessionId\":\"" + session + "\",\"tokenId\":\"" + token + "\"}", "UTF-8");
		admin.page("GateFacade", "delLoginHistory", "transaction_yn=Y&chkid=" + chk);
		assertNull(GateTestUsers.value("SELECT SESSIONID FROM T_GATE_LOGINHISTORY WHERE SESSIONID = ?", session));
		assertEquals("1", GateTestUsers.value("SELECT COUNT(*) FROM T_GATE_LOGINHISTORY WHERE USERID = ?", userId));

		admin.page("GateFacade", "delLoginHistoryAll", "transaction_yn=Y&orgSrchWholeYn=Y&srchKeyword=hist1&orgSrchTarget=LOGINHISTORY_LOGINID&orgSrchKeyword=hist1");
		assertEquals("0", GateTestUsers.value("SELECT COUNT(*) FROM T_GATE_LOGINHISTORY WHERE USERID = ?", userId));
		assertNotNull("others kept", GateTestUsers.value("SELECT COUNT(*) FROM T_GATE_LOGINHISTORY WHERE USERID <> ?", userId));
	}

	@Test
	public void loginHistoryExcelDownload() throws Exception {
		String userId = GateTestUsers.add("hist2", "이력이", "h");
		login("hist2", "h");
		GateTestUsers.await("SELECT SESSIONID FROM T_GATE_LOGINHISTORY WHERE USERID = ?", userId);
		XClickTestServer.Client admin = XClickTestServer.shared().login("xclick", "xclick");
		String cells = excelCells(admin, "excelSrchWholeYn=Y&excelSrchTarget=loginId&excelSrchKeyword=hist2");
		assertTrue(cells, cells.contains("이력이|"));
		assertTrue(cells, cells.contains("127.0.0.1|"));
	}

	@Test
	public void loginHistoryExcelDownloadSearchesByTheTargetOfTheList() throws Exception {
		String userId = GateTestUsers.add("hist3", "이력삼", "h");
		login("hist3", "h");
		GateTestUsers.await("SELECT SESSIONID FROM T_GATE_LOGINHISTORY WHERE USERID = ?", userId);
		XClickTestServer.Client admin = XClickTestServer.shared().login("xclick", "xclick");
		// the list page hands on its search target as listLoginHistory gives it back
		String cells = excelCells(admin, "excelSrchWholeYn=Y&excelSrchTarget=LOGINHISTORY_LOGINID&excelSrchKeyword=hist3");
		assertTrue(cells, cells.contains("이력삼|"));
	}

	/** the login history sheet that downloadExcel gives for these search fields, its cells joined by '|' */
	private static String excelCells(XClickTestServer.Client admin, String search) throws Exception {
		byte[] xls = admin.requestBytes("/DownController", "facade=GateFacade&command=downloadExcel&" + search);
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.ByteArrayInputStream(xls)).getSheet(0);
		StringBuilder cells = new StringBuilder();
		for (int r = 0; r < sheet.getRows(); r++)
			for (jxl.Cell cell : sheet.getRow(r))
				cells.append(cell.getContents()).append('|');
		return cells.toString();
	}
}
