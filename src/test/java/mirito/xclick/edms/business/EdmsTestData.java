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

	public static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
