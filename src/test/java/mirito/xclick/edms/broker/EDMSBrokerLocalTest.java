package mirito.xclick.edms.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.edms.business.EdmsTestData;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** The broker other modules call on user and department changes. */
public class EDMSBrokerLocalTest {

	@Test
	public void newUserGetsBoxDataAndLeavingUserLosesIt() throws Exception {
		String userId = GateTestUsers.add("edmsbroker", "브로커", "pw-edms6");
		String folderId = "FDB" + Long.toHexString(System.nanoTime());
		XClickTestServer.shared().inWebApp(() -> { EDMSBrokerFactory.getBroker().insertUserBaseData(userId); return null; });
		assertEquals("1024", GateTestUsers.value("SELECT TOTCAP FROM T_EDMS_USERCAP WHERE USERID = ?", userId));
		assertEquals("Y", GateTestUsers.value("SELECT PREVIEWUSEYN FROM T_EDMS_USERCONFIG WHERE USERID = ?", userId));

		try (java.sql.Connection c = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "INSERT INTO T_EDMS_FOLDER (FOLDERID, FOLDERTYPE, OWNERID, UPFOLDERID, TREEID, DEPTH, SORTNO) VALUES (?, 'USER', ?, ?, ?, 2, 1)",
					folderId, userId, userId, userId + "_00001");
		}
		String docId = EdmsTestData.addDoc("문서-private", folderId, "Y");
		XClickTestServer.shared().inWebApp(() -> { EDMSBrokerFactory.getBroker().delUserEDMSData(userId); return null; });
		assertNull(GateTestUsers.value("SELECT USERID FROM T_EDMS_USERCAP WHERE USERID = ?", userId));
		assertNull(GateTestUsers.value("SELECT FOLDERID FROM T_EDMS_FOLDER WHERE FOLDERID = ?", folderId));
		assertEquals("DEL", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOC WHERE DOCID = ?", docId));
	}

	@Test
	public void departmentFolderWithDocumentsIsReported() throws Exception {
		EdmsTestData.addDoc("문서-dept", "FDDEPT1", "Y");
		assertTrue(XClickTestServer.shared().inWebApp(() -> EDMSBrokerFactory.getBroker().isExistsFolderDoc("DEPT1", "END", "DEPT")));
		assertFalse(XClickTestServer.shared().inWebApp(() -> EDMSBrokerFactory.getBroker().isExistsFolderDoc("NODEPT", "END", "DEPT")));
	}
}
