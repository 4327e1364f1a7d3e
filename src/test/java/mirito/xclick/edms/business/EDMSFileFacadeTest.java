package mirito.xclick.edms.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** Upload servlet, attachments, check-out/in, versions, read log. */
public class EDMSFileFacadeTest {

	/** multipart POST to the explorer's uploader; answers OK|path|msg */
	static String upload(String name, String content) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(XClickTestServer.shared().url("/XClickEdmsFileUploader")).openConnection();
		String b = "----edms" + System.nanoTime();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream o = conn.getOutputStream()) {
			o.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + name + "\"\r\nContent-Type: text/plain\r\n\r\n"
					+ content + "\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void uploaderAnswersWithTheTempPath() throws Exception {
		String res = upload("up.txt", "abc");
		assertTrue(res, res.startsWith("OK|") && res.contains("up.txt|"));
	}

	@Test
	public void fileSearchFindsTheAttachmentByName() throws Exception {
		String name = "findme" + Long.toHexString(System.nanoTime()) + ".txt";
		String docId = EdmsTestData.addDoc("문서-filesearch", "FDCOM1", "Y");
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String path = upload(name, "found").split("\\|")[1];
		c.page("EDMSFileFacade", "addFile", "transaction_yn=Y&docId=" + docId + "&newFileLists=" + EdmsTestData.enc(path));
		String res = c.page("EDMSFileFacade", "listSearchFile", "srchTab=COMPANY&srchKeyword=" + name);
		assertTrue(res, res.contains(name) && res.contains(docId));
	}

	@Test
	public void attachCheckOutReviseAndDelete() throws Exception {
		String docId = EdmsTestData.addDoc("문서-file", "FDCOM1", "Y");
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String path = upload("att.txt", "version one").split("\\|")[1];
		c.page("EDMSFileFacade", "addFile", "transaction_yn=Y&docId=" + docId + "&newFileLists=" + EdmsTestData.enc(path));
		String docFileId = GateTestUsers.value("SELECT DOCFILEID FROM T_EDMS_DOCFILE WHERE DOCID = ? AND FILENAME = 'att.txt'", docId);
		assertEquals("1", GateTestUsers.value("SELECT FILECNT FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		String list = c.page("EDMSFileFacade", "listFile", "docId=" + docId);
		assertTrue(list, list.contains("att.txt"));

		String link = "&docId=" + docId + "&docFileId=" + docFileId + "&docLinkId=" + docId + "L";
		c.ajax("EDMSFileFacade", "checkInOutEdmsAjax", "transaction_yn=Y&status=CHECKOUT" + link);
		assertEquals("CHECKOUT", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOCFILE WHERE DOCFILEID = ?", docFileId));
		// a second check-out is refused, the download is logged
		assertTrue(c.ajax("EDMSFileFacade", "checkInOutEdmsAjax", "transaction_yn=Y&status=CHECKOUT" + link).startsWith("<MS>"));
		assertEquals("DOWN", GateTestUsers.value("SELECT READTYPE FROM T_EDMS_DOCFILEREADLIST WHERE DOCFILEID = ?", docFileId));

		String path2 = upload("att.txt", "version two").split("\\|")[1];
		c.page("EDMSFileFacade", "uploadRevision", "transaction_yn=Y&gbn=CHECKIN&version=2.0&opinion=v2" + link + "&uploadFile=" + EdmsTestData.enc(path2));
		assertEquals("2.0", GateTestUsers.value("SELECT VERNO FROM T_EDMS_DOCFILE WHERE DOCFILEID = ?", docFileId));
		assertEquals("1.0", GateTestUsers.value("SELECT VERNO FROM T_EDMS_DOCFILEVER WHERE DOCFILEID = ?", docFileId));
		String vers = c.page("EDMSFileFacade", "listVer", "docId=" + docId + "&docFileId=" + docFileId);
		assertTrue(vers, vers.contains("\"v2\"") && vers.contains("CURRENT") && vers.contains("PREV"));
		// the check-in renews the notify date: the document stays in its folder's list
		assertNotNull(GateTestUsers.value("SELECT NOTIFYDATE FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		String folder = c.page("EDMSDocFacade", "listGen", "curFolderId=FDCOM1");
		assertTrue(folder, folder.contains(docId));

		c.page("EDMSFileFacade", "deleteFileMulti", "transaction_yn=Y&docId=" + docId + "&chkFileList="
				+ EdmsTestData.enc("{\"docfileid\":\"" + docFileId + "\"}"));
		assertNull(GateTestUsers.value("SELECT DOCFILEID FROM T_EDMS_DOCFILE WHERE DOCFILEID = ?", docFileId));
		assertEquals("DEL", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOCFILEVER WHERE DOCFILEID = ? AND VERNO = 2.0", docFileId));
		assertEquals("0", GateTestUsers.value("SELECT FILECNT FROM T_EDMS_DOC WHERE DOCID = ?", docId));
	}

	@Test
	public void deletingAVersionRemovesOnlyThatVersionsFile() throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		String docId = EdmsTestData.addDoc("문서-verdel", "FDCOM1", "Y");
		c.page("EDMSFileFacade", "addFile", "transaction_yn=Y&docId=" + docId + "&newFileLists=" + EdmsTestData.enc(upload("ver.txt", "one").split("\\|")[1]));
		String docFileId = GateTestUsers.value("SELECT DOCFILEID FROM T_EDMS_DOCFILE WHERE DOCID = ?", docId);
		String link = "&docId=" + docId + "&docFileId=" + docFileId + "&docLinkId=" + docId + "L";
		c.ajax("EDMSFileFacade", "checkInOutEdmsAjax", "transaction_yn=Y&status=CHECKOUT" + link);
		c.page("EDMSFileFacade", "uploadRevision", "transaction_yn=Y&gbn=CHECKIN&version=2.0&opinion=v2" + link
				+ "&uploadFile=" + EdmsTestData.enc(upload("ver.txt", "two").split("\\|")[1]));
		String verFileId = GateTestUsers.value("SELECT FILEID FROM T_EDMS_DOCFILEVER WHERE DOCFILEID = ?", docFileId);
		// another document's file
		String other = EdmsTestData.addDoc("문서-verdel-other", "FDCOM1", "Y");
		c.page("EDMSFileFacade", "addFile", "transaction_yn=Y&docId=" + other + "&newFileLists=" + EdmsTestData.enc(upload("keep.txt", "keep").split("\\|")[1]));
		String otherFileId = GateTestUsers.value("SELECT FILEID FROM T_EDMS_DOCFILE WHERE DOCID = ?", other);
		assertNotNull(GateTestUsers.value("SELECT FILEID FROM T_FILE_META WHERE FILEID = ?", otherFileId));

		c.page("EDMSFileFacade", "deleteVerMulti", "transaction_yn=Y&docId=" + docId + "&chkVerList="
				+ EdmsTestData.enc("{\"docFileId\":\"" + docFileId + "\",\"verNo\":\"1.0\",\"fileId\":\"" + otherFileId + "\"}"));
		assertNull(GateTestUsers.value("SELECT VERNO FROM T_EDMS_DOCFILEVER WHERE DOCFILEID = ?", docFileId));
		assertNull(GateTestUsers.value("SELECT FILEID FROM T_FILE_META WHERE FILEID = ?", verFileId));
		assertNotNull(GateTestUsers.value("SELECT FILEID FROM T_FILE_META WHERE FILEID = ?", otherFileId));
	}
}
