package mirito.xclick.gate;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.utils.URLSecure;

/** Users of their own for the gate tests (a login id per test), as the seed admin is shared. */
public class GateTestUsers {

	/** Adds an employed user of COM1/DEPT1 with this login id, name and password; returns its user id. */
	public static String add(String loginId, String name, String passwd) throws Exception {
		String userId = "T" + Long.toHexString(System.nanoTime()) + loginId.hashCode();
		userId = userId.length() > 50 ? userId.substring(0, 50) : userId;
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			exec(c, "INSERT INTO T_ACL_USER (USERID, LOGINID, SABUN, PASSWD, STATUS, USERKIND, USEREMAIL, CHGDATE) VALUES (?, ?, ?, ?, '1', 'NORMAL', '', NOW())",
					userId, loginId, loginId, URLSecure.encrypt(passwd, "xclick6_passwd"));
			exec(c, "INSERT INTO T_ORG_RESOURCE (TABLEID, REFID, LOCALE, NAME) VALUES ('t_acl_user', ?, 'ko', ?), ('t_acl_user', ?, 'en', ?)",
					userId, name, userId, name);
			exec(c, "INSERT INTO T_ACL_USERADDJOB (USERID, COMPANYID, DEPTID, ADDJOBTYPE, SORTNO) VALUES (?, 'COM1', 'DEPT1', 'BASIC', 1)", userId);
			exec(c, "INSERT INTO T_ACL_USERCONFIG (USERID, DUPLOGINYN, LISTCNT, LOGINFAILCNT, LOCALE, TIMEZONE) VALUES (?, 'Y', 15, 0, 'ko', 'Asia/Seoul')", userId);
		}
		return userId;
	}

	public static void exec(Connection c, String sql, Object... args) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		}
	}

	/** First column of the first row, or null. */
	public static String value(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(XClickTestServer.DB_URL);
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Waits up to 5 s for sql to give a row (the gate records logins on a pool thread). */
	public static String await(String sql, Object... args) throws Exception {
		String v = null;
		for (int i = 0; i < 50 && (v = value(sql, args)) == null; i++)
			Thread.sleep(100);
		return v;
	}
}
