package mirito.xclick.file.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.utils.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file store: XFileAgent writes the meta and queue rows in the caller's transaction;
 * after the commit FileQueueWorker copies the temp file into the group's volume and marks both
 * rows SUCCESS. Reading, listing, contents, temp ids and removal go through the same agent.
 */
public class XFileAgentTest {

	public static final String ADMIN = "AL00000000000000000001";

	@BeforeClass
	public static void start() throws Exception {
		XClickTestServer.shared();
	}

	/** Runs body in a transaction of the current thread, as a facade command does. */
	public static <T> T inTx(java.util.concurrent.Callable<T> body) throws Exception {
		return XClickTestServer.shared().inWebApp(() -> {
			XClickTransaction xt = TransactionFactory.getTransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			try {
				T result = body.call();
				xt.commit();
				return result;
			} catch (Exception e) {
				xt.rollback();
				throw e;
			} finally {
				XClickContext.remove(xt);
			}
		});
	}

	public static <T> T web(java.util.concurrent.Callable<T> body) throws Exception {
		return XClickTestServer.shared().inWebApp(body);
	}

	public static File tempFile(String name, String text) throws Exception {
		XClickTestServer.shared();
		File dir = new File(ConstantsManager.getTempDir(), "test-" + UUID.generateId("T"));
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	public static String status(String fileId) throws Exception {
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL);
				PreparedStatement ps = c.prepareStatement("SELECT m.STATUS, q.STATUS FROM T_FILE_META m LEFT JOIN T_FILE_QUEUE q ON q.FILEID = m.FILEID WHERE m.FILEID = ?")) {
			ps.setString(1, fileId);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) + "/" + rs.getString(2) : null;
		}
	}

	/** Waits for FileQueueWorker, which copies on a pool thread after the commit. */
	public static String waitCopied(String fileId) throws Exception {
		String s = null;
		for (int i = 0; i < 100; i++) {
			s = status(fileId);
			if (s != null && !s.startsWith("READY")) break;
			Thread.sleep(100);
		}
		return s;
	}

	@Test
	public void storedFileIsCopiedIntoItsVolumeListedAndRemoved() throws Exception {
		final String refId = UUID.generateId("REF");
		final File temp = tempFile("report.txt", "store me");
		final String fileId = inTx(() -> new XFileAgent(refId, ADMIN, "MAIL").addFile(temp.getPath(), "Y", "report.txt", "ATTACH"));

		assertEquals("SUCCESS/SUCCESS", waitCopied(fileId));
		FileMetaVO meta = web(() -> XFileAgent.getFile(fileId));
		assertEquals("report.txt", meta.getFileName());
		assertTrue(meta.getVolumePath().startsWith("/tmp/xclick/repository/"));
		assertEquals("store me", new String(Files.readAllBytes(new File(meta.getAbsolutePath()).toPath()), StandardCharsets.UTF_8));
		assertFalse("lock released", new File(temp.getParentFile(), "report.lock").exists());

		List<FileMetaVO> list = web(() -> XFileAgent.getFileList(refId, "Y", "ATTACH"));
		assertEquals(1, list.size());
		assertEquals(fileId, list.get(0).getFileId());

		inTx(() -> { XFileAgent.removeFile(fileId); return null; });
		assertNull(status(fileId));
		for (int i = 0; i < 50 && new File(meta.getAbsolutePath()).exists(); i++) Thread.sleep(100);
		assertFalse("file deleted after commit", new File(meta.getAbsolutePath()).exists());
	}

	@Test
	public void contentIsStoredEncodedAndReadBack() throws Exception {
		final String refId = UUID.generateId("REF");
		final String fileId = inTx(() -> new XFileAgent(refId, ADMIN, "SYS").addContent("<p>본문 내용</p>"));
		assertEquals("SUCCESS/SUCCESS", waitCopied(fileId));
		assertEquals("<p>본문 내용</p>", web(() -> XFileAgent.getFileContent(fileId)));
		FileMetaVO meta = web(() -> XFileAgent.getFile(fileId));
		assertEquals("CONTENT", meta.getVolumeType());
		assertFalse("kept base64-encoded on disk", new String(Files.readAllBytes(new File(meta.getAbsolutePath()).toPath()), StandardCharsets.UTF_8).contains("본문"));
	}

	@Test
	public void tempIdServesTheTempFileAndBecomesTheStoredFileId() throws Exception {
		final File temp = tempFile("photo.png", "png bytes");
		final String tempId = XFileAgent.getTempFileId(temp.getPath());
		FileMetaVO tempMeta = XFileAgent.getFile(tempId);
		assertTrue(tempMeta.isTempFile());
		assertEquals(temp.getCanonicalPath(), new File(tempMeta.getAbsolutePath()).getCanonicalPath());

		final String refId = UUID.generateId("REF");
		final String fileId = inTx(() -> new XFileAgent(refId, ADMIN, "MAIL").addImgFile(tempId, temp.getPath(), "N", "IMAGE"));
		assertEquals(tempId, fileId);
		assertEquals("SUCCESS/SUCCESS", waitCopied(fileId));
		assertFalse(web(() -> XFileAgent.getFile(fileId)).isTempFile());
	}

	@Test
	public void rollbackLeavesNoRows() throws Exception {
		final File temp = tempFile("gone.txt", "x");
		final String[] id = new String[1];
		try {
			inTx(() -> {
				id[0] = new XFileAgent(UUID.generateId("REF"), ADMIN, "MAIL").addFile(temp.getPath(), "Y", "ATTACH");
				throw new IllegalStateException("abort");
			});
		} catch (IllegalStateException expected) {
		}
		assertNotNull(id[0]);
		assertNull(status(id[0]));
	}
}
