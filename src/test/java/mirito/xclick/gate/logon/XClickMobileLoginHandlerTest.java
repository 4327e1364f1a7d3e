package mirito.xclick.gate.logon;

import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.utils.URLSecure;

import org.dom4j.DocumentHelper;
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

	@Test
	public void mobileSaveIdWithoutAutoLoginKeepsThePasswordCookie() throws Exception {
		GateTestUsers.add("mobile4", "모바일사", "mb");
		String xcs = URLEncoder.encode(URLSecure.encrypt("id=mobile4&passwd=mb", "xclick6"), "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(XClickTestServer.shared().url("/gate/XClickMobileLoginHandler")).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		conn.getOutputStream().write(("login_locale=ko&uuid=DUMMY_TOKEN&login_id_save=true&login_auto=false&_xcsparam=" + xcs).getBytes(StandardCharsets.UTF_8));
		String passwd = "";
		for (String cookie : conn.getHeaderFields().get("Set-Cookie"))
			if (cookie.startsWith("passwd=")) passwd += cookie + "\n";
		assertTrue(passwd, !passwd.isEmpty() && !passwd.contains("1970"));
	}

	/** Sets xclick-system //mobile/security useYn and certYn in memory (the config file stays as it is). */
	static void deviceSecurity(String useYn, String certYn) throws Exception {
		XClickTestServer.shared().inWebApp(() -> {
			ConfigServiceManager cfg = ConfigServiceManager.getInstance();
			cfg.getNodeList("xclick-system", "//mobile/security").get(0).addAttribute("useYn", useYn).addAttribute("certYn", certYn);
			// the values read before are cached by key: updateNode drops them (the element has no content)
			for (String key : new String[] { "//mobile/security[@useYn]", "//mobile/security[@certYn]" })
				cfg.updateNode("xclick-system", key, DocumentHelper.createElement("security"), false);
			return null;
		});
	}

	@Test
	public void withDeviceCertificationTheAuthOkFlagLetsInOnlyACertifiedDevice() throws Exception {
		String userId = GateTestUsers.add("mobile3", "모바일삼", "mb");
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "INSERT INTO T_SYS_MOBILESECURE (SECURELISTID, USERID, DEVICE, DEVICEID, DEVICENAME, STATUS, REQDATE) VALUES (?, ?, 'ANDROID', 'mobile3-phone', 'phone', 'CONFIRM', NOW())",
					"GE" + userId, userId);
		}
		String xcs = URLEncoder.encode(URLSecure.encrypt("id=mobile3&passwd=mb", "xclick6"), "UTF-8");
		deviceSecurity("true", "Y");
		try {
			// the device certified for the user comes in
			String after = XClickTestServer.shared().new Client().request("/gate/XClickMobileLoginHandler", "login_locale=ko&isAuthOK=Y&uuid=mobile3-phone&_xcsparam=" + xcs);
			assertTrue(after, after.contains("<dt>_tokenid</dt>"));
			// a device never certified is sent to the certification, whatever the flag says
			after = XClickTestServer.shared().new Client().request("/gate/XClickMobileLoginHandler", "login_locale=ko&isAuthOK=Y&uuid=mobile3-other&_xcsparam=" + xcs);
			assertTrue(after, after.contains("<dt>authCheck</dt><dd>\"Y\"</dd>") && !after.contains("<dt>_tokenid</dt>"));
		} finally {
			deviceSecurity("N", "N");
		}
	}
}
