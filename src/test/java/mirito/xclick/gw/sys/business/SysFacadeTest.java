package mirito.xclick.gw.sys.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;

import mirito.framework.config.ConstantsManager;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.gw.acl.business.AclOrgTest;
import mirito.xclick.gw.sys.service.SrchPeriodService;
import mirito.xclick.gw.sys.thread.GarbageWorker;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * System jobs: codes, error log, messages, resources, search
 * periods/targets, OEM mail config/history, licence, XML editor, zip codes, the garbage worker.
 * Skipped: CLOBIndex (Oracle Text only), PcPushService (no caller), the approval client
 * (its remote server is absent).
 */
public class SysFacadeTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	static String one(String sql) throws Exception {
		return AclOrgTest.one(sql);
	}

	@Test
	public void codeGroupAddedAndViewed() throws Exception {
		String grp = AclOrgTest.uid("G");
		c.page("CodeFacade", "addGrpcd", "grpCd=" + grp + "&sysType=SYS&useYn=Y&" + AclOrgTest.res("t_code_resource", "t_sys_grpcd", grp + "n"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_SYS_GRPCD WHERE GRPCD='" + grp + "'"));
		assertTrue(c.page("CodeFacade", "viewGrpCd", "grpCd=" + grp).contains("\"grpCd\":\"" + grp + "\""));
	}

	@Test
	public void codeAddedToItsGroupOnce() throws Exception {
		String grp = AclOrgTest.uid("G");
		c.page("CodeFacade", "addGrpcd", "grpCd=" + grp + "&sysType=SYS&useYn=Y&" + AclOrgTest.res("t_code_resource", "t_sys_grpcd", grp + "n"));
		c.page("CodeFacade", "addCd", "grpCd=" + grp + "&cd=C1&useYn=Y&sortNo=1&" + AclOrgTest.res("t_code_resource", "t_sys_cd", "code one"));
		assertEquals("C1", one("SELECT CD FROM T_SYS_CD WHERE CDSYSID='" + grp + "C1'"));
		assertTrue(c.page("CodeFacade", "listCd", "grpCd=" + grp).contains("code one"));
		assertEquals("{\"result\":\"false\"}", c.ajax("CodeFacade", "chkDupCdAjax", "grpCd=" + grp + "&cd=C1"));
	}

	@Test
	public void resourceOfAMissingLocaleFallsBackToTheDefault() throws Exception {
		String ref = AclOrgTest.uid("RS");
		c.page("ResourceFacade", "addBatchResource", "transaction_yn=Y&_resTableName=t_org_resource&_tableId=t_acl_dept&_refId=" + ref + "&_defaultLocale=ko&_name_ko=kname");
		assertEquals("kname", one("SELECT NAME FROM T_ORG_RESOURCE WHERE TABLEID='t_acl_dept' AND REFID='" + ref + "' AND LOCALE='en'"));
	}

	@Test
	public void messageDisabled() throws Exception {
		String id = AclOrgTest.uid("PRB-");
		c.page("MsgFacade", "addMessage", "transaction_yn=Y&isNew=true&msgId=" + id + "&sysType=COMMON&msgType=MSG&_defaultLocale=ko&_msg_ko=x");
		c.page("MsgFacade", "disableMultiMessage", "transaction_yn=Y&chkMsgList=" + id);
		assertEquals("N", one("SELECT MAX(USEYN) FROM T_SYS_MSG WHERE MSGID='" + id + "'"));
	}

	@Test
	public void searchTargetAdded() throws Exception {
		String code = AclOrgTest.uid("ST");
		c.page("SrchTargetFacade", "addSrchTarget", "transaction_yn=Y&searchTgtCode=" + code + "&searchDbColumnNm=deptName&autoYn=Y&useYn=Y&defaultYn=N&sortNo=9");
		assertEquals("deptName", one("SELECT SEARCHDBCOLUMNNM FROM T_SYS_SRCHTARGET WHERE SEARCHTGTCODE='" + code + "'"));
	}

	@Test
	public void failedAjaxCallIsLoggedAndCanBeDeleted() throws Exception {
		String answer = c.ajax("CommonFacade", "chkBookDateAjax", null);
		assertTrue(answer, answer.startsWith("<FL>"));
		String errorId = answer.substring(4).trim();
		assertTrue(c.page("ErrorFacade", "listError", "srchStartDate=2000-01-01&srchEndDate=2999-12-31").contains(errorId));
		String fileId = one("SELECT FILEID FROM T_SYS_ERROR WHERE ERRORID='" + errorId + "'");
		assertTrue(c.page("ErrorFacade", "viewErrorDetail", "fileId=" + fileId).contains("NullPointerException"));
		c.page("ErrorFacade", "delError", "transaction_yn=Y&chkid=" + errorId);
		assertEquals("0", one("SELECT COUNT(*) FROM T_SYS_ERROR WHERE ERRORID='" + errorId + "'"));
		assertEquals("Y", one("SELECT DELFLAG FROM T_FILE_META WHERE FILEID='" + fileId + "'"));
	}

	@Test
	public void messageAddedInEveryLocale() throws Exception {
		String id = AclOrgTest.uid("PRB-");
		c.page("MsgFacade", "addMessage", "transaction_yn=Y&isNew=true&msgId=" + id + "&sysType=COMMON&msgType=MSG&_defaultLocale=ko&_msg_ko=" + URLEncoder.encode("안녕", "UTF-8") + "&_msg_en=hello");
		assertEquals("2", one("SELECT COUNT(*) FROM T_SYS_MSG WHERE MSGID='" + id + "'"));
		assertTrue(c.page("MsgFacade", "viewMessage", "msgId=" + id).contains("hello"));
	}

	@Test
	public void resourcesOfARowListed() throws Exception {
		String json = c.ajax("ResourceFacade", "listResourceByRefIdAjax", "srchResTableName=t_org_resource&srchTableId=t_acl_company&srchRefId=COM1");
		assertTrue(json, json.contains("엑스클릭") && json.contains("XClick"));
	}

	@Test
	public void searchPeriodAddedAndTargetsListed() throws Exception {
		String url = "/" + AclOrgTest.uid("p") + ".jsp";
		c.page("SrchPeriodFacade", "addSrchPeriod", "sysType=MAIL&jspUrl=" + url + "&" + AclOrgTest.res("t_sys_resource", "t_sys_srchperiod", "prd"));
		assertTrue(c.page("SrchPeriodFacade", "listSrchPeriod", null).contains(url));
		assertTrue(c.page("SrchTargetFacade", "listSrchTarget", "searchTgtCode=USERLIST").contains("USERLIST_LOGINID"));
		// a list screen searches through its target's column
		assertTrue(c.page("UserFacade", "listSearchUser", "srchKeyword=xcli&srchTarget=USER_SRCHLIST_LOGINID").contains("AL00000000000000000001"));
	}

	/** a company's own search period is not served from another company's cached one */
	@Test
	public void searchPeriodCachedPerCompany() throws Exception {
		String url = "/" + AclOrgTest.uid("p") + ".jsp";
		XClickTestServer s = XClickTestServer.shared();
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "INSERT INTO T_SYS_SRCHPERIOD (SEARCHPRDID, COMPANYID, SYSTYPE, JSPURL, JSPTYPE, FROMDAYS, TODAYS, WHOLEYN) VALUES (?, 'COMX', 'SYS', ?, '*', 30, 0, 'N')", AclOrgTest.uid("SS"), url);
		}
		String com1 = s.inWebApp(() -> SrchPeriodService.getSrchPeriod(url, "*", "COM1").getFromDate());
		String comx = s.inWebApp(() -> SrchPeriodService.getSrchPeriod(url, "*", "COMX").getFromDate());
		assertFalse(com1 + " " + comx, com1.equals(comx));
	}

	/** a period added for a screen applies at once, though the screen's default was cached before */
	@Test
	public void searchPeriodAddedAppliesAtOnce() throws Exception {
		String url = "/" + AclOrgTest.uid("p") + ".jsp";
		XClickTestServer s = XClickTestServer.shared();
		String before = s.inWebApp(() -> SrchPeriodService.getSrchPeriod(url, "*", "COM1").getFromDate());
		c.page("SrchPeriodFacade", "addSrchPeriod", "sysType=SYS&companyId=COM1&jspType=*&fromDays=30&toDays=0&jspUrl=" + url + "&" + AclOrgTest.res("t_sys_resource", "t_sys_srchperiod", "prd"));
		assertEquals("30", one("SELECT FROMDAYS FROM T_SYS_SRCHPERIOD WHERE JSPURL='" + url + "'"));
		String after = s.inWebApp(() -> SrchPeriodService.getSrchPeriod(url, "*", "COM1").getFromDate());
		assertFalse(before + " " + after, before.equals(after));
	}

	@Test
	public void oemConfigNeedsTheEngineConfigPath() throws Exception {
		// //mail/mail-OEM-configpath is empty in this config: the screen says core.cfg can't be read
		assertTrue(c.page("OemConfigFacade", "viewCoreConfig", null).contains("core.cfg"));
	}

	@Test
	public void oemMailHistoryListed() throws Exception {
		String svr = c.page("OemMailHistoryFacade", "queryMailHisList", null);
		assertTrue(svr, svr.contains("statuscodevos=") && !svr.contains("Exception"));
	}

	@Test
	public void licenceShownWithTheUserCounts() throws Exception {
		String svr = c.page("LicenseFacade", "viewLicenseInfo", null);
		String users = one("SELECT COUNT(*) FROM T_ACL_USER WHERE STATUS='1' AND USERKIND <> 'TESTWK'");
		assertTrue(svr, svr.contains("license=") && svr.contains("testcount=0"));
		assertTrue(svr, svr.contains("usercount=" + users + "\n"));
	}

	@Test
	public void configXmlEditedAndReadBack() throws Exception {
		String svr = c.page("XMLConfigFileFacade", "listXML", "fileName=xclick-class.xml");
		assertTrue(svr, svr.contains("<package-list>mirito<"));
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xclick-class>\n\t<package-list>mirito</package-list>\n</xclick-class>\n";
		c.page("XMLConfigFileFacade", "editXML", "transaction_yn=Y&fileName=xclick-class.xml&applyToOther=N&fileContent=" + URLEncoder.encode(xml, "UTF-8"));
		svr = c.page("XMLConfigFileFacade", "listXML", "fileName=xclick-class.xml");
		assertFalse(svr, svr.contains("Class lookup"));
		assertTrue(svr.contains("<package-list>mirito<"));
	}

	@Test
	public void zipLookupsAnswer() throws Exception {
		assertEquals("ziplist=[]\n", c.page("SystemFacade", "listZip", "dong=" + AclOrgTest.uid("z")));
		assertTrue(c.page("SystemFacade", "listSido", null).startsWith("sidolist="));
	}

	@Test
	public void garbageWorkerDeletesOldTempFilesButNotLockedOnes() throws Exception {
		File dir = new File(ConstantsManager.getTempDir());
		dir.mkdirs();
		String n = AclOrgTest.uid("g");
		File old = new File(dir, n + "a.tmp"), locked = new File(dir, n + "b.tmp"), lock = new File(dir, n + "b.lock");
		for (File f : new File[] { old, locked, lock }) {
			f.createNewFile();
			f.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
		}
		lock.setLastModified(System.currentTimeMillis());
		assertEquals(Integer.valueOf(200), new GarbageWorker().call());
		assertFalse(old.exists());
		assertTrue(locked.exists());
		locked.delete();
		lock.delete();
	}
}
