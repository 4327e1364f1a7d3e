package mirito.xclick.gate.logon;

import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.utils.URLSecure;

import org.junit.Test;

/**
 * Mobile login and logout as far as this build goes: the mobile module's own settings
 * and push registration are stand-ins, device security is off in xclick-system.
 */
public class XClickMobileLoginHandlerTest {

	static String mlogin(XClickTestServer.Client c, String id, String passwd) throws Exception {
		String xcs = URLEncoder.encode(URLSecure.encrypt("id=" + id + "&passwd=" + passwd, "xclick6"), "UTF-8");
		return c.request("/gate/XClickMobileLoginHandler", "login_locale=ko&uuid=DUMMY_TOKEN&_xcsparam=" + xcs);
	}

	@Test
	public void mobileLoginGoesToTheAfterPageAndLogoutEndsTheSession() throws Exception {
		GateTestUsers.add("mobile1", "모바일", "mb");
		XClickTestServer.Client phone = XClickTestServer.shared().new Client();
		String after = mlogin(phone, "mobile1", "mb");
		assertTrue(after, after.contains("<dt>_tokenid</dt>") && !after.contains("<script>"));
		assertTrue(phone.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("volumegroupvo="));

		String logout = phone.request("/gate/XClickMobileLogoutHandler", null);
		assertTrue(logout, logout.contains("<dt>deviceId</dt><dd>DUMMY_TOKEN</dd>"));
		assertTrue(!phone.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=MAIL").contains("volumegroupvo="));
	}

	@Test
	public void mobileLoginWithAWrongPasswordAlertsOnTheAfterPage() throws Exception {
		GateTestUsers.add("mobile2", "모바일이", "mb");
		String msg = GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = 'COMMON-000003' AND LOCALE = 'ko'");
		String after = mlogin(XClickTestServer.shared().new Client(), "mobile2", "wrong");
		assertTrue(after, after.contains("<script>parent.xclickAlert('" + msg + "');</script>"));
	}
}
