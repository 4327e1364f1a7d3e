package mirito.xclick.gw.acl.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.daemon.service.DaemonServiceManager;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.agent.XFileAgentTest;
import mirito.xclick.gw.acl.thread.UserInfoDeleteWorker;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * User jobs: list/view, add (with the licence head count),
 * delete/retire/restore, extras, list layouts, the purge worker and mobile security.
 */
public class AclUserTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	static String one(String sql) throws Exception {
		return AclOrgTest.one(sql);
	}

	static void exec(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL)) {
			con.createStatement().executeUpdate(sql);
		}
	}

	/** adds a user through the add form and returns its id */
	static String addUser(String login, String kind) throws Exception {
		c.page("UserFacade", "addUser", "userId=&companyId=COM1&deptId=DEPT1&loginId=" + login + "&passWd=pw1&userKind=" + kind
				+ "&photoTempFileId=&sabun=&" + AclOrgTest.res("t_org_resource", "t_acl_user", login + "n"));
		return one("SELECT USERID FROM T_ACL_USER WHERE LOGINID='" + login + "'");
	}

	@Test
	public void usersListedSearchedAndViewed() throws Exception {
		assertTrue(c.page("UserFacade", "listUser", "companyId=COM1&deptId=DEPT1&srchStatus=1").contains("\"loginId\":\"xclick\""));
		assertTrue(c.page("UserFacade", "listSearchUser", "srchKeyword=xcli&srchTarget=loginId").contains("AL00000000000000000001"));
		assertTrue(c.page("UserFacade", "viewUser", "userId=AL00000000000000000001").contains("infodata=[[\"AL00000000000000000001\",\"xclick\""));
	}

	@Test
	public void userAddedWithJobConfigAndEncryptedPassword() throws Exception {
		String login = AclOrgTest.uid("u").toLowerCase();
		String id = addUser(login, "NORMAL");
		assertTrue(id, id.startsWith("AL"));
		assertEquals("DEPT1", one("SELECT DEPTID FROM T_ACL_USERADDJOB WHERE USERID='" + id + "'"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_ACL_USERCONFIG WHERE USERID='" + id + "'"));
		assertFalse("pw1".equals(one("SELECT PASSWD FROM T_ACL_USER WHERE USERID='" + id + "'")));
		// the login id is now taken: the check says so and a second add writes nothing
		assertEquals("{\"result\":\"false\"}", c.ajax("UserFacade", "chkDupLoginIdAjax", "loginId=" + login));
		addUser(login, "NORMAL");
		assertEquals("1", one("SELECT COUNT(*) FROM T_ACL_USER WHERE LOGINID='" + login + "'"));
	}

	@Test
	public void userPhotoChangeAndDeleteRemoveOnlyTheUsersOldPhoto() throws Exception {
		String other = XFileAgentTest.inTx(() -> new XFileAgent(AclOrgTest.uid("REF"), XFileAgentTest.ADMIN, "MAIL").addFile(XFileAgentTest.tempFile("other.txt", "not a photo").getPath(), "Y", "ATTACH"));
		String id = addUser(AclOrgTest.uid("p").toLowerCase(), "NORMAL");
		c.page("UserFacade", "editUserImage", "transaction_yn=Y&userId=" + id + "&imgFileId=&imgSelectFileId=" + tempPhoto());
		String photo = one("SELECT PHOTOFILEID FROM T_ACL_USER WHERE USERID='" + id + "'");
		XFileAgentTest.waitCopied(photo);
		c.page("UserFacade", "editUserImage", "transaction_yn=Y&userId=" + id + "&imgFileId=" + photo + "&imgSelectFileId=" + tempPhoto());
		assertNull(XFileAgentTest.status(photo));
		c.page("UserFacade", "delUserImage", "transaction_yn=Y&userId=" + id + "&imgFileId=" + other);
		assertNotNull(XFileAgentTest.status(other));
	}

	static String tempPhoto() throws Exception {
		return XClickTestServer.shared().inWebApp(() -> XFileAgent.getTempFileId(XFileAgentTest.tempFile("photo.png", "photo").getPath()));
	}

	@Test
	public void testUserRefusedWhenTheLicenceHasNoTestSeats() throws Exception {
		// the test licence gives testUsers=-1: only "users" has -1 = unlimited, so no test user fits
		String login = AclOrgTest.uid("t").toLowerCase();
		String answer = c.page("UserFacade", "addUser", "userId=&companyId=COM1&deptId=DEPT1&loginId=" + login + "&passWd=pw1&userKind=TESTWK"
				+ "&photoTempFileId=&sabun=&" + AclOrgTest.res("t_org_resource", "t_acl_user", login + "n"));
		assertTrue(answer, answer.contains("라이선스 테스트 사용자 수(-1)를 넘어"));
		assertNull(one("SELECT USERID FROM T_ACL_USER WHERE LOGINID='" + login + "'"));
		assertTrue(c.ajax("UserFacade", "licenseCheckAjax", "userKind=TESTWK").contains("\"status\":\"TESTERROR\""));
	}

	@Test
	public void userRetiredThenRestored() throws Exception {
		String login = AclOrgTest.uid("r").toLowerCase();
		String id = addUser(login, "NORMAL");
		c.page("UserFacade", "retireUser", "transaction_yn=Y&userId=" + id + "&orgPassWd=&passWd=");
		assertEquals("9", one("SELECT STATUS FROM T_ACL_USER WHERE USERID='" + id + "'"));
		c.page("UserFacade", "restoreUser", "userId=" + id + "&loginId=" + login + "&companyId=COM1&deptId=DEPT1&userKind=NORMAL&orgPassWd=&passWd=&"
				+ AclOrgTest.res("t_org_resource", "t_acl_user", login + "n"));
		assertEquals("1", one("SELECT STATUS FROM T_ACL_USER WHERE USERID='" + id + "'"));
	}

	@Test
	public void userBeingPurgedCannotBeRestored() throws Exception {
		String login = AclOrgTest.uid("p").toLowerCase();
		String id = addUser(login, "NORMAL");
		c.page("UserFacade", "delUser", "transaction_yn=Y&userId=" + id + "&orgPassWd=&passWd=");
		exec("UPDATE T_ACL_USERQUEUE SET INGYN = 'Y' WHERE USERID='" + id + "'");
		String answer = c.page("UserFacade", "restoreUser", "userId=" + id + "&loginId=" + login + "&companyId=COM1&deptId=DEPT1&userKind=NORMAL&orgPassWd=&passWd=&"
				+ AclOrgTest.res("t_org_resource", "t_acl_user", login + "n"));
		assertTrue(answer, answer.contains("사용자 정보를 삭제하는 중입니다"));
		assertEquals("4", one("SELECT STATUS FROM T_ACL_USER WHERE USERID='" + id + "'"));
		exec("DELETE FROM T_ACL_USERQUEUE WHERE USERID='" + id + "'");
	}

	@Test
	public void userDeletedIsPurgedByTheWorkerAfterItsTerm() throws Exception {
		String login = AclOrgTest.uid("d").toLowerCase();
		String id = addUser(login, "NORMAL");
		c.page("UserFacade", "delUser", "transaction_yn=Y&userId=" + id + "&orgPassWd=&passWd=");
		assertEquals("4", one("SELECT STATUS FROM T_ACL_USER WHERE USERID='" + id + "'"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_ACL_USERQUEUE WHERE USERID='" + id + "'"));
		// the save term has passed
		exec("UPDATE T_ACL_USERQUEUE SET REGDATE = NOW() - INTERVAL 1 DAY WHERE USERID='" + id + "'");
		// as DaemonServiceManager runs it: in the daemon's pool, inside the web app
		assertEquals(Integer.valueOf(200), XClickTestServer.shared().inWebApp(
				() -> DaemonServiceManager.getInstance().getPool("UserInfoDelete").submit(new UserInfoDeleteWorker()).get()));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ACL_USERQUEUE WHERE USERID='" + id + "'"));
	}

	@Test
	public void userMailQuotaListed() throws Exception {
		assertTrue(c.page("UserFacade", "listUserMailCap", "companyId=COM1").contains("\"AL00000000000000000001\",\"xclick\""));
	}

	@Test
	public void usersAttachQuotaChangedThenAdded() throws Exception {
		String u1 = addUser(AclOrgTest.uid("q").toLowerCase(), "NORMAL"), u2 = addUser(AclOrgTest.uid("q").toLowerCase(), "NORMAL");
		String users = "USERID IN ('" + u1 + "', '" + u2 + "')";
		exec("UPDATE T_ACL_USERCONFIG SET EMAILCAPACITY = 100, ATTACHCAPACITY = 5 WHERE " + users);
		String form = "transaction_yn=Y&chgUserTgt=USER_TGT&chkId=" + u1 + "&chkId=" + u2 + "&emailCapacity=200";
		c.page("UserFacade", "editUserMailCap", form + "&attachCapacity=10&chgMethod=CAPCHANGE");
		assertEquals("2", one("SELECT COUNT(*) FROM T_ACL_USERCONFIG WHERE EMAILCAPACITY = 100 AND ATTACHCAPACITY = 10 AND " + users));
		c.page("UserFacade", "editUserMailCap", form + "&attachCapacity=3&chgMethod=CAPADD");
		assertEquals("2", one("SELECT COUNT(*) FROM T_ACL_USERCONFIG WHERE EMAILCAPACITY = 100 AND ATTACHCAPACITY = 13 AND " + users));
	}

	@Test
	public void userMovedToAnotherDept() throws Exception {
		String dept = AclOrgTest.addDept(AclOrgTest.uid("MV"));
		String login = AclOrgTest.uid("m").toLowerCase();
		String id = addUser(login, "NORMAL");
		c.page("UserFacade", "moveMultiUser", "transaction_yn=Y&companyId=COM1&chkUserList=" + id + "&moveCompanyId=COM1&moveDeptId=" + dept);
		assertEquals(dept, one("SELECT DEPTID FROM T_ACL_USERADDJOB WHERE USERID='" + id + "'"));
	}

	@Test
	public void userAlarmSavedAndShown() throws Exception {
		c.page("UserFacade", "addUserAlarm", "transaction_yn=Y&formdata_bean=UserAlarmVO&userId=AL00000000000000000001&companyId=COM1&mailAlarm=NYN");
		assertTrue(c.page("UserFacade", "viewUserAlarm", null).contains("\"mailAlarm\":\"NYN\""));
	}

	@Test
	public void userListLayoutSavedAndListed() throws Exception {
		String type = AclOrgTest.uid("L");
		c.page("UserItemListFacade", "addUserItem", "transaction_yn=Y&companyId=COM1&listType=" + type + "&dispInfoList=%5B%5D&sortInfoList=%5B%5D");
		assertEquals("1", one("SELECT COUNT(*) FROM T_ACL_USERITEMLIST WHERE LISTTYPE='" + type + "'"));
		assertTrue(c.page("UserItemListFacade", "listUserItem", "companyId=COM1").contains(type));
	}

	@Test
	public void mobileDeviceRequestedListedAndConfirmed() throws Exception {
		String dev = AclOrgTest.uid("DEV");
		assertEquals("{\"result\":\"OK\"}", c.ajax("MobileSecureFacade", "reqMobileSecure", "transaction_yn=Y&uuid=" + dev
				+ "&deviceName=phone&device=ANDROID&gcmId=g1&regUserId=AL00000000000000000001"));
		assertTrue(c.page("MobileSecureFacade", "queryMobileSecure", null).contains(dev));
		String id = one("SELECT SECURELISTID FROM T_SYS_MOBILESECURE WHERE DEVICEID='" + dev + "'");
		String chk = "{\"secureListId\":\"" + id + "\",\"userId\":\"AL00000000000000000001\",\"device\":\"ANDROID\",\"deviceId\":\"" + dev + "\",\"deviceName\":\"phone\"}";
		c.page("MobileSecureFacade", "processMobileSecure", "transaction_yn=Y&status=CONFIRM&chkSecureList=" + java.net.URLEncoder.encode(chk, "UTF-8"));
		assertEquals("CONFIRM", one("SELECT STATUS FROM T_SYS_MOBILESECURE WHERE SECURELISTID='" + id + "'"));
	}

	@Test
	public void mobileDeviceListIgnoresAPostedSearchCondition() throws Exception {
		String dev = AclOrgTest.uid("DEV");
		assertEquals("{\"result\":\"OK\"}", c.ajax("MobileSecureFacade", "reqMobileSecure", "transaction_yn=Y&uuid=" + dev
				+ "&deviceName=phone&device=ANDROID&gcmId=g1&regUserId=AL00000000000000000001"));
		// the search condition is built by the server from srchKeyword and srchCondition only
		assertTrue(c.page("MobileSecureFacade", "queryMobileSecure", "srchTargetSQL=" + java.net.URLEncoder.encode("AND 1=0", "UTF-8")).contains(dev));
	}
}
