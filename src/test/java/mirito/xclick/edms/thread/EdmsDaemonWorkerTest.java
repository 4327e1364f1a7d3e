package mirito.xclick.edms.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.daemon.thread.DaemonRunner;
import mirito.xclick.daemon.vo.DaemonVO;
import mirito.xclick.edms.business.EdmsTestData;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** Retention close and purge daemons, run as DaemonServiceManager runs them: the runner hands a worker to its pool. */
public class EdmsDaemonWorkerTest {

	static void run(String dmId, DaemonRunner runner) throws Exception {
		DaemonVO dmVO = new DaemonVO();
		dmVO.setDmId(dmId);
		runner.setDmVO(dmVO);
		XClickTestServer.shared().inWebApp(() -> { runner.run(); return null; });
	}

	static String await(String expected, String sql, Object... args) throws Exception {
		String v = null;
		for (int i = 0; i < 100; i++) {
			v = GateTestUsers.value(sql, args);
			if (expected == null ? v == null : expected.equals(v)) break;
			Thread.sleep(100);
		}
		return v;
	}

	@Test
	public void closeWorkerClosesDocumentsPastRetention() throws Exception {
		String expired = EdmsTestData.addDoc("문서-expired", "FDCOM1", "Y");
		String kept = EdmsTestData.addDoc("문서-kept", "FDCOM1", "Y");
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "UPDATE T_EDMS_DOC SET ENDDATE = DATE_SUB(NOW(), INTERVAL 1 DAY) WHERE DOCID = ?", expired);
		}
		run("EdmsDocClose", new EdmsDocCloseRunner());
		assertEquals("CLOSE", await("CLOSE", "SELECT STATUS FROM T_EDMS_DOC WHERE DOCID = ?", expired));
		assertEquals("END", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOC WHERE DOCID = ?", kept));
	}

	@Test
	public void deleteWorkerPurgesDeletedDocuments() throws Exception {
		String docId = EdmsTestData.addDoc("문서-purge", "FDCOM1", "Y");
		XClickTestServer.Client admin = XClickTestServer.shared().login("xclick", "xclick");
		admin.page("EDMSCommentFacade", "addComment", "transaction_yn=Y&docId=" + docId + "&contents=x");
		admin.page("EDMSDocFacade", "delDoc", "transaction_yn=Y&status=DEL&docList=" + docId);
		assertEquals("DEL", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		run("EdmsDocDelete", new EdmsDocDeleteRunner());
		assertNull(await(null, "SELECT DOCID FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		assertNull(GateTestUsers.value("SELECT DOCID FROM T_EDMS_DOCLINK WHERE DOCID = ?", docId));
		assertNull(GateTestUsers.value("SELECT DOCID FROM T_EDMS_DOCCOMMENT WHERE DOCID = ?", docId));
	}
}
