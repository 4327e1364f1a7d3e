package mirito.xclick.gw.outlook.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.outlook.mail.MailExportWorker;
import mirito.xclick.gw.outlook.service.OutlookServiceManager;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Outlook sync's server side, called over RMI as OutlookMainApp and its workers call it:
 * OutlookServiceManager (xclick-service.xml: port 1099, instance 1) binds OutlookServer as
 * XclickRMIServer_1. The client's Outlook side (moyosoft COM) is Windows-only and not tested here.
 */
public class OutlookServerTest {

	private static final String ADMIN = "AL00000000000000000001";

	@BeforeClass
	public static void startServer() throws Exception {
		XClickTestServer.shared();
	}

	private static OutlookClient client() throws Exception {
		return new OutlookClient("localhost", "1099", System.getProperty("instanceId"));
	}

	@Test
	public void connectsAndChecksTheUser() throws Exception {
		OutlookClient c = client();
		assertTrue(c.isValidUser(ADMIN, "ko"));
		assertFalse(c.isValidUser("NO-SUCH-USER", "ko"));
	}

	/** a plain container sets no instanceId system property: the server starts as instance 1, as the start servlet reads it */
	@Test
	public void startsWithoutTheInstanceIdProperty() throws Exception {
		int port = XClickTestServer.freePort();
		java.util.Map<String, String> param = new java.util.HashMap<String, String>();
		param.put("port", String.valueOf(port));
		param.put("instanceId", "1");
		String instanceId = System.clearProperty("instanceId");
		OutlookServiceManager manager;
		try {
			manager = XClickTestServer.shared().inWebApp(() -> {
				OutlookServiceManager m = new OutlookServiceManager();
				m.init(param);
				return m;
			});
		} finally {
			System.setProperty("instanceId", instanceId);
		}
		try {
			OutlookClient c = new OutlookClient("localhost", String.valueOf(port), "1");
			assertTrue(c.isValidUser(ADMIN, "ko"));
			assertFalse(c.isValidUser("NO-SUCH-USER", "ko"));
		} finally {
			manager.close();
		}
	}

	/** OutlookServiceManager: close releases the registry it created, so the port is free for a restart (redeploy) */
	@Test
	public void closeReleasesTheRegistryPort() throws Exception {
		int port = XClickTestServer.freePort();
		java.util.Map<String, String> param = new java.util.HashMap<String, String>();
		param.put("port", String.valueOf(port));
		param.put("instanceId", System.getProperty("instanceId"));
		XClickTestServer.shared().inWebApp(() -> {
			OutlookServiceManager m = new OutlookServiceManager();
			m.init(param);
			return m;
		}).close();
		try {
			java.rmi.registry.LocateRegistry.getRegistry("localhost", port).list();
			org.junit.Assert.fail("a registry still answers on " + port);
		} catch (java.rmi.RemoteException expected) {
		}
	}

	/** ScheduleImportWorker: a schedule day linked to a new Outlook item drops its old link, other days keep theirs */
	@Test
	public void relinkingAScheduleDayReplacesItsOutlookItem() throws Exception {
		OutlookClient c = client();
		String ref = "SCH-" + System.nanoTime();
		c.insertOutlookInfo(ref + "-A", ADMIN, ref, OutlookItemVO.ITEM_TYPE_SCHEDULE, "20261214");
		c.insertOutlookInfo(ref + "-B", ADMIN, ref, OutlookItemVO.ITEM_TYPE_SCHEDULE, "20261215");
		assertTrue(c.isExists(ref + "-A"));
		c.insertOutlookInfo(ref + "-C", ADMIN, ref, OutlookItemVO.ITEM_TYPE_SCHEDULE, "20261214");
		assertFalse(c.isExists(ref + "-A"));
		assertTrue(c.isExists(ref + "-B") && c.isExists(ref + "-C"));
	}

	/** ScheduleExportWorker then ScheduleServiceDlg's import list: an Outlook appointment becomes a groupware schedule */
	@Test
	public void exportsAnAppointmentAndListsItBack() throws Exception {
		OutlookClient c = client();
		String entryId = "OL-APPT-" + System.nanoTime();
		ScheduleOutlookVO appt = new ScheduleOutlookVO();
		appt.setStartDate(Timestamp.valueOf("2026-12-20 10:00:00"));
		appt.setEndDate(Timestamp.valueOf("2026-12-20 11:00:00"));
		appt.setAllYn("N");
		appt.setTitle("meeting " + entryId);
		appt.setContent("agenda");
		appt.setLocation("room 1");
		appt.setItemId(entryId);
		c.exportSchedule(appt, new FileDataHandler[0], ADMIN);

		ScheduleOutlookVO linked = c.getGWScheduleByItemId(entryId);
		assertEquals(appt.getTitle(), linked.getTitle());
		boolean listed = false;
		for (ScheduleOutlookVO s : c.getGWScheduleList("20261220", "20261220", ADMIN))
			listed |= entryId.equals(s.getItemId()) && appt.getTitle().equals(s.getTitle());
		assertTrue(listed);
	}

	/** AddrExportWorker then AddrServiceDlg's import list: an Outlook contact lands in a groupware folder */
	@Test
	public void exportsAContactAndListsItBack() throws Exception {
		OutlookClient c = client();
		List<TreeVO> folders = c.getGWAddrFolderList(ADMIN);
		assertFalse("the user has contact folders", folders.isEmpty());
		String folderId = folders.get(0).getId();
		String entryId = "OL-CONTACT-" + System.nanoTime();
		assertEquals(null, c.getGWAddrByItemId(entryId, ADMIN, folderId));

		AddrOutlookVO contact = new AddrOutlookVO();
		contact.setItemId(entryId);
		contact.setName("Hong " + entryId);
		contact.setEmail("hong@example.com");
		contact.setCellPhoneNo("010-1234-5678");
		contact.setFolderId(folderId);
		contact.setUserId(ADMIN);
		c.insertOutlookContact(contact, new FileDataHandler[0]);

		assertEquals("hong@example.com", c.getGWAddrByItemId(entryId, ADMIN, folderId).getEmail());
		boolean listed = false;
		for (AddrOutlookVO a : c.getGWAddrList(ADMIN, folderId, "N"))
			listed |= contact.getName().equals(a.getName());
		assertTrue(listed);
	}

	@Test
	public void listsTheMailBoxesToChooseFrom() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (TreeVO box : client().getMailBoxList(ADMIN, "ko"))
			ids.add(box.getId());
		assertTrue(ids.toString(), ids.contains("INBOX") && !ids.contains("TEMPBOX"));
	}

	/** MailExportWorker: a To header whose display name holds a comma still gives every recipient */
	@Test
	@SuppressWarnings("unchecked")
	public void exportKeepsRecipientsWithACommaInTheName() throws Exception {
		java.lang.reflect.Method rcvList = MailExportWorker.class.getDeclaredMethod("getRcvList",
				String[].class, MailVO.class, javax.mail.Message.RecipientType.class, String.class);
		rcvList.setAccessible(true);
		List<MailRcvInfoVO> to = (List<MailRcvInfoVO>) rcvList.invoke(null,
				new String[] { "\"Hong, Gildong\" <hong@example.com>, kim@example.com" }, new MailVO(ADMIN),
				javax.mail.Message.RecipientType.TO, "Hong, Gildong; kim@example.com");
		assertEquals(2, to.size());
		assertEquals("hong@example.com", to.get(0).getRcvId());
		assertEquals("kim@example.com", to.get(1).getRcvId());
	}

	/** MailExportWorker: an Outlook mail with an attachment goes into a groupware box, once */
	@Test
	public void exportsAnOutlookMailAndReadsItBack() throws Exception {
		OutlookClient c = client();
		String entryId = "OL-MAIL-" + System.nanoTime();
		assertFalse(c.isExists(entryId));
		File att = File.createTempFile("att", ".txt");
		Files.write(att.toPath(), "attached".getBytes(StandardCharsets.UTF_8));
		String gwPath = c.uploadFile("note.txt", att.getPath());

		MailVO mail = new MailVO(ADMIN);
		mail.setPOP3Mail(true);
		mail.setMailBoxId("INBOX");
		mail.setEmailUID(entryId);
		mail.setTitle("from outlook " + entryId);
		mail.setSender("\"Someone\" <someone@example.com>");
		mail.setReplyTo("someone@example.com");
		Timestamp now = new Timestamp(System.currentTimeMillis());
		mail.setSendDate(now);
		mail.setRcvDate(now);
		mail.setInOutType("IN");
		mail.setMakeDate(now);
		mail.setContent("<p>hello</p>");
		mail.setMailSize(100);
		mail.setOutlookMail(true);
		mail.setEncoding("UTF-8");
		c.insertOutlookMail(mail, ADMIN, new FileDataHandler[] { new FileDataHandler("note.txt", gwPath, null) });
		assertTrue(c.isExists(entryId));

		// MailServiceDlg's import list, then MailImportWorker's read of one mail
		boolean listed = false;
		for (GWMailVO m : c.getGWMailList(ADMIN, "ko", "INBOX", "N", "Y", "", ""))
			listed |= mail.getMailId().equals(m.getMailId());
		assertTrue(listed);
		MailVO back = c.getGWMail(ADMIN, "ko", mail.getMailId(), "INBOX");
		assertEquals(mail.getTitle(), back.getTitle());
		String attached = null;
		for (FileMetaVO meta : back.getMetaVOs())
			if ("note.txt".equals(meta.getFileName()))
				attached = new String(c.downloadFile(meta.getFileId()), StandardCharsets.UTF_8);
		assertEquals("attached", attached);
	}
}
