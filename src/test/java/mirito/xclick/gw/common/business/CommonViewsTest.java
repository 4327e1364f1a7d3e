package mirito.xclick.gw.common.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.utils.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pages of the common part, and what the other parts' page tests share: a command run
 * with its real page as nextpage shows what it put in svrData; a mail's stored body.
 */
public class CommonViewsTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	/**
	 * Runs facade.command with the real page as nextpage and checks that the page shows each key the
	 * command put in svrData (the same command with the test's svrData page lists them); returns the page.
	 */
	public static String rendersItsData(XClickTestServer.Client c, String facade, String command, String page, String params) throws Exception {
		List<String> keys = new ArrayList<String>();
		for (String line : c.page(facade, command, params).split("\n"))
			if (line.indexOf('=') > 0 && !line.startsWith("exception="))
				keys.add(line.substring(0, line.indexOf('=')));
		assertFalse(facade + "." + command + " put nothing in svrData", keys.isEmpty());
		String html = c.request("/XClickController", "facade=" + facade + "&command=" + command + "&nextpage=" + page
				+ (params == null ? "" : "&" + params));
		for (String key : keys)
			assertTrue(key + " not on " + page + ":\n" + html, html.contains("<dt>" + key + "</dt>"));
		return html;
	}

	/** the stored body (HTML) of a mail in the inbox of c's user, as MailFacade.viewMail reads it */
	public static String body(XClickTestServer.Client c, String mailId) throws Exception {
		for (String line : c.page("MailFacade", "viewMail", "mailId=" + mailId + "&mailBoxId=INBOX").split("\n"))
			if (line.startsWith("mailcontent="))
				return new JSONObject("{\"v\":" + line.substring("mailcontent=".length()) + "}").getString("v");
		return null;
	}

	/**
	 * Waits for a mail (in the inbox of c's user) with the given title whose body holds the text;
	 * returns that body, or null.
	 */
	public static String mailBody(XClickTestServer.Client c, String title, String text) throws Exception {
		for (int i = 0; i < 60; i++, Thread.sleep(250)) {
			String ids = GateTestUsers.value("SELECT GROUP_CONCAT(MAILID) FROM T_MAIL WHERE TITLE = ?", title);
			for (String id : ids == null ? new String[0] : ids.split(",")) {
				String body = body(c, id);
				if (body != null && body.contains(text))
					return body;
			}
		}
		return null;
	}

	/** the text of a message (the pages show them in the default locale, ko) */
	public static String msg(String msgId) throws Exception {
		return GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = ? AND LOCALE = 'ko'", msgId);
	}

	@Test
	public void orgPickersPaneShowsTheTree() throws Exception {
		rendersItsData(c, "CommonFacade", "treeOrg", "/common/pop/orgRight.jsp", "activeTab=ORG");
	}
}
