package mirito.xclick.gate.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.utils.URLSecure;

import org.junit.Test;

/**
 * Web login, the session records, logout, and the token filter:
 * a login page posts id and password in _xcsparam to the gate's login handler.
 */
public class XClickLoginHandlerTest {

	static String loginAnswer(XClickTestServer.Client c, String id, String passwd) throws Exception {
		String xcs = URLSecure.encrypt("id=" + id + "&passwd=" + passwd, "xclick6");
		c.setReferer(XClickTestServer.shared().url("/"));
		return c.request("/gate/XClickLoginHandler", "login_locale=ko&_xcsparam=" + URLEncoder.encode(xcs, "UTF-8"));
	}

	@Test
	public void loginGoesToMainAndRecordsTheSessionUntilLogout() throws Exception {
		String userId = GateTestUsers.add("login1", "로그인일", "pw1!");
		XClickTestServer.Client c = XClickTestServer.shared().new Client();
		assertTrue(loginAnswer(c, "login1", "pw1!").contains("<p>로그인일 (login1)"));

		String session = GateTestUsers.await("SELECT SESSIONID FROM T_GATE_LOGIN WHERE USERID = ?", userId);
		assertNotNull("logged in now", session);
		assertNotNull("login history", GateTestUsers.await("SELECT LOGINDATE FROM T_GATE_LOGINHISTORY WHERE SESSIONID = ? AND LOGOUTDATE IS NULL", session));
		assertNotNull("last login date", GateTestUsers.await("SELECT LASTLOGINDATE FROM T_ACL_USERCONFIG WHERE USERID = ? AND LASTLOGINDATE IS NOT NULL", userId));

		// the session runs commands now
		assertTrue(c.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("\"volumeGrpId\":\"MAIL\""));

		// the logout page, in the browser's language (none given: the server's)
		String logout = c.request("/gate/XClickLogoutHandler", null);
		assertTrue(logout, logout.contains("<p>" + msg("COMMON-000053", java.util.Locale.getDefault().getLanguage()) + "</p>"));
		assertNotNull("logout recorded", GateTestUsers.await("SELECT LOGOUTDATE FROM T_GATE_LOGINHISTORY WHERE SESSIONID = ? AND LOGOUTDATE IS NOT NULL", session));
		assertNull(GateTestUsers.value("SELECT SESSIONID FROM T_GATE_LOGIN WHERE SESSIONID = ?", session));
	}

	@Test
	public void wrongPasswordAnswersTheLoginPageWithItsAlert() throws Exception {
		String userId = GateTestUsers.add("login2", "로그인이", "right");
		String answer = loginAnswer(XClickTestServer.shared().new Client(), "login2", "wrong");
		assertTrue(answer, answer.contains("<script>alert('" + msg("COMMON-000003") + "');</script>"));
		assertTrue(answer, answer.contains("<input type=\"text\" name=\"id\" value=\"login2\">"));
		assertEquals("1", GateTestUsers.value("SELECT LOGINFAILCNT FROM T_ACL_USERCONFIG WHERE USERID = ?", userId));
	}

	@Test
	public void unknownIdAnswersTheLoginPageWithItsAlert() throws Exception {
		String answer = loginAnswer(XClickTestServer.shared().new Client(), "nobody-here", "x");
		assertTrue(answer, answer.contains("<script>alert('" + msg("COMMON-000001") + "');</script>"));
	}

	@Test
	public void unknownIdOfACompanyAnswersTheLoginPageWithItsAlert() throws Exception {
		// the single sign-on entry names the company of the user
		String xcs = URLEncoder.encode(URLSecure.encrypt("id=nobody-there&passwd=x", "xclick6"), "UTF-8");
		String answer = XClickTestServer.shared().new Client().request("/XClickController.sso", "locale=en&authcheck=true&companyId=COM1&_xcsparam=" + xcs);
		assertTrue(answer, answer.contains("<script>alert('" + msg("COMMON-000001", "en") + "');</script>"));
	}

	@Test
	public void tokenFilterSendsAGuestToTheLoginPage() throws Exception {
		XClickTestServer.Client guest = XClickTestServer.shared().new Client();
		String answer = guest.request("/XClickController", "facade=VolumeGroupFacade&command=viewVolumeGroup&volumeGrpId=MAIL&nextpage=" + XClickTestServer.SVRDATA_PAGE);
		assertTrue(answer, answer.contains("location.href = \"/xclick/gate/login.jsp\""));
		assertTrue(answer, !answer.contains("volumeGrpId"));
	}

	@Test
	public void maintenanceLoginAnswersTheOpenerScript() throws Exception {
		String userId = GateTestUsers.add("maint1", "재로그인", "m");
		XClickTestServer.Client c = XClickTestServer.shared().new Client();
		c.setReferer(XClickTestServer.shared().url("/"));
		String xcs = URLEncoder.encode(URLSecure.encrypt("id=maint1&passwd=m", "xclick6"), "UTF-8");
		String answer = c.request("/gate/XClickLoginMaintenanceHandler", "login_locale=ko&_xcsparam=" + xcs);
		assertTrue(answer, answer.startsWith("<script type='text/javascript'>parent.afterLoginMaintenance('" + userId + "','"));
		assertTrue(c.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("volumegroupvo="));

		xcs = URLEncoder.encode(URLSecure.encrypt("id=maint1&passwd=x", "xclick6"), "UTF-8");
		answer = c.request("/gate/XClickLoginMaintenanceHandler", "login_locale=ko&_xcsparam=" + xcs);
		assertTrue(answer, answer.contains("<script>alert('" + msg("COMMON-000003") + "');</script>"));
		assertTrue(answer, answer.contains("<form method=\"post\" action=\"/xclick/gate/loginMaintenance.jsp\">"));
	}

	@Test
	public void theLoginFormLogsInOrShowsTheHandlersAlert() throws Exception {
		GateTestUsers.add("login3", "로그인삼", "pw3");
		XClickTestServer.Client browser = XClickTestServer.shared().new Client();
		String form = browser.request("/gate/login.jsp", null);
		assertTrue(form, form.contains("<form method=\"post\" action=\"/xclick/gate/login.jsp\">"));
		assertTrue(form, form.contains("name=\"id\"") && form.contains("name=\"passwd\"") && form.contains("name=\"login_locale\""));
		assertTrue(form, !form.contains("<script>"));

		// the browser posts the form from the login page
		browser.setReferer(XClickTestServer.shared().url("/gate/login.jsp"));
		String wrong = browser.request("/gate/login.jsp", "id=login3&passwd=wrong&login_locale=ko");
		assertTrue(wrong, wrong.contains("<script>alert('" + msg("COMMON-000003") + "');</script>"));
		assertTrue(wrong, wrong.contains("<form method=\"post\" action=\"/xclick/gate/login.jsp\">"));
		assertTrue(!browser.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("volumegroupvo="));

		String main = browser.request("/gate/login.jsp", "id=login3&passwd=pw3&login_locale=ko");
		assertTrue(main, main.contains("<p>로그인삼 (login3)"));
		assertTrue(main, main.contains("<a href=\"/xclick/gate/XClickLogoutHandler\">"));
		assertTrue(browser.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("volumegroupvo="));
	}

	static String msg(String id) throws Exception {
		return msg(id, "ko");
	}

	static String msg(String id, String locale) throws Exception {
		return GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = ? AND LOCALE = ?", id, locale);
	}
}
