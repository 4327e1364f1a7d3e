/*
 * Starts the desktop agent in-process once for the class, using a temp app directory that holds
 * gsa.properties and a log4j config. It then finds which port in 61234-61239 answers init with
 * this run's VERSION, and every test calls /GSAServlet on that port over plain HTTP. The tests
 * cover the JSONP init reply and the host it stores in the GSAManager singleton, login to the
 * groupware test server, and the one-shot receive queue keyed by gsakey. They also cover reading
 * and editing EDMS documents registered through EdmsResourceTest, and the FAIL answer for an
 * unknown method. Tests use distinct gsakeys, and document names carry System.nanoTime, so runs do
 * not collide.
 */
package mirito.xclick.gsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.edms.explorer.core.XData;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.edms.explorer.utils.EdmsResourceTest;
import mirito.xclick.edms.vo.EDMSDocFileVO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop agent (GSA), headless: XClickGSA.startup runs Jetty on 127.0.0.1:61234-61239 with
 * /GSAServlet, which web pages call with JSONP; the tray is skipped where there is none.
 */
public class XClickGSATest {

	/**
	 * Unique to each run, so the port scan can tell this agent's init answer apart from another
	 * process listening on the same ports.
	 */
	private static final String VERSION = "test-" + System.nanoTime();
	private static int port;
	/**
	 * Written into gsa.properties as downloadPath; the read test looks for the downloaded file
	 * here.
	 */
	private static File downloadDir;

	@BeforeClass
	public static void startAgent() throws Exception {
		// Set before startup so the agent runs without a display.
		System.setProperty("java.awt.headless", "true");
		File appdir = Files.createTempDirectory("gsa").toFile();
		appdir.deleteOnExit();
		downloadDir = new File(appdir, "down");
		downloadDir.mkdirs();
		File conf = new File(appdir, "conf");
		conf.mkdirs();
		// downloadPath is written with forward slashes because a properties file treats
		// backslashes as escapes, so a Windows path would be mangled on load.
		Files.write(new File(conf, "gsa.properties").toPath(), ("APP_NAME=GSA\nAPPLICATION_VERSION=" + VERSION
				+ "\nsleepTime=10000\ncloseChkYn=Y\nopenChkYn=N\ndownloadPath=" + downloadDir.getAbsolutePath().replace("\\", "/") + "\n").getBytes(StandardCharsets.UTF_8));
		// A minimal log4j config with one file appender for the gsa logger; additivity is off, so
		// its lines go only to that file.
		Files.write(new File(conf, "log4j.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">\n"
				+ "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">\n"
				+ "<appender name=\"gsa\" class=\"org.apache.log4j.FileAppender\">"
				+ "<param name=\"File\" value=\"${gsa.log.root}/gsa.log\"/>"
				+ "<layout class=\"org.apache.log4j.PatternLayout\"><param name=\"ConversionPattern\" value=\"%d %-5p %m%n\"/></layout>"
				+ "</appender>\n<logger name=\"gsa\" additivity=\"false\"><level value=\"info\"/><appender-ref ref=\"gsa\"/></logger>\n"
				+ "</log4j:configuration>\n").getBytes(StandardCharsets.UTF_8));
		// Points the agent at the temp directory holding conf/, and it must be set before startup
		// on the next line.
		System.setProperty("appdir", appdir.getAbsolutePath());
		new XClickGSA().startup();
		// the page tries the agent's ports in order; ours answers init with its version
		for (int p = 61234; p <= 61239 && port == 0; p++) {
			// A port that refuses the connection throws IOException and is skipped; a port that
			// answers without VERSION belongs to something else. The loop stops at the first
			// match.
			try {
				if (call(p, "method=init").contains(VERSION))
					port = p;
			} catch (IOException notOurs) {
			}
		}
		// If none of the six ports answered, port stays 0 and every test would fail, so setup
		// stops here.
		assertTrue("the agent answers on 61234-61239", port != 0);
	}

	private static String call(int p, String params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + p + "/GSAServlet?" + params).openConnection();
		// A 30-second read timeout bounds a stuck call; the connect timeout keeps its default.
		conn.setReadTimeout(30000);
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void initAnswersByJsonpAndKeepsTheGroupwareHost() throws Exception {
		String host = XClickTestServer.shared().url("");
		String answer = call(port, "method=init&callback=cb&gsakey=k-init&host=" + URLEncoder.encode(host, "UTF-8"));
		// With callback=cb the JSON object comes back wrapped as cb({...}); for JSONP.
		assertTrue(answer, answer.startsWith("cb({") && answer.endsWith("});"));
		assertTrue(answer, answer.contains("\"result\":\"OK\"") && answer.contains("\"version\":\"" + VERSION + "\""));
		// init also stores the host it was given in the GSAManager singleton.
		assertEquals(host, GSAManager.getInstance().getHost());
	}

	@Test
	public void logsInToTheGroupware() throws Exception {
		GSAManager gsa = GSAManager.getInstance();
		gsa.setHost(XClickTestServer.shared().url(""));
		gsa.login("xclick", "xclick");
		assertTrue(gsa.getUserVO().isResult());
		assertEquals("xclick", gsa.getUserVO().getLoginId());
	}

	@Test
	public void receiveHandsOverACallbackThenCloses() throws Exception {
		// Queues a callback message under gsakey k-edms. The first receive for that key gets the
		// message and the second gets CLOSE_MESSAGE, so a message is handed over once.
		GSAManager.getInstance().callBackEdms("k-edms", "DIRECT", "DF1", "D1", "win1");
		String first = call(port, "method=receive&gsakey=k-edms");
		assertTrue(first, first.contains("\"method\":\"callBackEdms\"") && first.contains("\"docfileid\":\"DF1\""));
		assertEquals(GSAProcess.CLOSE_MESSAGE, call(port, "method=receive&gsakey=k-edms"));
	}

	/** a document with one file, registered through the explorer's calls */
	private static XData newDoc(EdmsResource edms, String name, String content) throws Exception {
		// Registers the new folder named after the document; getCurTree() then gives the folder id
		// that addDoc puts the document in.
		edms.addPathInfo(EdmsResourceTest.newFolder(edms, name));
		File f = EdmsResourceTest.localFile(name + ".txt", content);
		assertTrue(edms.addDoc(edms.getCurTree().getId(), name, Arrays.asList(EdmsResourceTest.upload(edms, f))));
		return EdmsResourceTest.doc(edms, name);
	}

	private static String fileParams(EdmsResource edms, XData doc) throws Exception {
		// Only the first file is sent, and newDoc gives each document exactly one file.
		EDMSDocFileVO f = doc.getDocFileList().get(0);
		return "weburl=" + URLEncoder.encode(edms.getWebUrl(), "UTF-8") + "&userid=" + edms.getLoginUser().getUserId()
				+ "&locale=ko&docid=" + f.getDocId() + "&docfileid=" + f.getDocFileId() + "&doclinkid=" + doc.getDocLinkId()
				+ "&fileid=" + f.getFileId() + "&filename=" + URLEncoder.encode(f.getFileName(), "UTF-8") + "&verno=" + f.getVerNo();
	}

	@Test
	public void readsAnEdmsDocumentIntoTheDownloadFolder() throws Exception {
		EdmsResource edms = EdmsResourceTest.login();
		String name = "gsaread-" + System.nanoTime();
		XData doc = newDoc(edms, name, "read me");
		String answer = call(port, "method=readEdmsDoc&gsakey=k-read&" + fileParams(edms, doc));
		assertTrue(answer, answer.contains("\"result\":\"OK\""));
		// The agent saves the file under downloadDir with its file name, name + ".txt", and the
		// content must arrive unchanged.
		assertEquals("read me", new String(Files.readAllBytes(new File(downloadDir, name + ".txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void editFromTheWebChecksTheDocumentOut() throws Exception {
		EdmsResource edms = EdmsResourceTest.login();
		String name = "gsaedit-" + System.nanoTime();
		XData doc = newDoc(edms, name, "edit me");
		String answer = call(port, "method=editEdmsDoc&gsakey=k-edit&winname=w&revopinion=web+edit&" + fileParams(edms, doc));
		assertTrue(answer, answer.contains("\"result\":\"OK\""));
		// The document is read back fresh through the explorer, and an edit started from the web
		// leaves its file in CHECKOUT status.
		assertEquals("CHECKOUT", EdmsResourceTest.doc(edms, name).getDocFileList().get(0).getStatus());
	}

	@Test
	public void unknownMethodFails() throws Exception {
		String answer = call(port, "method=nothing&gsakey=k-x");
		assertTrue(answer, answer.contains("\"result\":\"FAIL\""));
	}
}
