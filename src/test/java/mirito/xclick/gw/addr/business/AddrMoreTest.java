package mirito.xclick.gw.addr.business;

import static mirito.xclick.gw.addr.business.AddrFacadeTest.ADMIN;
import static mirito.xclick.gw.addr.business.AddrFacadeTest.addCard;
import static mirito.xclick.gw.addr.business.AddrFacadeTest.enc;
import static mirito.xclick.gw.addr.business.AddrFacadeTest.ok;
import static mirito.xclick.gw.addr.business.AddrFacadeTest.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.BeforeClass;
import org.junit.Test;

import mirito.framework.config.ConstantsManager;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;

/** Address book jobs: share cancel, imports, folder copy, sort, shared folder edit/delete, mail recipients, Outlook contacts. */
public class AddrMoreTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		AddrFacadeTest.login();
		c = AddrFacadeTest.c;
	}

	@Test
	public void cancelSharing() throws Exception {
		ok(c.page("AddrFacade", "addAddr", "transaction_yn=Y&name=addr-unshare&email=un%40example.com&shareYn=Y&shareFolderIds=COM1&userFolderIds=" + ADMIN));
		String id = one("SELECT ADDRID FROM T_ADDR WHERE NAME = 'addr-unshare'");
		assertEquals("1", one("SELECT COUNT(*) FROM T_ADDR_SHARE WHERE ADDRID = '" + id + "'"));
		assertTrue(c.page("AddrFacade", "listAddrShareCancel", null).contains("addr-unshare"));
		ok(c.page("AddrFacade", "cancelAddrShare", "transaction_yn=Y&chkid=" + id));
		assertEquals("N", one("SELECT SHAREYN FROM T_ADDR WHERE ADDRID = '" + id + "'"));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ADDR_SHARE WHERE ADDRID = '" + id + "'"));
	}

	@Test
	public void copyAndSortPersonalFolders() throws Exception {
		ok(c.page("AddrUserFolderFacade", "addUserFolder", "transaction_yn=Y&folderName=fld-b&upTreeId=USER&depth=1"));
		ok(c.page("AddrUserFolderFacade", "addUserFolder", "transaction_yn=Y&folderName=fld-a&upTreeId=USER&depth=1"));
		String a = one("SELECT FOLDERID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-a'");
		String b = one("SELECT FOLDERID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-b'");
		assertTrue(c.page("AddrUserFolderFacade", "listUserFolderSort", "folderId=" + ADMIN).contains("fld-a"));
		ok(c.page("AddrUserFolderFacade", "sortUserFolder", "transaction_yn=Y&folderId=" + a + "&sortInfo=" + enc(a + "\f" + b)));
		int sa = Integer.parseInt(one("SELECT SORTNO FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + a + "'"));
		int sb = Integer.parseInt(one("SELECT SORTNO FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + b + "'"));
		assertTrue(sa + " " + sb, sa < sb);
		String treeB = one("SELECT TREEID FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + b + "'");
		String id = addCard("addr-copied", "cp@example.com");
		ok(c.page("AddrFacade", "processFolder", "transaction_yn=Y&addrIds=" + id + "&originFolderId=" + ADMIN + "&originFolderType=USER"
				+ "&processFolderId=" + b + "&processFolderType=USER&processMode=COPY"));
		ok(c.page("AddrUserFolderFacade", "copyUserFolder", "transaction_yn=Y&copyUserId=" + ADMIN + "&treeIds=" + treeB));
		assertEquals("3", one("SELECT COUNT(*) FROM T_ADDR_USER WHERE ADDRID = '" + id + "'"));
	}

	/** a sort list naming only one folder: the other folders keep their order and their sub folders */
	@Test
	public void sortOfSomeFoldersKeepsTheOthersInOrderWithTheirSubFolders() throws Exception {
		String t = Long.toString(System.nanoTime(), 36);
		for (String n : new String[] { "p", "q", "s" })
			ok(c.page("AddrUserFolderFacade", "addUserFolder", "transaction_yn=Y&folderName=fld-" + n + t + "&upTreeId=USER&depth=1"));
		String p = one("SELECT FOLDERID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-p" + t + "'");
		String q = one("SELECT FOLDERID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-q" + t + "'");
		String s = one("SELECT FOLDERID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-s" + t + "'");
		ok(c.page("AddrUserFolderFacade", "addUserFolder", "transaction_yn=Y&folderName=fld-pc" + t + "&depth=2&upTreeId="
				+ one("SELECT TREEID FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + p + "'")));
		ok(c.page("AddrUserFolderFacade", "sortUserFolder", "transaction_yn=Y&folderId=" + s + "&sortInfo=" + s));
		int sp = Integer.parseInt(one("SELECT SORTNO FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + p + "'"));
		int sq = Integer.parseInt(one("SELECT SORTNO FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + q + "'"));
		assertTrue(sp + " " + sq, sp < sq);
		assertEquals(one("SELECT TREEID FROM T_ADDR_USERFOLDER WHERE FOLDERID = '" + p + "'"),
				one("SELECT UPTREEID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-pc" + t + "'"));
	}

	@Test
	public void sharedFolderEditAndDelete() throws Exception {
		ok(c.page("AddrShareFolderFacade", "addShareFolder", "transaction_yn=Y&companyId=COM1&upTreeId=SHARE&depth=1&useYn=Y"
				+ "&_resTableName=t_sys_resource&_tableId=t_addr_sharefolder&_defaultLocale=ko&_name_ko=shf-old"));
		String fid = one("SELECT REFID FROM T_SYS_RESOURCE WHERE TABLEID = 't_addr_sharefolder' AND NAME = 'shf-old'");
		ok(c.page("AddrShareFolderFacade", "editShareFolder", "transaction_yn=Y&folderId=" + fid + "&companyId=COM1&useYn=N"
				+ "&_resTableName=t_sys_resource&_tableId=t_addr_sharefolder&_defaultLocale=ko&_name_ko=shf-new"));
		assertEquals("N", one("SELECT USEYN FROM T_ADDR_SHAREFOLDER WHERE FOLDERID = '" + fid + "'"));
		assertEquals("shf-new", one("SELECT NAME FROM T_SYS_RESOURCE WHERE TABLEID = 't_addr_sharefolder' AND REFID = '" + fid + "' AND LOCALE = 'ko'"));
		assertTrue(c.page("AddrShareFolderFacade", "listShareFolderSort", "folderId=COM1").contains(fid));
		ok(c.page("AddrShareFolderFacade", "delShareFolder", "transaction_yn=Y&folderId=" + fid + "&companyId=COM1"));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ADDR_SHAREFOLDER WHERE FOLDERID = '" + fid + "'"));
	}

	@Test
	public void mailRecipientsOfAFolder() throws Exception {
		ok(c.page("AddrUserFolderFacade", "addUserFolder", "transaction_yn=Y&folderName=fld-mail&upTreeId=USER&depth=1"));
		String f = one("SELECT FOLDERID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-mail'");
		ok(c.page("AddrFacade", "addAddr", "transaction_yn=Y&name=addr-rcpt&email=rcpt%40example.com&userFolderIds=" + f));
		List<OrgUserListVO> users = XClickTestServer.shared().inWebApp(() -> AddrBrokerFactory.getBroker().parseAddr(f, ADMIN, "", "COM1"));
		assertEquals(1, users.size());
		assertEquals("rcpt@example.com", users.get(0).getUserEmail());
	}

	@Test
	public void outlookContactsExchange() throws Exception {
		String id = addCard("addr-outlook", "ol@example.com");
		AddrOutlookVO[] list = XClickTestServer.shared().inWebApp(() -> AddrBrokerFactory.getBroker().getAddrList(ADMIN, ADMIN, "Y"));
		boolean found = false;
		for (AddrOutlookVO vo : list) found |= id.equals(vo.getAddrId());
		assertTrue(found);
		XClickTestServer.shared().inWebApp(() -> {
			AddrOutlookVO vo = new AddrOutlookVO();
			vo.setUserId(ADMIN);
			vo.setFolderId(ADMIN);
			vo.setItemId("OL-CONTACT-1");
			vo.setName("addr-from-outlook");
			vo.setEmail("fo@example.com");
			AddrBrokerFactory.getBroker().importAddr(vo, null);
			return null;
		});
		String newId = one("SELECT ADDRID FROM T_ADDR WHERE NAME = 'addr-from-outlook'");
		assertNotNull(newId);
		AddrOutlookVO back = XClickTestServer.shared().inWebApp(() -> AddrBrokerFactory.getBroker().getAddrExist("OL-CONTACT-1", ADMIN, ADMIN));
		assertNotNull(back);
		assertEquals(newId, back.getAddrId());
		assertTrue(XClickTestServer.shared().inWebApp(() -> AddrBrokerFactory.getBroker().getUserFolderOutlook(ADMIN)).size() >= 1);
	}

	@Test
	public void oldVersionRestoreAndDelete() throws Exception {
		String id = addCard("addr-ver", "v1@example.com");
		ok(c.page("AddrFacade", "editAddr", "transaction_yn=Y&addrId=" + id + "&name=addr-ver&email=v2%40example.com&verUpYn=Y&maxVerNo=1&userFolderIds=" + ADMIN));
		assertEquals("2", one("SELECT COUNT(*) FROM T_ADDR_HISTORY WHERE ADDRID = '" + id + "'"));
		String old = c.ajax("AddrFacade", "viewAddrAjax", "addrId=" + id + "&verNo=1");
		assertTrue(old, old.contains("v1@example.com"));
		ok(c.page("AddrFacade", "editProduction", "transaction_yn=Y&addrId=" + id + "&verNo=1"));
		assertEquals("v1@example.com", one("SELECT EMAIL FROM T_ADDR WHERE ADDRID = '" + id + "'"));
		ok(c.page("AddrFacade", "delAddr", "transaction_yn=Y&addrId=" + id + "&addrFolderId=" + ADMIN + "&folderType=USER"));
		assertEquals("0", one("SELECT COUNT(*) FROM T_ADDR WHERE ADDRID = '" + id + "'"));
	}

	@Test
	public void importFromExcel() throws Exception {
		File f = new File(XClickTestServer.shared().inWebApp(() -> ConstantsManager.getTempDir()), "addr-import-" + System.nanoTime() + ".xls");
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet sh = wb.createSheet("addr", 0);
		sh.addCell(new Label(0, 0, "이름"));
		sh.addCell(new Label(1, 0, "회사"));
		sh.addCell(new Label(0, 1, "addr-imported"));
		sh.addCell(new Label(1, 1, "XLS Corp"));
		sh.addCell(new Label(2, 0, "이메일"));
		sh.addCell(new Label(2, 1, "imported@example.com"));
		wb.write();
		wb.close();
		ok(c.page("AddrFacade", "uploadAddr", "transaction_yn=Y&uploadType=EXCEL&folderType=USER&folderId=" + ADMIN + "&uploadFile=" + enc(f.getPath())));
		String id = one("SELECT ADDRID FROM T_ADDR WHERE NAME = 'addr-imported'");
		assertEquals("XLS Corp imported@example.com", one("SELECT CONCAT(COMPANYNAME, ' ', EMAIL) FROM T_ADDR WHERE ADDRID = '" + id + "'"));
		assertEquals(ADMIN, one("SELECT FOLDERID FROM T_ADDR_USER WHERE ADDRID = '" + id + "'"));
	}

	/** a CSV field in double quotes holds commas (an Outlook Express export quotes such a name or company) */
	@Test
	public void importFromCsvWithQuotedFieldsKeepsTheColumns() throws Exception {
		String t = Long.toString(System.nanoTime(), 36);
		File ex = new File(XClickTestServer.shared().inWebApp(() -> ConstantsManager.getTempDir()), "addr-quoted-" + t + ".csv");
		Files.write(ex.toPath(), ("표시 이름,성,이름,전자 메일 주소,회사\r\n\"Doe, Jane\",,,q-" + t + "@example.com,\"EX, Inc.\"\r\n")
				.getBytes(Charset.defaultCharset()));
		ok(c.page("AddrFacade", "uploadAddr", "transaction_yn=Y&uploadType=EXPRESS&folderType=USER&folderId=" + ADMIN + "&uploadFile=" + enc(ex.getPath())));
		assertEquals("Doe, Jane|EX, Inc.", one("SELECT CONCAT(NAME, '|', COMPANYNAME) FROM T_ADDR WHERE EMAIL = 'q-" + t + "@example.com'"));
	}

	/** exports of Outlook (Excel 97-2003 sheet), Outlook Express (CSV) and Windows Live (UTF-8 CSV) with Korean headers import into a folder */
	@Test
	public void importFromOutlookExpressAndLive() throws Exception {
		String t = Long.toString(System.nanoTime(), 36);
		ok(c.page("AddrUserFolderFacade", "addUserFolder", "transaction_yn=Y&folderName=fld-imp-" + t + "&upTreeId=USER&depth=1"));
		String f = one("SELECT FOLDERID FROM T_ADDR_USERFOLDER WHERE FOLDERNAME = 'fld-imp-" + t + "'");
		File dir = new File(XClickTestServer.shared().inWebApp(() -> ConstantsManager.getTempDir()));

		File ol = new File(dir, "addr-outlook-" + t + ".xls");
		String[][] rows = { { "이름", "성", "회사", "전자 메일 주소" }, { "길동", "홍", "OL Corp", "ol1-" + t + "@example.com" },
				{ "John", "Smith", "OL Corp", "ol2-" + t + "@example.com" } };
		WritableWorkbook wb = Workbook.createWorkbook(ol);
		WritableSheet sh = wb.createSheet("Contacts", 0);
		for (int r = 0; r < rows.length; r++)
			for (int col = 0; col < rows[r].length; col++) sh.addCell(new Label(col, r, rows[r][col]));
		wb.write();
		wb.close();
		File ex = new File(dir, "addr-express-" + t + ".csv");
		Files.write(ex.toPath(), ("표시 이름,성,이름,전자 메일 주소,회사\r\n,홍,길순,ex1-" + t + "@example.com,EX Corp\r\n"
				+ "Jane Doe,,,ex2-" + t + "@example.com,EX Corp\r\n").getBytes(Charset.defaultCharset()));
		File lv = new File(dir, "addr-live-" + t + ".csv");
		Files.write(lv.toPath(), ("\uFEFF이름,성,표시 이름,전자 메일 주소,휴대폰\r\nMina,Park,,lv1-" + t + "@example.com,010-1111-2222\r\n"
				+ ",,김철수,lv2-" + t + "@example.com,\r\n").getBytes(StandardCharsets.UTF_8));
		String[][] uploads = { { "OUTLOOK", ol.getPath() }, { "EXPRESS", ex.getPath() }, { "LIVE", lv.getPath() } };
		for (String[] u : uploads)
			ok(c.page("AddrFacade", "uploadAddr", "transaction_yn=Y&uploadType=" + u[0] + "&folderType=USER&folderId=" + f + "&uploadFile=" + enc(u[1])));

		assertEquals("홍길순 ex1|Jane Doe ex2|Mina Park lv1|김철수 lv2|홍길동 ol1|John Smith ol2",
				one("SELECT GROUP_CONCAT(CONCAT(a.NAME, ' ', SUBSTRING_INDEX(a.EMAIL, '-', 1)) ORDER BY a.EMAIL SEPARATOR '|')"
						+ " FROM T_ADDR a JOIN T_ADDR_USER u ON u.ADDRID = a.ADDRID WHERE u.FOLDERID = '" + f + "' AND a.EMAIL LIKE '%-" + t + "@example.com'"));
	}
}
