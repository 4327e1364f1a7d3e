package mirito.xclick.gw.addr.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import mirito.framework.config.ConstantsManager;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;

/** Address book jobs through XClickController / AjaxController. */
public class AddrFacadeTest {

	static XClickTestServer.Client c;
	static final String ADMIN = "AL00000000000000000001";

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	static String one(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static void ok(String svr) {
		assertFalse(svr, svr.startsWith("<FL>") || svr.startsWith("<MS>") || svr.contains("<!DOCTYPE html>"));
	}

	/** adds a card to the admin's root folder and returns its id */
	static String addCard(String name, String email) throws Exception {
		ok(c.page("AddrFacade", "addAddr", "transaction_yn=Y&name=" + enc(name) + "&email=" + enc(email) + "&cellPhoneNo=010-1234-5678"
				+ "&companyName=ACME&userFolderIds=" + ADMIN + "&favoriteYn=N&ETC_NICKNAME=nick"));
		return one("SELECT ADDRID FROM T_ADDR WHERE NAME = '" + name + "'");
	}

	@Test
	public void addListViewEditFavourite() throws Exception {
		String id = addCard("addr-kim", "kim@example.com");
		assertNotNull(id);
		assertEquals("1", one("SELECT COUNT(*) FROM T_ADDR_HISTORY WHERE ADDRID = '" + id + "'"));
		assertEquals("nick", one("SELECT ITEMVAL FROM T_ADDR_ETCINFO WHERE ADDRID = '" + id + "'"));
		String list = c.page("AddrFacade", "listAddr", "folderType=USER");
		assertTrue(list, list.contains("addr-kim"));
		list = c.page("AddrFacade", "listAddr", "srchTargetSQL=" + enc("AND 1=0"));
		assertTrue("a posted search condition changed the list", list.contains("addr-kim"));
		String all = c.page("AddrFacade", "listAddr", "srchKeyword=KIM");
		assertTrue(all, all.contains("addr-kim"));
		String view = c.ajax("AddrFacade", "viewAddrAjax", "addrId=" + id);
		assertTrue(view, view.contains("kim@example.com") && view.contains("nick"));
		String form = c.page("AddrFacade", "writeAddr", "addrId=" + id + "&commandMode=EDIT");
		ok(form);
		ok(c.page("AddrFacade", "editAddr", "transaction_yn=Y&addrId=" + id + "&name=addr-kim&email=kim2%40example.com&userFolderIds=" + ADMIN));
		assertEquals("kim2@example.com", one("SELECT EMAIL FROM T_ADDR WHERE ADDRID = '" + id + "'"));
		ok(c.ajax("AddrFacade", "processFavoriteAjax", "transaction_yn=Y&addrId=" + id + "&favoriteYn=Y"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_ADDR_FAVORITE WHERE ADDRID = '" + id + "'"));
		assertTrue(c.page("AddrFacade", "listFavorite", null).contains("addr-kim"));
	}

	@Test
	public void duplicateCheck() throws Exception {
		addCard("addr-dup", "dup@example.com");
		String dup = c.ajax("AddrFacade", "viewDupAddrAjax", "dupType=EMAIL&dupValue=dup%40example.com");
		assertTrue(dup, dup.contains("\"dupyn\":\"Y\""));
		String none = c.ajax("AddrFacade", "viewDupAddrAjax", "dupType=EMAIL&dupValue=nobody%40example.com");
		assertTrue(none, none.contains("\"dupyn\":\"N\""));
	}

	@Test
	public void foldersCopyMoveAndDelete() throws Exception {
		ok(c.page("AddrUserFolderFacade", "addUserFolder", "transaction_yn=Y&folderName=fld-friends&upTreeId=USER&depth=1"));
		String fid = one("SELECT FOLDERID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-friends'");
		assertTrue(one("SELECT TREEID FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + fid + "'").matches("USER_\\d{5}"));
		ok(c.page("AddrUserFolderFacade", "editUserFolder", "transaction_yn=Y&folderId=" + fid + "&folderName=fld-friends2"));
		assertTrue(c.page("AddrUserFolderFacade", "treeUserFolder", null).contains("fld-friends2"));
		String id = addCard("addr-move", "move@example.com");
		ok(c.page("AddrFacade", "processFolder", "transaction_yn=Y&addrIds=" + id + "&originFolderId=" + ADMIN + "&originFolderType=USER"
				+ "&processFolderId=" + fid + "&processFolderType=USER&processMode=MOVE&curFolderOnlyYn=Y"));
		assertEquals(fid, one("SELECT FOLDERID FROM T_ADDR_USER WHERE ADDRID = '" + id + "'"));
		String refused = c.page("AddrUserFolderFacade", "delUserFolder", "transaction_yn=Y&folderId=" + fid);
		assertTrue(refused, refused.contains("alert("));
		ok(c.page("AddrFacade", "processFolder", "transaction_yn=Y&addrIds=" + id + "&originFolderId=" + fid + "&originFolderType=USER"
				+ "&processFolderId=" + ADMIN + "&processFolderType=USER&processMode=MOVE&curFolderOnlyYn=Y"));
		ok(c.page("AddrUserFolderFacade", "delUserFolder", "transaction_yn=Y&folderId=" + fid));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + fid + "'"));
	}

	@Test
	public void sharedFoldersAndSharedCards() throws Exception {
		ok(c.page("AddrShareFolderFacade", "addShareFolder", "transaction_yn=Y&companyId=COM1&upTreeId=SHARE&depth=1&useYn=Y"
				+ "&_resTableName=t_sys_resource&_tableId=t_addr_sharefolder&_defaultLocale=ko&_name_ko=shf-team"));
		String fid = one("SELECT REFID FROM T_SYS_RESOURCE WHERE TABLEID = 't_addr_sharefolder' AND NAME = 'shf-team'");
		assertNotNull(fid);
		assertTrue(c.page("AddrShareFolderFacade", "treeShareFolder", "companyId=COM1").contains("shf-team"));
		assertTrue(c.page("AddrShareFolderFacade", "viewShareFolder", "folderId=" + fid).contains("shf-team"));
		ok(c.page("AddrFacade", "addAddr", "transaction_yn=Y&name=addr-shared&email=sh%40example.com&shareYn=Y&shareFolderIds=" + fid));
		String list = c.page("AddrFacade", "listAddr", "folderType=SHARE&folderId=" + fid);
		assertTrue(list, list.contains("addr-shared"));
		assertTrue(c.page("AddrShareFolderFacade", "listAdminSrchTarget", null).contains("ADDRSHAREADMIN"));
	}

	@Test
	public void tabsAndListSettings() throws Exception {
		ok(c.page("AddrTabFacade", "addTab", "transaction_yn=Y&formdata_bean=AddrTabVO&companyId=COM1&tabName=tab-acme&condition="
				+ enc("a.COMPANYNAME = 'ACME'") + "&useYn=Y"));
		String tabId = one("SELECT TABID FROM T_ADDR_TAB WHERE TABNAME = 'tab-acme'");
		assertTrue(c.page("AddrTabFacade", "listTab", "companyId=COM1").contains("tab-acme"));
		addCard("addr-acme", "acme@example.com");
		String list = c.page("AddrFacade", "listAddr", "folderType=USER&tabId=" + tabId);
		assertTrue(list, list.contains("addr-acme"));
		ok(c.page("AddrTabFacade", "delTab", "transaction_yn=Y&tabId=" + tabId));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ADDR_TAB WHERE TABID = '" + tabId + "'"));
		ok(c.page("AddrConfigFacade", "addConfig", "transaction_yn=Y&configType=USER&listType=ADDR_LIST&dispInfoList=" + enc("[]")
				+ "&sortInfoList=" + enc("[{\"columnnm\":\"EMAIL\",\"orderby\":\"DESC\"}]")));
		assertEquals("[]", one("SELECT DISPINFOLIST FROM T_ADDR_USERCONFIG WHERE USERID = '" + ADMIN + "'"));
		String cfg = c.page("AddrConfigFacade", "viewConfig", "configType=USER");
		assertTrue(cfg, cfg.contains("EMAIL"));
	}

	@Test
	public void excelExport() throws Exception {
		addCard("addr-excel", "xl@example.com");
		File dir = new File(XClickTestServer.shared().inWebApp(() -> ConstantsManager.getTempDir()));
		long before = System.currentTimeMillis() - 1000;
		ok(c.page("AddrFacade", "downloadAddr", "folderType=USER&folderId=" + ADMIN));
		assertTrue(mirito.xclick.gw.schedule.business.ScheduleFacadeTest.newFile(dir, ".xls", before));
	}

	@Test
	public void brokerForNewUserAndMail() throws Exception {
		XClickTestServer.shared().inWebApp(() -> {
			AddrBrokerFactory.getBroker().addAddrUserFolder("ADDR_NEW_USER", "ko");
			return null;
		});
		assertEquals("USER", one("SELECT TREEID FROM T_ADDR_USERFOLDER WHERE FOLDERID = 'ADDR_NEW_USER'"));
		int n = XClickTestServer.shared().inWebApp(() -> AddrBrokerFactory.getBroker().getAddrGenTree(ADMIN, "COM1", "", "").size());
		assertTrue(n >= 2);
	}
}
