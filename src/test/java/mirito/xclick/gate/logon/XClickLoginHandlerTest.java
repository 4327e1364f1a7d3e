/*
 * Posts logins and logouts to the gate handlers as a browser would, then checks the text answer (a
 * page= line and a script= line) and the session rows in T_GATE_LOGIN, T_GATE_LOGINHISTORY and
 * T_ACL_USERCONFIG. Each test adds its own user, so fail counts and sessions start fresh. The
 * records are written off the request thread, so they are read with GateTestUsers.await.
 */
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
 * Web login (job 7), the session records (job 12), logout, and the token filter (job 11):
 * a login page posts id and password in _xcsparam to the gate's login handler.
 */
public class XClickLoginHandlerTest {

	/**
	 * Same request shape as the login page: id and password encrypted into _xcsparam, with the
	 * site root as referer.
	 */
	static String loginAnswer(XClickTestServer.Client c, String id, String passwd) throws Exception {
		String xcs = URLSecure.encrypt("id=" + id + "&passwd=" + passwd, "xclick6");
		c.setReferer(XClickTestServer.shared().url("/"));
		return c.request("/gate/XClickLoginHandler", "login_locale=ko&_xcsparam=" + URLEncoder.encode(xcs, "UTF-8"));
	}

	@Test
	public void loginGoesToMainAndRecordsTheSessionUntilLogout() throws Exception {
		String userId = GateTestUsers.add("login1", "로그인일", "pw1!");
		XClickTestServer.Client c = XClickTestServer.shared().new Client();
		assertTrue(loginAnswer(c, "login1", "pw1!").startsWith("page=/main.jsp\n"));

		// The current session's row; its id ties it to the history record and is checked again
		// after logout.
		String session = GateTestUsers.await("SELECT SESSIONID FROM T_GATE_LOGIN WHERE USERID = ?", userId);
		assertNotNull("logged in now", session);
		assertNotNull("login history", GateTestUsers.await("SELECT LOGINDATE FROM T_GATE_LOGINHISTORY WHERE SESSIONID = ? AND LOGOUTDATE IS NULL", session));
		assertNotNull("last login date", GateTestUsers.await("SELECT LASTLOGINDATE FROM T_ACL_USERCONFIG WHERE USERID = ? AND LASTLOGINDATE IS NOT NULL", userId));

		// the session runs commands now
		assertTrue(c.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("\"volumeGrpId\":\"MAIL\""));

		// Logout answers logout.jsp, sets the history's LOGOUTDATE and removes the T_GATE_LOGIN
		// row.
		assertTrue(c.request("/gate/XClickLogoutHandler", null).startsWith("page=/gate/logout.jsp\n"));
		assertNotNull("logout recorded", GateTestUsers.await("SELECT LOGOUTDATE FROM T_GATE_LOGINHISTORY WHERE SESSIONID = ? AND LOGOUTDATE IS NOT NULL", session));
		assertNull(GateTestUsers.value("SELECT SESSIONID FROM T_GATE_LOGIN WHERE SESSIONID = ?", session));
	}

	@Test
	public void wrongPasswordAnswersTheLoginPageWithItsAlert() throws Exception {
		String userId = GateTestUsers.add("login2", "로그인이", "right");
		String answer = loginAnswer(XClickTestServer.shared().new Client(), "login2", "wrong");
		assertEquals("page=/gate/login.jsp\nscript=alert('" + msg("COMMON-000003") + "');\n", answer);
		// A single wrong password counts one failure on the user's config row, which was added
		// with 0.
		assertEquals("1", GateTestUsers.value("SELECT LOGINFAILCNT FROM T_ACL_USERCONFIG WHERE USERID = ?", userId));
	}

	@Test
	public void unknownIdAnswersTheLoginPageWithItsAlert() throws Exception {
		String answer = loginAnswer(XClickTestServer.shared().new Client(), "nobody-here", "x");
		// An unknown id gets COMMON-000001, while a wrong password gets COMMON-000003.
		assertEquals("page=/gate/login.jsp\nscript=alert('" + msg("COMMON-000001") + "');\n", answer);
	}

	@Test
	public void tokenFilterSendsAGuestToTheLoginPage() throws Exception {
		XClickTestServer.Client guest = XClickTestServer.shared().new Client();
		// Without a login, the token filter answers a script that sends the guest to the login
		// page instead of the data.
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
		// The maintenance handler answers a script that calls the parent page's
		// afterLoginMaintenance with the user id, and the client is logged in afterwards.
		assertTrue(answer, answer.startsWith("<script type='text/javascript'>parent.afterLoginMaintenance('" + userId + "','"));
		assertTrue(c.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("volumegroupvo="));

		// A wrong password here answers loginMaintenance.jsp with the same wrong-password alert.
		xcs = URLEncoder.encode(URLSecure.encrypt("id=maint1&passwd=x", "xclick6"), "UTF-8");
		assertEquals("page=/gate/loginMaintenance.jsp\nscript=alert('" + msg("COMMON-000003") + "');\n",
				c.request("/gate/XClickLoginMaintenanceHandler", "login_locale=ko&_xcsparam=" + xcs));
	}

	static String msg(String id) throws Exception {
		return GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = ? AND LOCALE = 'ko'", id);
	}
}
