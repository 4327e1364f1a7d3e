package mirito.xclick.gw.sys.business;

import static mirito.xclick.gw.common.business.CommonViewsTest.mailBody;
import static mirito.xclick.gw.common.business.CommonViewsTest.msg;
import static mirito.xclick.gw.common.business.CommonViewsTest.rendersItsData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import mirito.framework.config.MessageServiceManager;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.gw.sys.service.CodeService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sys pages: the mobile device request mail's body, the list pages, and the pages
 * other instances call after a change (InstanceNotifyMgr, MsgInstanceNotifyMgr).
 */
public class SysViewsTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	@Test
	public void mobileDeviceRequestMailsBodyIsTheRenderedPage() throws Exception {
		String dev = "DEV-MAILPOP-" + System.nanoTime();
		assertEquals("{\"result\":\"OK\"}", c.ajax("MobileSecureFacade", "reqMobileSecure", "transaction_yn=Y&uuid=" + dev
				+ "&deviceName=phone-7&device=ANDROID&gcmId=g1&regUserId=AL00000000000000000001"));
		String title = msg("SYS-010000").replace("$1", "관리자");
		String body = mailBody(c, title, dev);
		assertNotNull("no mobile device request mail", body);
		assertTrue(body, body.contains("<h3>" + title + "</h3>"));
		assertTrue(body, body.contains("<th>" + msg("SYS-010040") + "</th><td>관리자 "));
		assertTrue(body, body.contains("<th>" + msg("SYS-010041") + "</th><td>ANDROID</td>"));
		assertTrue(body, body.contains("<th>" + msg("SYS-010042") + "</th><td>phone-7</td>"));
		assertTrue(body, body.contains("<th>" + msg("SYS-010043") + "</th><td>" + dev + "</td>"));
	}

	@Test
	public void listPagesShowTheirCommandsData() throws Exception {
		rendersItsData(c, "ErrorFacade", "listError", "/sys/info/errorHistory.jsp", null);
		rendersItsData(c, "MobileSecureFacade", "queryMobileSecure", "/sys/mobile/mobileSecureList.jsp", null);
		rendersItsData(c, "OemMailHistoryFacade", "queryMailHisList", "/sys/oem/oemMailHisList.jsp", null);
		rendersItsData(c, "OemMailHistoryFacade", "queryMailIdStats", "/sys/oem/oemMailIdStatsList.jsp", null);
		rendersItsData(c, "OemMailHistoryFacade", "queryMailIpStats", "/sys/oem/oemMailIpStatsList.jsp", null);
		rendersItsData(c, "CodeFacade", "listGrpCd", "/sys/config/grpcdList.jsp", null);
	}

	/** as InstanceNotifyMgr posts to another instance after a code change: that instance drops its codes */
	@Test
	public void instanceNotifyPageReloadsTheCodes() throws Exception {
		String grp = "VWN" + Long.toHexString(System.nanoTime()).toUpperCase();
		XClickTestServer s = XClickTestServer.shared();
		assertEquals(0, (int) s.inWebApp(() -> CodeService.getCdList(grp, "ko").size()));
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "INSERT INTO T_SYS_GRPCD (GRPCD, SYSTYPE, USEYN) VALUES (?, 'SYS', 'Y')", grp);
			GateTestUsers.exec(con, "INSERT INTO T_SYS_CD (CDSYSID, GRPCD, CD, USEYN, SORTNO) VALUES (?, ?, 'A', 'Y', 1)", grp + "A", grp);
		}
		assertEquals(0, (int) s.inWebApp(() -> CodeService.getCdList(grp, "ko").size()));
		s.request("/XClickController.do?nextpage=/sys/config/instanceNotify.jsp", "&threadId=&action=reloadCode&xmlfilename=&updir=");
		assertEquals(1, (int) s.inWebApp(() -> CodeService.getCdList(grp, "ko").size()));
	}

	/** as MsgInstanceNotifyMgr calls another instance after a message change: that instance reloads its messages */
	@Test
	public void msgInstanceNotifyPageReloadsTheMessages() throws Exception {
		String id = "VIEWS-" + System.nanoTime();
		XClickTestServer s = XClickTestServer.shared();
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "INSERT INTO T_SYS_MSG (MSGID, LOCALE, SYSTYPE, MSGTYPE, MSG) VALUES (?, 'ko', 'SYS', 'MSG', 'notified')", id);
		}
		try {
			s.request("/XClickController.do?nextpage=/sys/config/msgInstanceNotify.jsp&threadId=&action=msgReload&_tokenId=", "");
			assertEquals("notified", s.inWebApp(() -> MessageServiceManager.getInstance().getValue(id, "ko")));
		} finally {
			try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL)) {
				GateTestUsers.exec(con, "DELETE FROM T_SYS_MSG WHERE MSGID = ?", id);
			}
		}
	}
}
