package mirito.xclick.file.thread;

import static mirito.xclick.gw.common.business.CommonViewsTest.mailBody;
import static mirito.xclick.gw.common.business.CommonViewsTest.msg;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.file.vo.VolumeVO;
import mirito.xclick.gate.GateTestUsers;

import org.junit.Test;

/** The file part's page: the body of the volume-full mail to the administrators. */
public class FileViewsTest {

	@Test
	public void volumeFullMailsBodyIsTheRenderedPage() throws Exception {
		String grp = "VF" + Long.toHexString(System.nanoTime()).toUpperCase();
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "INSERT INTO T_FILE_VOLUME (VOLUMEID, VOLUMEGRPID, VOLUMETYPE, INSTID, STATUS, SORTNO, VOLUMEPATH, TOTSIZE, FREESIZE, CHECKSIZE, FLDCRTTYPE, USEYN) "
					+ "VALUES (?, ?, 'FILE', '1', 'CLOSE', 1, '/tmp/xclick/repository/volume/vf', 1000, 299, 300, 'REFID', 'Y')", grp + "_1", grp);
		}
		VolumeVO volume = new VolumeVO();
		volume.setVolumeId(grp + "_1");
		// as VolumeQueueWorker starts it when a volume closes, here on the test's thread
		XClickTestServer.shared().inWebApp(() -> { new VolumeSendMailWorker(volume).run(); return null; });
		String body = mailBody(XClickTestServer.shared().login("xclick", "xclick"), msg("SYS-000100").replace("$1", grp), grp);
		assertNotNull("no volume-full mail", body);
		assertTrue(body, body.contains("<h3>" + msg("SYS-000100").replace("$1", grp) + "</h3>"));
		assertTrue(body, body.contains("<th>" + msg("SYS-000300") + "</th><td>" + grp + "</td>"));
		assertTrue(body, body.contains("<th>" + msg("SYS-000302") + "</th><td>299.0</td>"));
		assertTrue(body, body.contains("<th>" + msg("SYS-000303") + "</th><td>300</td>"));
		assertTrue(body, body.contains("<th>" + msg("SYS-000304") + "</th><td>/tmp/xclick/repository/volume/vf</td>"));
	}
}
