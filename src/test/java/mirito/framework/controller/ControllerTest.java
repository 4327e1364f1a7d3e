package mirito.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mirito.framework.config.ConstantsManager;
import mirito.framework.db.DBFactory;
import mirito.framework.db.MssqlDataSource;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.agent.XFileAgentTest;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.utils.UUID;

import org.junit.Test;

/**
 * Page and ajax commands with their error paths and downloads.
 */
public class ControllerTest {

	static XClickTestServer.Client admin() throws Exception {
		return XClickTestServer.shared().login("xclick", "xclick");
	}

	@Test
	public void pageCommandFillsSvrDataForItsNextPage() throws Exception {
		String svr = admin().page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=EDMS");
		assertTrue(svr, svr.startsWith("volumegroupvo={"));
		assertTrue(svr, svr.contains("\"volumeGrpId\":\"EDMS\""));
	}

	@Test
	public void pageCommandFailureGoesToTheErrorPage() throws Exception {
		String answer = admin().page("VolumeFacade", "addVolume", "transaction_yn=Y&formdata_bean=VolumeVO&totSize=lots");
		// the error page shows the exception
		assertTrue(answer, answer.contains("<p>mirito.framework.exception.BusinessException: For input string: &quot;lots&quot;</p>"));
	}

	@Test
	public void ajaxCommandAnswersItsResultData() throws Exception {
		assertEquals("{\"result\":\"false\"}", admin().ajax("VolumeGroupFacade", "chkDupVolumeGrpAjax", "volumeGrpId=MAIL"));
		assertEquals("{\"result\":\"true\"}", admin().ajax("VolumeGroupFacade", "chkDupVolumeGrpAjax", "volumeGrpId=NOSUCH"));
	}

	@Test
	public void ajaxFailureAnswersTheErrorIdOfAnErrorRowWithItsContentFile() throws Exception {
		// a group id longer than the column: the insert fails in the DAO
		String answer = admin().ajax("VolumeGroupFacade", "addVolumeGroup", "transaction_yn=Y&formdata_bean=VolumeGroupVO&volumeGrpId=" + "G".repeat(60));
		assertTrue(answer, answer.startsWith("<FL>SS"));
		String errorId = answer.substring(4);
		assertEquals(XFileAgentTest.ADMIN, GateTestUsers.value("SELECT USERID FROM T_SYS_ERROR WHERE ERRORID = ?", errorId));
		String fileId = GateTestUsers.value("SELECT FILEID FROM T_SYS_ERROR WHERE ERRORID = ?", errorId);
		XFileAgentTest.waitCopied(fileId);
		// the error screen shows the content kept in the file
		String errVO = admin().page("CommonFacade", "viewErrorMsg", "errorId=" + errorId);
		assertTrue(errVO, errVO.contains("Data too long for column 'VOLUMEGRPID'"));
	}

	@Test
	public void ajaxScriptFailureAnswersTheScript() throws Exception {
		String answer = admin().ajax("VolumeGroupFacade", "addVolumeGroup", "transaction_yn=Y&formdata_bean=VolumeGroupVO&volumeGrpId=MAIL");
		assertEquals("<SC>alert('" + GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = 'SYS-000036' AND LOCALE = 'ko'") + "');", answer);
	}

	@Test
	public void adminAjaxActsAsThePortalUserAndOthersActAsThemselves() throws Exception {
		String target = GateTestUsers.add("portal1", "포털대상", "p1");
		GateTestUsers.add("portal2", "일반사용자", "p2");
		admin().ajax("GateFacade", "editUserPasswd", "transaction_yn=Y&passwd=set-by-admin&portalLoginId=portal1");
		assertEquals(mirito.xclick.utils.URLSecure.encrypt("set-by-admin", "xclick6_passwd"),
				GateTestUsers.value("SELECT PASSWD FROM T_ACL_USER WHERE USERID = ?", target));

		XClickTestServer.Client plain = XClickTestServer.shared().login("portal2", "p2");
		plain.ajax("GateFacade", "editUserPasswd", "transaction_yn=Y&passwd=not-mine&portalLoginId=portal1");
		assertEquals(mirito.xclick.utils.URLSecure.encrypt("set-by-admin", "xclick6_passwd"),
				GateTestUsers.value("SELECT PASSWD FROM T_ACL_USER WHERE USERID = ?", target));
	}

	@Test
	public void storedFileDownloadsByItsId() throws Exception {
		final File temp = XFileAgentTest.tempFile("down.txt", "download me");
		final String fileId = XFileAgentTest.inTx(() -> new XFileAgent(UUID.generateId("REF"), XFileAgentTest.ADMIN, "MAIL").addFile(temp.getPath(), "Y", "ATTACH"));
		XFileAgentTest.waitCopied(fileId);
		assertEquals("download me", admin().request("/DownController?fileId=" + fileId, null));
	}

	@Test
	public void tempFileDownloadsByItsPathUnderTheTempFolderOnly() throws Exception {
		File temp = XFileAgentTest.tempFile("temp.txt", "temp content");
		String rel = temp.getParentFile().getName() + "/temp.txt";
		assertEquals("temp content", admin().request("/DownController?down_path=" + URLEncoder.encode(rel, "UTF-8"), null));
		File outside = new File(new File(ConstantsManager.getTempDir()).getParentFile(), "outside-" + UUID.generateId("T") + ".txt");
		Files.write(outside.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
		assertEquals("", admin().request("/DownController?down_path=" + URLEncoder.encode("../" + outside.getName(), "UTF-8"), null));
	}

	@Test
	public void missingFileDownloadAnswersAnErrorStatus() throws Exception {
		// the desktop clients save whatever a 200 answer holds as the file
		String name = "missing-" + UUID.generateId("T") + ".txt";
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(XClickTestServer.shared().url(
				"/DownController.do?down_path=" + URLEncoder.encode(name, "UTF-8"))).openConnection();
		assertEquals(500, conn.getResponseCode());
	}

	@Test
	public void uploadedFileIsSavedInTheTempFolderAndNamedInTheFormData() throws Exception {
		java.util.Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
		fields.put("facade", "VolumeGroupFacade");
		fields.put("command", "chkDupVolumeGrpAjax");
		fields.put("volumeGrpId", "MAIL");
		fields.put("nextpage", XClickTestServer.FORMDATA_PAGE);
		// the page's encrypted parameters ride on the URL
		String xcs = URLEncoder.encode(mirito.xclick.utils.URLSecure.encrypt("secret=hidden%20value", "xclick6"), "UTF-8");
		String form = admin().multipart("/XClickController?_xcsparam=" + xcs, fields, "upfile", "보고서.txt", "uploaded bytes".getBytes(StandardCharsets.UTF_8));
		String path = line(form, "upfile");
		assertTrue(form, path.startsWith("\"" + ConstantsManager.getTempDir()) && path.endsWith("/보고서.txt\""));
		assertEquals("uploaded bytes", new String(Files.readAllBytes(new File(path.substring(1, path.length() - 1)).toPath()), StandardCharsets.UTF_8));
		assertEquals("[" + path + "]", line(form, "_tempfilelists"));
		assertEquals("\"hidden value\"", line(form, "secret"));
		assertEquals("\"MAIL\"", line(form, "volumegrpid"));

		String denied = admin().multipart("/XClickController", fields, "upfile", "run.jsp", "<% %>".getBytes(StandardCharsets.UTF_8));
		assertEquals("false", line(denied, "checkext"));
	}

	@Test
	public void uploadFormNamesItsBeanInAField() throws Exception {
		// the bean tag writes formdata_bean as a field of the (multipart) form
		String grp = "U" + Long.toHexString(System.nanoTime()).toUpperCase();
		java.util.Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
		fields.put("facade", "VolumeGroupFacade");
		fields.put("command", "addVolumeGroup");
		fields.put("nextpage", XClickTestServer.SVRDATA_PAGE);
		fields.put("transaction_yn", "Y");
		fields.put("formdata_bean", "VolumeGroupVO");
		fields.put("volumeGrpId", grp);
		fields.put("_resTableName", "t_sys_resource");
		fields.put("_tableId", "t_file_volumegrp");
		fields.put("_defaultLocale", "ko");
		fields.put("_name_ko", "upload group");
		String svr = admin().multipart("/XClickController", fields, "upfile", "icon.txt", "icon".getBytes(StandardCharsets.UTF_8));
		assertEquals(svr, "volumegrpid=\"" + grp + "\"\n", svr);
		assertEquals(grp, GateTestUsers.value("SELECT VOLUMEGRPID FROM T_FILE_VOLUMEGRP WHERE VOLUMEGRPID = ?", grp));
	}

	@Test
	public void filteredImageTagKeepsItsDollarAndBackslash() throws Exception {
		// the parameter filter escapes an img tag of a rich-text field as it is
		String body = "<img src=\"..\\icons\\sale.png\" alt=\"$5 coupon\">";
		String form = admin().request("/XClickController", "facade=VolumeGroupFacade&command=chkDupVolumeGrpAjax&volumeGrpId=MAIL&nextpage="
				+ XClickTestServer.FORMDATA_PAGE + "&body=" + URLEncoder.encode(body, "UTF-8"));
		assertEquals(mirito.xclick.utils.json.JSONObject.valueToString(mirito.framework.util.FrameworkUtils.XSSFilter(body)), line(form, "body"));
	}

	@Test
	public void includedPageWrittenByteByByteKeepsItsCharacters() throws Exception {
		// the ajax answer's page is included into a buffer; a byte-wise writer goes through this stream
		java.io.StringWriter buffer = new java.io.StringWriter();
		mirito.xclick.utils.PrintWriterServletOutputStream out = new mirito.xclick.utils.PrintWriterServletOutputStream(new java.io.PrintWriter(buffer), "UTF-8");
		for (byte b : "<p>보고서</p>".getBytes(StandardCharsets.UTF_8))
			out.write(b);
		out.flush();
		assertEquals("<p>보고서</p>", buffer.toString());
	}

	static String line(String lines, String key) {
		for (String l : lines.split("\n"))
			if (l.startsWith(key + "="))
				return l.substring(key.length() + 1);
		return null;
	}

	@Test
	public void selectedFilesDownloadAsOneZip() throws Exception {
		final String refId = UUID.generateId("REF");
		final File a = XFileAgentTest.tempFile("a.txt", "first");
		final File b = XFileAgentTest.tempFile("b.txt", "second");
		String[] ids = XFileAgentTest.inTx(() -> {
			XFileAgent agent = new XFileAgent(refId, XFileAgentTest.ADMIN, "MAIL");
			return new String[] { agent.addFile(a.getPath(), "Y", "ATTACH"), agent.addFile(b.getPath(), "Y", "ATTACH") };
		});
		XFileAgentTest.waitCopied(ids[0]);
		XFileAgentTest.waitCopied(ids[1]);
		byte[] zip = admin().requestBytes("/ZipDownController", "facade=CommonFacade&command=downloadSelectFiles&selectFileIds=" + ids[0] + "%0C" + ids[1]);
		java.util.Map<String, String> entries = new java.util.TreeMap<String, String>();
		try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
			for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;)
				entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertEquals("{a.txt=first, b.txt=second}", entries.toString());
	}

	@Test
	public void expiredDownloadShowsTheExpiryPage() throws Exception {
		final File temp = XFileAgentTest.tempFile("big.bin", "large mail file");
		// a download period of 0 days ends before today
		final String fileId = XFileAgentTest.inTx(() -> new XFileAgent(UUID.generateId("REF"), XFileAgentTest.ADMIN, "LARGEMAIL", 0).addFile(temp.getPath(), "Y", "ATTACH"));
		XFileAgentTest.waitCopied(fileId);
		String page = admin().request("/DownController?fileId=" + fileId, null);
		assertTrue(page, page.contains("<p>" + GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = 'MAIL-000271' AND LOCALE = 'ko'") + "</p>"));
	}

	/** a page of an MS-SQL query with no ORDER BY numbers its rows by the first column, the same on every call */
	@Test
	public void mssqlPageWithoutOrderByNumbersRowsByTheFirstColumn() throws Exception {
		MssqlDataSource ds = (MssqlDataSource) DBFactory.getDataSource(null, "mssql", false);
		String sql = ds.getSQL("SELECT A.USERID, A.USERNAME FROM T_ACL_USER A", 11, 20);
		assertTrue(sql, sql.contains("ROW_NUMBER() OVER( ORDER BY userid  )"));
	}
}
