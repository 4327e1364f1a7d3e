package mirito.xclick.edms.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** Writing a document (EDMS job 6). */
public class EDMSDocWriteTest {

	@Test
	public void writeFormShowsTheFolderAndItsClasses() throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String res = c.page("EDMSDocFacade", "writeDoc", "folderId=FDCOM1");
		assertTrue(res, res.contains("전사문서") && res.contains("DCCOM1"));
	}

	/** addDoc runs in the XA transaction of the server (the container's UserTransaction, the bpm data source). */
	@Test
	public void addDocRegistersDocumentLinkFileTagsAndHistory() throws Exception {
		XClickTestServer.shared();
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String path = EDMSFileFacadeTest.upload("write.txt", "written").split("\\|")[1];
		c.page("EDMSDocFacade", "addDoc", "transaction_yn=Y&formdata_bean=EDMSDocVO&folderId=FDCOM1&title=" + EdmsTestData.enc("문서-write")
				+ "&docSave=5Y&docClassId=DCCOM1&openYn=Y&writeGbn=NEW&tag=w1,w2&newFileLists=" + EdmsTestData.enc(path));
		String docId = GateTestUsers.value("SELECT DOCID FROM T_EDMS_DOC WHERE TITLE = '문서-write'");
		assertEquals("END", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		assertEquals("FDCOM1", GateTestUsers.value("SELECT FOLDERID FROM T_EDMS_DOCLINK WHERE DOCID = ?", docId));
		assertEquals("write.txt", GateTestUsers.value("SELECT FILENAME FROM T_EDMS_DOCFILE WHERE DOCID = ?", docId));
		assertEquals("2", GateTestUsers.value("SELECT COUNT(*) FROM T_EDMS_DOCTAG WHERE DOCID = ?", docId));
		assertEquals("ADD", GateTestUsers.value("SELECT WORKID FROM T_EDMS_DOCHISTORY WHERE DOCID = ?", docId));
	}
}
