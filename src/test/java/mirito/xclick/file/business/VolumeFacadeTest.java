package mirito.xclick.file.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.agent.XFileAgentTest;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.utils.UUID;

import org.junit.Test;

/**
 * Volumes and volume groups admin: the screens' commands, and a new group's volume
 * taking the files of that group.
 */
public class VolumeFacadeTest {

	static XClickTestServer.Client admin() throws Exception {
		return XClickTestServer.shared().login("xclick", "xclick");
	}

	static String msg(String id) throws Exception {
		return GateTestUsers.value("SELECT MSG FROM T_SYS_MSG WHERE MSGID = ? AND LOCALE = 'ko'", id);
	}

	@Test
	public void volumesAreListedAndViewedWithTheirCodesAndInstances() throws Exception {
		XClickTestServer.Client c = admin();
		String list = c.page("VolumeFacade", "listVolume", "SrchVolumeGrpId=EDMS&SrchUseYn=Y");
		assertTrue(list, list.contains("\"VOL_EDMS_FILE\"") && list.contains("\"VOL_EDMS_CONTENT\""));
		assertTrue(list, !list.contains("VOL_MAIL_FILE"));

		String view = c.page("VolumeFacade", "viewVolume", "volumeId=VOL_EDMS_FILE");
		assertTrue(view, view.contains("\"volumePath\":\"/tmp/xclick/repository/volume/edms/file\""));
		assertTrue(view, view.contains("instlist=[{") && view.contains("\"instId\":\"1\""));
		assertTrue(view, view.contains("typecdvos=[") && view.contains("\"CONTENT\""));
		assertTrue(view, view.contains("fldcrtcdvos=[") && view.contains("\"REFID\""));

		assertTrue(c.page("VolumeFacade", "listInst", null).startsWith("instlist=[[\"1\","));
	}

	@Test
	public void newGroupWithItsVolumeStoresFilesThereAndIsDeletedOnlyWhenEmpty() throws Exception {
		XClickTestServer.Client c = admin();
		String grp = "T" + Long.toHexString(System.nanoTime()).toUpperCase();
		assertEquals("{\"result\":\"true\"}", c.ajax("VolumeGroupFacade", "chkDupVolumeGrpAjax", "volumeGrpId=" + grp));
		String added = c.page("VolumeGroupFacade", "addVolumeGroup", "transaction_yn=Y&formdata_bean=VolumeGroupVO&volumeGrpId=" + grp
				+ "&_resTableName=t_sys_resource&_tableId=t_file_volumegrp&_defaultLocale=ko&_name_ko=" + URLEncoder.encode("시험그룹", "UTF-8") + "&_name_en=Test");
		assertTrue(added, added.contains("volumegrpid=\"" + grp + "\""));
		assertTrue(c.page("VolumeGroupFacade", "viewVolumeGroup", "volumeGrpId=" + grp).contains("\"volumeGrpName\":\"시험그룹\""));
		assertTrue(c.page("VolumeGroupFacade", "treeVolumeGroup", null).contains("\"id\":\"" + grp + "\""));

		String path = "/tmp/xclick/repository/volume/test-" + grp.toLowerCase();
		c.page("VolumeFacade", "addVolume", "transaction_yn=Y&formdata_bean=VolumeVO&volumeGrpId=" + grp
				+ "&volumeType=FILE&instId=1&sortNo=1&volumePath=" + path + "&totSize=10&checkSize=1&fldCrtType=REFID&useYn=Y&status=OPEN");
		assertEquals(String.valueOf(10L * 1024 * 1024), GateTestUsers.value("SELECT CAST(TOTSIZE AS UNSIGNED) FROM T_FILE_VOLUME WHERE VOLUMEGRPID = ?", grp));

		// the group's files go to its volume, in a folder per reference id
		final String refId = UUID.generateId("REF");
		final File temp = XFileAgentTest.tempFile("g.txt", "in the new group");
		final String fileId = XFileAgentTest.inTx(() -> new XFileAgent(refId, XFileAgentTest.ADMIN, grp).addFile(temp.getPath(), "Y", "ATTACH"));
		assertEquals("SUCCESS/SUCCESS", XFileAgentTest.waitCopied(fileId));
		assertTrue(new File(path + "/" + refId).isDirectory());

		String refused = c.ajax("VolumeGroupFacade", "delVolumeGroup", "transaction_yn=Y&volumeGrpId=" + grp + "&SrchVolumeGrpId=" + grp);
		assertEquals("<SC>alert('" + msg("SYS-000090") + "');", refused);

		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL)) {
			GateTestUsers.exec(con, "DELETE FROM T_FILE_VOLUME WHERE VOLUMEGRPID = ?", grp);
		}
		c.ajax("VolumeGroupFacade", "delVolumeGroup", "transaction_yn=Y&volumeGrpId=" + grp + "&SrchVolumeGrpId=" + grp);
		assertNull(GateTestUsers.value("SELECT VOLUMEGRPID FROM T_FILE_VOLUMEGRP WHERE VOLUMEGRPID = ?", grp));
		assertNull(GateTestUsers.value("SELECT NAME FROM T_SYS_RESOURCE WHERE TABLEID = 't_file_volumegrp' AND REFID = ?", grp));
	}

	@Test
	public void volumeEditKeepsTheSizeInUseAndMovesTheFreeSize() throws Exception {
		XClickTestServer.Client c = admin();
		String grp = "E" + Long.toHexString(System.nanoTime()).toUpperCase();
		String path = "/tmp/xclick/repository/volume/test-" + grp.toLowerCase();
		c.page("VolumeFacade", "addVolume", "transaction_yn=Y&formdata_bean=VolumeVO&volumeGrpId=" + grp
				+ "&volumeType=FILE&instId=1&sortNo=1&volumePath=" + path + "&totSize=100&checkSize=10&fldCrtType=/yyyy&useYn=Y&status=OPEN");
		String volumeId = GateTestUsers.value("SELECT VOLUMEID FROM T_FILE_VOLUME WHERE VOLUMEGRPID = ?", grp);
		String edit = "transaction_yn=Y&formdata_bean=VolumeVO&volumeId=" + volumeId + "&volumeGrpId=" + grp
				+ "&volumeType=FILE&instId=1&sortNo=1&volumePath=" + path + "&fldCrtType=/yyyy&useYn=Y&status=OPEN&orgTotSize=100&freeSize=40";

		// 60 MB in use: a total of 50 is refused
		assertEquals("<SC>alert('" + msg("SYS-000091") + "');", c.ajax("VolumeFacade", "editVolume", edit + "&totSize=50&checkSize=10"));
		assertEquals("<SC>alert('" + msg("SYS-000092") + "');", c.ajax("VolumeFacade", "editVolume", edit + "&totSize=80&checkSize=90"));

		c.ajax("VolumeFacade", "editVolume", edit + "&totSize=150&checkSize=10");
		assertEquals(String.valueOf(90L * 1024 * 1024), GateTestUsers.value("SELECT CAST(FREESIZE AS UNSIGNED) FROM T_FILE_VOLUME WHERE VOLUMEID = ?", volumeId));
		assertEquals(String.valueOf(150L * 1024 * 1024), GateTestUsers.value("SELECT CAST(TOTSIZE AS UNSIGNED) FROM T_FILE_VOLUME WHERE VOLUMEID = ?", volumeId));
	}
}
