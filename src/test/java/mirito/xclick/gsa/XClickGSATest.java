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
import mirito.xclick.gsa.util.FileUtils;
import mirito.xclick.gsa.watch.EdmsCheckinWatcher;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop agent (GSA), headless: XClickGSA.startup runs Jetty on 127.0.0.1:61234-61239 with
 * /GSAServlet, which web pages call with JSONP; the tray is skipped where there is none.
 */
public class XClickGSATest {

	private static final String VERSION = "test-" + System.nanoTime();
	private static int port;
	private static File appdir;
	private static File downloadDir;

	@BeforeClass
	public static void startAgent() throws Exception {
		System.setProperty("java.awt.headless", "true");
		appdir = Files.createTempDirectory("gsa").toFile();
		appdir.deleteOnExit();
		downloadDir = new File(appdir, "down");
		downloadDir.mkdirs();
		File conf = new File(appdir, "conf");
		conf.mkdirs();
		Files.write(new File(conf, "gsa.properties").toPath(), ("APP_NAME=GSA\nAPPLICATION_VERSION=" + VERSION
				+ "\nsleepTime=10000\ncloseChkYn=Y\nopenChkYn=N\ndownloadPath=" + downloadDir.getAbsolutePath().replace("\\", "/") + "\n").getBytes(StandardCharsets.UTF_8));
		// the settings that ship in the app folder: "gsa" to log/gsa.log, "gsahistory" to log/gsa_history.log
		Files.copy(new File("src/main/gsa/conf/log4j.xml").toPath(), new File(conf, "log4j.xml").toPath());
		System.setProperty("appdir", appdir.getAbsolutePath());
		new XClickGSA().startup();
		// the page tries the agent's ports in order; ours answers init with its version
		for (int p = 61234; p <= 61239 && port == 0; p++) {
			try {
				if (call(p, "method=init").contains(VERSION))
					port = p;
			} catch (IOException notOurs) {
			}
		}
		assertTrue("the agent answers on 61234-61239", port != 0);
	}

	private static String call(int p, String params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + p + "/GSAServlet?" + params).openConnection();
		conn.setReadTimeout(30000);
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void initAnswersByJsonpAndKeepsTheGroupwareHost() throws Exception {
		String host = XClickTestServer.shared().url("");
		String answer = call(port, "method=init&callback=cb&gsakey=k-init&host=" + URLEncoder.encode(host, "UTF-8"));
		assertTrue(answer, answer.startsWith("cb({") && answer.endsWith("});"));
		assertTrue(answer, answer.contains("\"result\":\"OK\"") && answer.contains("\"version\":\"" + VERSION + "\""));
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
		GSAManager.getInstance().callBackEdms("k-edms", "DIRECT", "DF1", "D1", "win1");
		String first = call(port, "method=receive&gsakey=k-edms");
		assertTrue(first, first.contains("\"method\":\"callBackEdms\"") && first.contains("\"docfileid\":\"DF1\""));
		assertEquals(GSAProcess.CLOSE_MESSAGE, call(port, "method=receive&gsakey=k-edms"));
	}

	/** a document with one file, registered through the explorer's calls */
	private static XData newDoc(EdmsResource edms, String name, String content) throws Exception {
		edms.addPathInfo(EdmsResourceTest.newFolder(edms, name));
		File f = EdmsResourceTest.localFile(name + ".txt", content);
		assertTrue(edms.addDoc(edms.getCurTree().getId(), name, Arrays.asList(EdmsResourceTest.upload(edms, f))));
		return EdmsResourceTest.doc(edms, name);
	}

	private static String fileParams(EdmsResource edms, XData doc) throws Exception {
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
		assertEquals("read me", new String(Files.readAllBytes(new File(downloadDir, name + ".txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void editFromTheWebChecksTheDocumentOut() throws Exception {
		EdmsResource edms = EdmsResourceTest.login();
		String name = "gsaedit-" + System.nanoTime();
		XData doc = newDoc(edms, name, "edit me");
		String answer = call(port, "method=editEdmsDoc&gsakey=k-edit&winname=w&revopinion=web+edit&" + fileParams(edms, doc));
		assertTrue(answer, answer.contains("\"result\":\"OK\""));
		assertEquals("CHECKOUT", EdmsResourceTest.doc(edms, name).getDocFileList().get(0).getStatus());
	}

	/**
	 * a web-started edit, then CheckinForm's OK as EdmsCheckinWatcher carries it out with the agent's
	 * client: the file in chunks (uploadFile + appendFile), then uploadRevisionApplet
	 */
	@Test
	public void checksInTheEditedFileAsANewVersion() throws Exception {
		EdmsResource edms = EdmsResourceTest.login();
		String name = "gsacheckin-" + System.nanoTime();
		XData doc = newDoc(edms, name, "version one");
		String answer = call(port, "method=editEdmsDoc&gsakey=k-checkin&winname=w&revopinion=web+edit&" + fileParams(edms, doc));
		assertTrue(answer, answer.contains("\"result\":\"OK\""));

		EDMSDocFileVO f = doc.getDocFileList().get(0);
		File edited = EdmsResourceTest.localFile(name + ".txt", "version two");
		byte[] content = Files.readAllBytes(edited.toPath());
		EdmsCheckinWatcher watcher = new EdmsCheckinWatcher(edms.getWebUrl(), GSAManager.getInstance());
		String svrPath = watcher.uploadFile(edited);
		watcher.appendFile(svrPath, content, content.length);
		watcher.uploadRevision(edms.getLoginUser().getUserId(), "ko", f.getDocId(), f.getDocFileId(), "2.0", "web edit", svrPath);

		XData after = EdmsResourceTest.doc(edms, name);
		assertEquals(2.0f, after.getDocFileList().get(0).getVerNo(), 0.001f);
		assertTrue(call(port, "method=readEdmsDoc&gsakey=k-reread&" + fileParams(edms, after)).contains("\"result\":\"OK\""));
		assertEquals("version two", new String(Files.readAllBytes(new File(downloadDir, name + ".txt").toPath()), StandardCharsets.UTF_8));
	}

	/** GSALogViewer shows the lines of log/gsa_history* holding "gsahistory - CALL" / "gsahistory - RETURN" */
	@Test
	public void writesEachCallAndItsAnswerToTheHistoryLog() throws Exception {
		String key = "k-hist-" + System.nanoTime();
		String answer = call(port, "method=nothing&gsakey=" + key);
		String log = new String(Files.readAllBytes(new File(appdir, "log/gsa_history.log").toPath()), StandardCharsets.UTF_8);
		boolean called = false, answered = false;
		for (String line : log.split("\n")) {
			called |= line.contains("gsahistory - CALL") && line.contains("gsakey=" + key);
			answered |= line.contains("gsahistory - RETURN") && line.endsWith(answer);
		}
		assertTrue(log, called && answered);
	}

	/** the download window asks the icon of each listed name in the user's home: a file of that name already there stays */
	@Test
	public void iconLookupKeepsAnExistingFile() throws Exception {
		File mine = new File(appdir, "report-" + System.nanoTime() + ".txt");
		Files.write(mine.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
		FileUtils.getIcon(mine);
		assertTrue(mine.exists());
	}

	@Test
	public void unknownMethodFails() throws Exception {
		String answer = call(port, "method=nothing&gsakey=k-x");
		assertTrue(answer, answer.contains("\"result\":\"FAIL\""));
	}
}
