package mirito.xclick.edms.business;

import java.net.URLEncoder;

import mirito.xclick.gate.GateTestUsers;

/** Documents of the EDMS tests' own, written straight into the tables (adding one through the facade needs the XA transaction). */
public class EdmsTestData {

	public static final String ADMIN_ID = "AL00000000000000000001";

	/** A registered document of the admin in folder folderId, linked there with the given inheritance; returns its id (link id = id + "L"). */
	public static String addDoc(String title, String folderId, String upAuthUseYn) throws Exception {
		String docId = "TD" + Long.toHexString(System.nanoTime());
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(mirito.framework.listener.XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "INSERT INTO T_EDMS_DOC (DOCID, DOCCLASSID, DOCSAVE, ENDDATE, USERID, COMPANYID, DEPTID, MAKEDATE, NOTIFYDATE, TITLE, STATUS,"
					+ " REGFOLDERID, OPENYN, UPAUTHUSEYN, TOTFILESIZE, CHGDATE) VALUES (?, 'DCCOM1', '5Y', DATE_ADD(NOW(), INTERVAL 5 YEAR), ?, 'COM1', 'DEPT1',"
					+ " NOW(), NOW(), ?, 'END', ?, ?, ?, 0, NOW())", docId, ADMIN_ID, title, folderId, upAuthUseYn, upAuthUseYn);
			GateTestUsers.exec(c, "INSERT INTO T_EDMS_DOCLINK (DOCLINKID, DOCID, FOLDERID, UPAUTHUSEYN) VALUES (?, ?, ?, ?)",
					docId + "L", docId, folderId, upAuthUseYn);
		}
		return docId;
	}

	/**
	 * Sends docId to approval as the engine (not in this commit) would record it: the document gets a
	 * process instance in procStatus (Running / Completed) and one work item for endpoint in itemStatus
	 * (NEW ... to do, COMPLETED); returns the instance id.
	 */
	public static String addWorkItem(String docId, String endpoint, String itemStatus, String procStatus) throws Exception {
		String instId = "PI" + Long.toHexString(System.nanoTime());
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(mirito.framework.listener.XClickTestServer.DB_URL)) {
			GateTestUsers.exec(c, "UPDATE T_EDMS_DOC SET ROOTINSTID = ?, STATUS = ? WHERE DOCID = ?", instId, "Running".equals(procStatus) ? "ING" : "END", docId);
			GateTestUsers.exec(c, "INSERT INTO BPM_PROCINST (INSTID, STATUS, FINISHEDDATE) VALUES (?, ?, IF(? = 'Running', NULL, NOW()))",
					instId, procStatus, procStatus);
			GateTestUsers.exec(c, "INSERT INTO BPM_WORKLIST (TASKID, INSTID, ROOTINSTID, ROLENAME, ENDPOINT, STATUS, STARTDATE, ENDDATE)"
					+ " VALUES (?, ?, ?, 'PV_SIGNER', ?, ?, NOW(), IF(? = 'COMPLETED', NOW(), NULL))", "WI" + instId, instId, instId, endpoint, itemStatus, itemStatus);
		}
		return instId;
	}

	public static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
