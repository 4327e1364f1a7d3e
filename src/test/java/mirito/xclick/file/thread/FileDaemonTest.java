package mirito.xclick.file.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.daemon.thread.DaemonRunner;
import mirito.xclick.daemon.vo.DaemonVO;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.agent.XFileAgentTest;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.utils.UUID;

import org.junit.Test;

/**
 * The file daemons, run as DaemonServiceManager runs them (the runner hands a worker to
 * its daemon's pool), and the volume usage worker.
 */
public class FileDaemonTest {

	static void run(String dmId, DaemonRunner runner) throws Exception {
		DaemonVO dmVO = new DaemonVO();
		dmVO.setDmId(dmId);
		runner.setDmVO(dmVO);
		XClickTestServer.shared().inWebApp(() -> { runner.run(); return null; });
	}

	static String store(String group, int duration, String name) throws Exception {
		final File temp = XFileAgentTest.tempFile(name, "daemon " + name);
		final String refId = UUID.generateId("REF");
		String fileId = XFileAgentTest.inTx(() -> (duration < 0 ? new XFileAgent(refId, XFileAgentTest.ADMIN, group)
				: new XFileAgent(refId, XFileAgentTest.ADMIN, group, duration)).addFile(temp.getPath(), "Y", "ATTACH"));
		assertEquals("SUCCESS/SUCCESS", XFileAgentTest.waitCopied(fileId));
		return fileId;
	}

	static String awaitValue(String expected, String sql, Object... args) throws Exception {
		String v = null;
		for (int i = 0; i < 100; i++) {
			v = GateTestUsers.value(sql, args);
			if (expected == null ? v == null : expected.equals(v)) break;
			Thread.sleep(100);
		}
		return v;
	}

	@Test
	public void expiredDownloadsGoToTheTrash() throws Exception {
		String expired = store("LARGEMAIL", 0, "old.bin");
		String open = store("LARGEMAIL", 3, "new.bin");
		run("FileExpireDelete", new FileExpireDeleteRunner());
		assertEquals("Y", awaitValue("Y", "SELECT DELFLAG FROM T_FILE_META WHERE FILEID = ?", expired));
		assertEquals("N", GateTestUsers.value("SELECT DELFLAG FROM T_FILE_META WHERE FILEID = ?", open));
	}

	@Test
	public void trashIsPurgedFromDiskAndTables() throws Exception {
		String trashed = store("MAIL", -1, "trash.txt");
		String kept = store("MAIL", -1, "kept.txt");
		FileMetaVO meta = XFileAgentTest.web(() -> XFileAgent.getFile(trashed));
		XClickTestServer.shared().inWebApp(() -> {
			mirito.xclick.file.broker.FileBrokerFactory.getBroker().editDelFlagByFileId(java.util.Arrays.asList(trashed));
			return null;
		});
		assertTrue(XFileAgentTest.web(() -> XFileAgent.getFileList(meta.getRefId(), "ALL", "ALL")).isEmpty());

		run("FileAutoDelete", new FileAutoDeleteRunner());
		assertNull(awaitValue(null, "SELECT FILEID FROM T_FILE_META WHERE FILEID = ?", trashed));
		assertNull(GateTestUsers.value("SELECT FILEID FROM T_FILE_QUEUE WHERE FILEID = ?", trashed));
		assertFalse(new File(meta.getAbsolutePath()).exists());
		assertEquals("N", GateTestUsers.value("SELECT DELFLAG FROM T_FILE_META WHERE FILEID = ?", kept));
	}

	@Test
	public void failedCopiesAreTriedAgain() throws Exception {
		String fileId = store("MAIL", -1, "retry.txt");
		FileMetaVO meta = XFileAgentTest.web(() -> XFileAgent.getFile(fileId));
		// as if the copy after the commit had failed
		new File(meta.getAbsolutePath()).delete();
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "UPDATE T_FILE_META SET STATUS = 'FAIL' WHERE FILEID = ?", fileId);
			GateTestUsers.exec(c, "UPDATE T_FILE_QUEUE SET STATUS = 'FAIL', FAILCNT = 1 WHERE FILEID = ?", fileId);
		}
		run("FileFailQueue", new FileFailQueueRunner());
		assertEquals("SUCCESS/SUCCESS", awaitValue("SUCCESS/SUCCESS", "SELECT CONCAT(m.STATUS, '/', q.STATUS) FROM T_FILE_META m JOIN T_FILE_QUEUE q ON q.FILEID = m.FILEID WHERE m.FILEID = ?", fileId));
		assertTrue(new File(meta.getAbsolutePath()).exists());
	}

	@Test
	public void aCopyThatFailsAgainCountsTheFailure() throws Exception {
		String fileId = store("MAIL", -1, "lost.txt");
		FileMetaVO meta = XFileAgentTest.web(() -> XFileAgent.getFile(fileId));
		String tempPath = GateTestUsers.value("SELECT FILEPATH FROM T_FILE_QUEUE WHERE FILEID = ?", fileId);
		new File(meta.getAbsolutePath()).delete();
		new File(tempPath).delete();
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "UPDATE T_FILE_META SET STATUS = 'FAIL' WHERE FILEID = ?", fileId);
			GateTestUsers.exec(c, "UPDATE T_FILE_QUEUE SET STATUS = 'FAIL', FAILCNT = 0 WHERE FILEID = ?", fileId);
		}
		run("FileFailQueue", new FileFailQueueRunner());
		assertEquals("1", awaitValue("1", "SELECT FAILCNT FROM T_FILE_QUEUE WHERE FILEID = ?", fileId));
		assertEquals("FAIL", GateTestUsers.value("SELECT STATUS FROM T_FILE_META WHERE FILEID = ?", fileId));
	}

	@Test
	public void aPartlyCopiedFileIsCopiedAgainInFull() throws Exception {
		String fileId = store("MAIL", -1, "partial.txt");
		FileMetaVO meta = XFileAgentTest.web(() -> XFileAgent.getFile(fileId));
		// as if the copy after the commit had broken off halfway
		Files.write(new File(meta.getAbsolutePath()).toPath(), "daemon".getBytes(StandardCharsets.UTF_8));
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "UPDATE T_FILE_META SET STATUS = 'FAIL' WHERE FILEID = ?", fileId);
			GateTestUsers.exec(c, "UPDATE T_FILE_QUEUE SET STATUS = 'FAIL', FAILCNT = 1 WHERE FILEID = ?", fileId);
		}
		run("FileFailQueue", new FileFailQueueRunner());
		assertEquals("SUCCESS/SUCCESS", awaitValue("SUCCESS/SUCCESS", "SELECT CONCAT(m.STATUS, '/', q.STATUS) FROM T_FILE_META m JOIN T_FILE_QUEUE q ON q.FILEID = m.FILEID WHERE m.FILEID = ?", fileId));
		assertEquals("daemon partial.txt", new String(Files.readAllBytes(new File(meta.getAbsolutePath()).toPath()), StandardCharsets.UTF_8));
	}

	/** Sets xclick-system //file/volume-size-management in memory (the config file stays as it is). */
	static void sizeManagement(boolean on) throws Exception {
		XClickTestServer.shared().inWebApp(() -> {
			mirito.framework.config.ConfigServiceManager.getInstance().updateNode("xclick-system", "//file/volume-size-management",
					org.dom4j.DocumentHelper.createElement("volume-size-management").addText(String.valueOf(on)), false);
			return null;
		});
	}

	@Test
	public void withSizeManagementAFileGoesToAVolumeWithRoomAndItsSizeIsQueued() throws Exception {
		String grp = "S" + Long.toHexString(System.nanoTime()).toUpperCase();
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "INSERT INTO T_FILE_VOLUMEGRP (VOLUMEGRPID) VALUES (?)", grp);
			// the first volume in order has no room left above its check size; the second has
			GateTestUsers.exec(c, "INSERT INTO T_FILE_VOLUME (VOLUMEID, VOLUMEGRPID, VOLUMETYPE, INSTID, STATUS, SORTNO, VOLUMEPATH, TOTSIZE, FREESIZE, CHECKSIZE, FLDCRTTYPE, USEYN) VALUES "
					+ "(?, ?, 'FILE', '1', 'OPEN', 1, '/tmp/xclick/repository/volume/full', 1000, 100, 95, 'REFID', 'Y'), "
					+ "(?, ?, 'FILE', '1', 'OPEN', 2, '/tmp/xclick/repository/volume/room', 100000000, 100000000, 1000, 'REFID', 'Y')",
					grp + "_1", grp, grp + "_2", grp);
		}
		sizeManagement(true);
		try {
			String fileId = store(grp, -1, "sized.txt");
			assertEquals(grp + "_2", GateTestUsers.value("SELECT VOLUMEID FROM T_FILE_META WHERE FILEID = ?", fileId));
			assertEquals(GateTestUsers.value("SELECT FILESIZE FROM T_FILE_META WHERE FILEID = ?", fileId),
					GateTestUsers.value("SELECT CAST(SUM(USESIZE) AS SIGNED) FROM T_FILE_VOLUMEQUEUE WHERE VOLUMEID = ?", grp + "_2"));
		} finally {
			sizeManagement(false);
		}
	}

	@Test
	public void volumeUsageIsAppliedAndAFullVolumeCloses() throws Exception {
		String volumeId = "VQ" + UUID.generateId("T").substring(0, 20);
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "INSERT INTO T_FILE_VOLUME (VOLUMEID, VOLUMEGRPID, VOLUMETYPE, INSTID, STATUS, SORTNO, VOLUMEPATH, TOTSIZE, FREESIZE, CHECKSIZE, FLDCRTTYPE, USEYN) "
					+ "VALUES (?, 'VQTEST', 'FILE', '9', 'OPEN', 1, '/tmp/xclick/repository/volume/vq', 1000, 1000, 300, 'REFID', 'Y')", volumeId);
			GateTestUsers.exec(c, "INSERT INTO T_FILE_VOLUMEQUEUE (QUEUEID, VOLUMEID, USESIZE) VALUES (?, ?, 500), (?, ?, 300), (?, ?, -100)",
					volumeId + "a", volumeId, volumeId + "b", volumeId, volumeId + "c", volumeId);
		}
		VolumeQueueWorker worker = new VolumeQueueWorker();
		worker.setVolumeId(volumeId);
		XClickTestServer.shared().inWebApp(() -> { worker.run(); return null; });
		assertEquals("300", GateTestUsers.value("SELECT CAST(FREESIZE AS SIGNED) FROM T_FILE_VOLUME WHERE VOLUMEID = ?", volumeId));
		assertEquals("OPEN", GateTestUsers.value("SELECT STATUS FROM T_FILE_VOLUME WHERE VOLUMEID = ?", volumeId));
		assertEquals("0", GateTestUsers.value("SELECT COUNT(*) FROM T_FILE_VOLUMEQUEUE WHERE VOLUMEID = ?", volumeId));

		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "INSERT INTO T_FILE_VOLUMEQUEUE (QUEUEID, VOLUMEID, USESIZE) VALUES (?, ?, 1)", volumeId + "d", volumeId);
		}
		// the admins are mailed, titled by message SYS-000100 with the volume group
		String title = GateTestUsers.value("SELECT REPLACE(MSG, '$1', 'VQTEST') FROM T_SYS_MSG WHERE MSGID = 'SYS-000100' AND LOCALE = 'ko'");
		String mailed = "SELECT COUNT(*) FROM T_MAIL WHERE TITLE = ?";
		int before = Integer.parseInt(GateTestUsers.value(mailed, title));
		XClickTestServer.shared().inWebApp(() -> { worker.run(); return null; });
		assertEquals("299", GateTestUsers.value("SELECT CAST(FREESIZE AS SIGNED) FROM T_FILE_VOLUME WHERE VOLUMEID = ?", volumeId));
		assertEquals("CLOSE", GateTestUsers.value("SELECT STATUS FROM T_FILE_VOLUME WHERE VOLUMEID = ?", volumeId));
		for (int i = 0; i < 100 && Integer.parseInt(GateTestUsers.value(mailed, title)) == before; i++)
			Thread.sleep(100);
		assertTrue(title, Integer.parseInt(GateTestUsers.value(mailed, title)) > before);
	}
}
