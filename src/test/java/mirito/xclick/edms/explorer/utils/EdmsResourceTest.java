package mirito.xclick.edms.explorer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import mirito.framework.db.SQLData;
import mirito.framework.exception.MessageException;
import mirito.framework.io.SvrData;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.edms.explorer.components.TextImageObj;
import mirito.xclick.edms.explorer.components.XTableModel;
import mirito.xclick.edms.explorer.core.XData;
import mirito.xclick.edms.explorer.core.XEdmsActionCommandService;
import mirito.xclick.edms.explorer.core.XItem;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gsa.forms.XProgressBar;
import mirito.xclick.gsa.util.HttpRequestor;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EDMS Explorer's server side, called the way the explorer calls it, headless: EdmsResource
 * over Hessian /XClickEdmsService (the session user goes as XStream XML), files by multipart
 * POST to /XClickEdmsFileUploader or in chunks (uploadFile + appendFile), downloads from
 * DownController.do.
 */
public class EdmsResourceTest {

	@BeforeClass
	public static void headless() throws Exception {
		System.setProperty("java.awt.headless", "true");
		XClickTestServer.shared();
	}

	/** a logged-in explorer standing in the user's own folder root */
	public static EdmsResource login() throws Exception {
		EdmsResource edms = new EdmsResource("xclick", "xclick", "ko", XClickTestServer.shared().url(""));
		assertTrue(edms.login());
		// the tree's roots: company, department, the user's own, favourites; stand in the user's own
		for (TreeVO root : edms.listRootTree()) {
			if ("USER".equals(root.getJsonValue("folderType", ""))) {
				edms.resetPathInfo();
				edms.addPathInfo(root);
				return edms;
			}
		}
		throw new AssertionError("no USER root");
	}

	/** CreateFolderForm's answer for a new folder in the current one */
	public static TreeVO newFolder(EdmsResource edms, String name) throws Exception {
		TreeVO cur = edms.getCurTree();
		JSONObject json = new JSONObject();
		json.put("mode", "NEW");
		json.put("folderId", cur.getId());
		json.put("useyn", "Y");
		json.put("folderType", cur.getJsonValue("folderType", ""));
		json.put("ownerId", edms.getLoginUser().getUserId());
		JSONObject locale = new JSONObject();
		locale.put("_name_ko", name);
		locale.put("_description_ko", "");
		json.put("localeData", locale);
		json.put("folderDocClass", Arrays.asList("*"));
		json.put("docClassId", "*");
		json.put("ownerComId", edms.getLoginUser().getCompanyId());
		String folderId = edms.saveFolder(json.toString());
		assertFalse("saveFolder gave a folder id", StringUtils.isEmpty(folderId));
		for (TreeVO t : edms.listSubTree(cur.getJsonValue("folderType", ""), edms.getTree(0).getId(), cur.getId(), "", "F1")) {
			if (folderId.equals(t.getId()))
				return t;
		}
		throw new AssertionError("new folder " + name + " not listed under " + cur.getId());
	}

	/** XFileUploadWorker.fileTransfer: multipart POST, answer "OK|path|msg" */
	public static String upload(EdmsResource edms, File file) throws Exception {
		HttpRequestor requestor = new HttpRequestor(new URL(edms.getWebUrl() + "/XClickEdmsFileUploader"), "UTF-8");
		requestor.addFile(file.getName(), file);
		InputStream is = requestor.sendMultipartPost(false);
		String[] result = StringUtils.tokenizeString2Array(StreamUtils.getString(is), "|");
		assertEquals("OK", result[0]);
		return result[1];
	}

	public static File localFile(String name, String content) throws Exception {
		File dir = Files.createTempDirectory("edmsx").toFile();
		File f = new File(dir, name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** the rows the explorer shows for the current folder: title -> XData */
	public static XData row(EdmsResource edms, String title) throws Exception {
		Object[] result = edms.getAllFiles(new XTableModel(new Vector<Object>(), null), true);
		for (Object o : (Vector<?>) result[0]) {
			Object[] item = (Object[]) o;
			if (item[0] instanceof TextImageObj && item[0].toString().startsWith(title))
				return (XData) item[5];
		}
		return null;
	}

	/**
	 * the document of that title in the current folder, as the explorer holds it when opened
	 * (listSubDocFile: its files); the ids come from the rows written
	 */
	public static XData doc(EdmsResource edms, String title) throws Exception {
		XData x = new XData();
		try (Connection db = DriverManager.getConnection(XClickTestServer.DB_URL);
				PreparedStatement ps = db.prepareStatement("SELECT d.DOCID, l.DOCLINKID FROM T_EDMS_DOC d JOIN T_EDMS_DOCLINK l ON l.DOCID = d.DOCID"
						+ " WHERE l.FOLDERID = ? AND d.TITLE = ? AND d.STATUS NOT IN ('CLOSE', 'DEL')")) {
			ps.setString(1, edms.getCurTree().getId());
			ps.setString(2, title);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return null;
			x.setDataId(rs.getString(1));
			x.setDocLinkId(rs.getString(2));
		}
		Vector<?> files = (Vector<?>) edms.listSubDocFile(new XTableModel(new Vector<Object>(), null), x.getDataId(), "D9")[0];
		List<EDMSDocFileVO> list = new ArrayList<EDMSDocFileVO>();
		for (Object o : files.subList(1, files.size()))
			list.add(((XData) ((Object[]) o)[5]).getDocFileList().get(0));
		x.setDocFileList(list);
		return x;
	}

	public static final XProgressBar NO_BAR = new XProgressBar() {
		public void setFileProgress(int progress) {
		}
		public boolean isInterrupt() {
			return false;
		}
		public void setInterrupt(boolean interrupt) {
		}
		public void close() {
		}
	};

	@Test
	public void logsInAndBrowsesTheRootTree() throws Exception {
		EdmsResource edms = login();
		assertEquals("AL00000000000000000001", edms.getLoginUser().getUserId());
		List<TreeVO> roots = edms.getRootTreeList();
		assertEquals("FAVORITE", roots.get(roots.size() - 1).getId());
		String name = "browse-" + System.nanoTime();
		edms.addPathInfo(newFolder(edms, name));
		assertTrue(edms.addDoc(edms.getCurTree().getId(), name, Arrays.asList(upload(edms, localFile(name + ".txt", "b")))));
		XData shown = row(edms, name);
		assertNotNull("the folder lists its document", shown);
		assertEquals(1, shown.getDocFileList().size());
	}

	@Test
	public void uploadsAFileAsADocumentAndDownloadsIt() throws Exception {
		EdmsResource edms = login();
		String name = "up-" + System.nanoTime();
		edms.addPathInfo(newFolder(edms, name));
		String path = upload(edms, localFile(name + ".txt", "hello explorer"));
		assertTrue(edms.addDoc(edms.getCurTree().getId(), name, Arrays.asList(path)));

		XData doc = doc(edms, name);
		assertNotNull("the new document is registered", doc);
		EDMSDocFileVO file = doc.getDocFileList().get(0);
		assertEquals(name + ".txt", file.getFileName());
		File saved = new File(Files.createTempDirectory("edmsd").toFile(), file.getFileName());
		XItem.downloadFileFromServer(edms, file, doc.getDocLinkId(), false, saved.getPath(), NO_BAR, 0, -1, true);
		assertEquals("hello explorer", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void searchesDocumentsByTitleAsTheSearchFormSends() throws Exception {
		EdmsResource edms = login();
		String name = "srch-" + System.nanoTime();
		edms.addPathInfo(newFolder(edms, name));
		assertTrue(edms.addDoc(edms.getCurTree().getId(), name, Arrays.asList(upload(edms, localFile(name + ".txt", "find me")))));
		Object[] found = edms.listSearchFile(new XTableModel(new Vector<Object>(), null), name, "//srch-condition-title\f//srch-condition-filename", NO_BAR);
		boolean listed = false;
		for (Object o : (Vector<?>) found[0])
			listed |= ((Object[]) o)[0].toString().startsWith(name);
		assertTrue("the document is found by its title", listed);
	}

	@Test
	public void checksOutAndChecksInANewVersion() throws Exception {
		EdmsResource edms = login();
		String name = "rev-" + System.nanoTime();
		edms.addPathInfo(newFolder(edms, name));
		assertTrue(edms.addDoc(edms.getCurTree().getId(), name, Arrays.asList(upload(edms, localFile(name + ".txt", "v1")))));
		XData doc = doc(edms, name);
		EDMSDocFileVO file = doc.getDocFileList().get(0);

		edms.checkOut(file.getDocId(), file.getDocFileId(), doc.getDocLinkId(), "editing", "CHECKOUT");
		assertEquals("CHECKOUT", doc(edms, name).getDocFileList().get(0).getStatus());

		// CheckinForm's path: chunked upload, then the revision
		File rev = localFile(name + ".txt", "version two");
		String svrPath = edms.uploadFile(rev);
		XEdmsActionCommandService.fileTransfer(edms, NO_BAR, rev, svrPath);
		edms.uploadRevision(file.getDocId(), file.getDocFileId(), "2.0", "done", svrPath, "CHECKIN");

		EDMSDocFileVO after = doc(edms, name).getDocFileList().get(0);
		assertFalse("CHECKOUT".equals(after.getStatus()));
		assertEquals(2.0f, after.getVerNo(), 0.001f);
		File saved = new File(Files.createTempDirectory("edmsd").toFile(), after.getFileName());
		XItem.downloadFileFromServer(edms, after, doc.getDocLinkId(), false, saved.getPath(), NO_BAR, 0, -1, false);
		assertEquals("version two", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * the revision file can't be read (moved away, or held by the editor that has it open): the
	 * transfer fails, so the caller doesn't register the empty server file as the new version
	 */
	@Test
	public void aRevisionFileThatCannotBeReadFailsItsTransfer() throws Exception {
		EdmsResource edms = login();
		File rev = new File(Files.createTempDirectory("edmsx").toFile(), "rev-" + System.nanoTime() + ".txt");
		String svrPath = edms.uploadFile(rev);
		try {
			XEdmsActionCommandService.fileTransfer(edms, NO_BAR, rev, svrPath);
			fail("the transfer of an unreadable file went through");
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof FileNotFoundException);
		}
	}

	/** the local panel outside Windows and macOS: the date column shows the file's date */
	@Test
	public void localFolderListsEachFilesDate() throws Exception {
		File f = localFile("dated.txt", "d");
		Object[] result = FileResource.listFilesForJDK(f.getParent(), true);
		Object[] item = null;
		for (Object o : (Vector<?>) result[0])
			if (((Object[]) o)[0].toString().startsWith("dated"))
				item = (Object[]) o;
		assertNotNull("the file is listed", item);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(f.lastModified()));
		assertTrue(String.valueOf(item[3]), String.valueOf(item[3]).startsWith(day));
	}

	/** CreateFolderForm in EDIT mode: loads the folder, then saves a new name */
	@Test
	public void renamesAFolder() throws Exception {
		EdmsResource edms = login();
		String name = "ren-" + System.nanoTime();
		TreeVO folder = newFolder(edms, name);
		assertEquals(4, edms.getLanguageCompanyConfig().length);
		SvrData info = edms.getFolderBasicInfo(folder.getId(), "EDIT");
		EDMSFolderVO vo = (EDMSFolderVO) ((SQLData) info.getObject("folderInfo")).getVO();
		assertEquals(folder.getId(), vo.getFolderId());
		assertEquals(name, ((Map<?, ?>) info.getObject("localeData")).get("_name_ko"));

		JSONObject json = new JSONObject();
		json.put("mode", "EDIT");
		json.put("folderId", folder.getId());
		json.put("useyn", vo.getUseYn());
		json.put("folderType", "USER");
		json.put("ownerId", vo.getOwnerId());
		JSONObject locale = new JSONObject();
		locale.put("_name_ko", name + "-renamed");
		json.put("localeData", locale);
		json.put("folderDocClass", Arrays.asList("*"));
		json.put("docClassId", "*");
		json.put("ownerComId", edms.getLoginUser().getCompanyId());
		assertEquals(folder.getId(), edms.saveFolder(json.toString()));
		String shown = null;
		for (TreeVO t : edms.listSubTree("USER", edms.getTree(0).getId(), edms.getCurTree().getId(), "", "F1"))
			if (folder.getId().equals(t.getId()))
				shown = t.getName();
		assertEquals(name + "-renamed", shown);
	}

	/** TreeForm's move: a document of one folder goes to another */
	@Test
	public void movesADocumentToAnotherFolder() throws Exception {
		EdmsResource edms = login();
		String name = "mv-" + System.nanoTime();
		TreeVO target = newFolder(edms, name + "-to");
		edms.addPathInfo(newFolder(edms, name + "-from"));
		assertTrue(edms.addDoc(edms.getCurTree().getId(), name, Arrays.asList(upload(edms, localFile(name + ".txt", "m")))));
		XData selected = doc(edms, name);
		selected.setDataType("DOC");
		assertTrue(edms.moveFolderDoc(Arrays.asList(selected), target));
		assertEquals(null, doc(edms, name));
		edms.goUp();
		edms.addPathInfo(target);
		assertEquals(selected.getDataId(), doc(edms, name).getDataId());
	}

	@Test
	public void deletesADocumentAndAnEmptyFolder() throws Exception {
		EdmsResource edms = login();
		String name = "del-" + System.nanoTime();
		TreeVO empty = newFolder(edms, name + "-empty");
		edms.addPathInfo(newFolder(edms, name));
		assertTrue(edms.addDoc(edms.getCurTree().getId(), name, Arrays.asList(upload(edms, localFile(name + ".txt", "x")))));
		// the explorer's delete closes the document: it leaves the folder
		edms.delDoc(doc(edms, name).getDataId(), "CLOSE");
		assertEquals(null, doc(edms, name));
		edms.goUp();
		edms.delFolder(empty.getId());
		assertFalse(listed(edms, empty.getId()));
	}

	@Test
	public void refusesToDeleteAFolderThatHoldsADocument() throws Exception {
		EdmsResource edms = login();
		String name = "keep-" + System.nanoTime();
		TreeVO folder = newFolder(edms, name);
		assertTrue(edms.addDoc(folder.getId(), name, Arrays.asList(upload(edms, localFile(name + ".txt", "x")))));
		try {
			edms.delFolder(folder.getId());
			fail("a folder with a document was deleted");
		} catch (RemoteException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof MessageException);
		}
		assertTrue(listed(edms, folder.getId()));
	}

	private static boolean listed(EdmsResource edms, String folderId) throws Exception {
		for (TreeVO t : edms.listSubTree("USER", edms.getTree(0).getId(), edms.getCurTree().getId(), "", "F1"))
			if (folderId.equals(t.getId()))
				return true;
		return false;
	}
}
