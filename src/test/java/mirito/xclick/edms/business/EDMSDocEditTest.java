package mirito.xclick.edms.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import org.junit.Test;

/** Basic data, tags, history, read requests, search, intro, statistics, admin move. */
public class EDMSDocEditTest {

	private XClickTestServer.Client admin() throws Exception {
		return XClickTestServer.shared().login("xclick", "xclick");
	}

	@Test
	public void editBasicDataAndTagsLeavesHistory() throws Exception {
		String docId = EdmsTestData.addDoc("문서-basic", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		c.page("EDMSDocFacade", "editDocBasic", "transaction_yn=Y&docId=" + docId + "&doclinkid=" + docId + "L&title=" + EdmsTestData.enc("문서-basic2")
				+ "&docSave=5Y&description=desc&docno=NO-1");
		assertEquals("문서-basic2/NO-1", GateTestUsers.value("SELECT CONCAT(TITLE, '/', DOCNO) FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		c.page("EDMSDocFacade", "editDocTag", "transaction_yn=Y&docId=" + docId + "&tag=zeta,eta");
		assertEquals("2", GateTestUsers.value("SELECT COUNT(*) FROM T_EDMS_DOCTAG WHERE DOCID = ?", docId));
		assertTrue(c.ajax("EDMSTagFacade", "listFreqTagAjax", "tagname=ZE").contains("ZETA"));
		String hist = c.page("EDMSDocFacade", "listHistory", "docId=" + docId);
		assertTrue(hist, hist.contains("BASICEDIT"));
		// the history as an Excel workbook, for the document and for its folder
		String workbook = "W\u0000o\u0000r\u0000k\u0000b\u0000o\u0000o\u0000k";
		assertTrue(c.request("/DownController.do", "facade=EDMSDocFacade&command=downloadHistory&docId=" + docId).contains(workbook));
		assertTrue(c.request("/DownController.do", "facade=EDMSFolderFacade&command=downloadHistoryExcel&folderId=FDCOM1").contains(workbook));
	}

	@Test
	public void searchFindsTheDocumentByTitle() throws Exception {
		String docId = EdmsTestData.addDoc("검색대상-quokka", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		String res = c.page("EDMSDocFacade", "listSearchFile", "srchKeyword=quokka&srchChkConditionList=EDMS_SEARCHLIST_TITLE&foldertype=COMPANY&srchWholeYn=Y");
		assertTrue(res, res.contains(docId));
		String mine = c.page("EDMSDocFacade", "listMyDoc", "srchKeyword=quokka&srchChkConditionList=EDMS_MYGENLIST_TITLE&srchWholeYn=Y");
		assertTrue(mine, mine.contains(docId));
		assertFalse(mine, mine.contains("문서-basic"));
	}

	@Test
	public void readRequestIsSignedAndOpensTheDocument() throws Exception {
		String docId = EdmsTestData.addDoc("문서-request", "FDCOM1", "N");
		GateTestUsers.add("edmsreq", "신청자", "pw-edms4");
		XClickTestServer.Client reader = XClickTestServer.shared().login("edmsreq", "pw-edms4");
		assertEquals("{\"result\":\"D0\"}", reader.ajax("EDMSDocFacade", "chkEdmsAuthAjax", "docId=" + docId + "&docLinkId=" + docId + "L"));
		reader.page("EDMSDocFacade", "addReqDoc", "transaction_yn=Y&docId=" + docId + "&doclinkid=" + docId + "L&content=pls&reqEndDate=2030-12-31");
		String reqId = GateTestUsers.value("SELECT DOCREQID FROM T_EDMS_DOCREQREAD WHERE DOCID = ? AND STATUS = 'REQ'", docId);
		// a second request for the same document is a duplicate
		assertEquals("{\"result\":\"DUP\"}", reader.ajax("EDMSDocFacade", "chkEdmsAuthAjax", "docId=" + docId + "&docLinkId=" + docId + "L"));

		admin().page("EDMSDocFacade", "editReqDoc", "transaction_yn=Y&nextStepGbn=SIGN&edmssecgrade=D3&content=ok&chkList="
				+ EdmsTestData.enc("{\"docReqId\":\"" + reqId + "\"}"));
		assertEquals("SIGN", GateTestUsers.value("SELECT STATUS FROM T_EDMS_DOCREQREAD WHERE DOCREQID = ?", reqId));
		String res = reader.page("EDMSDocFacade", "viewDocMain", "transaction_yn=Y&docId=" + docId + "&doclinkid=" + docId + "L");
		assertFalse(res, res.contains("Exception"));
	}

	/** a request on a document of the owner's own box reaches the owner, who holds F9 there */
	@Test
	public void readRequestOnAPersonalDocumentIsListedToItsOwner() throws Exception {
		String docId = EdmsTestData.addDoc("문서-request-own", "FDUSER1", "N");
		GateTestUsers.add("edmsreq2", "신청자2", "pw-edms6");
		XClickTestServer.Client reader = XClickTestServer.shared().login("edmsreq2", "pw-edms6");
		assertEquals("{\"result\":\"D0\"}", reader.ajax("EDMSDocFacade", "chkEdmsAuthAjax", "docId=" + docId + "&docLinkId=" + docId + "L"));
		reader.page("EDMSDocFacade", "addReqDoc", "transaction_yn=Y&docId=" + docId + "&doclinkid=" + docId + "L&content=pls&reqEndDate=2030-12-31");
		String reqId = GateTestUsers.value("SELECT DOCREQID FROM T_EDMS_DOCREQREAD WHERE DOCID = ? AND STATUS = 'REQ'", docId);
		String res = admin().page("EDMSDocFacade", "listMyReqSignList", null);
		assertTrue(res, res.contains(reqId));
	}

	@Test
	public void tagListShowsTheTagsOfTheDocuments() throws Exception {
		String docId = EdmsTestData.addDoc("문서-taglist", "FDCOM1", "Y");
		String tag = "tl" + Long.toHexString(System.nanoTime());
		XClickTestServer.Client c = admin();
		c.page("EDMSDocFacade", "editDocTag", "transaction_yn=Y&docId=" + docId + "&tag=" + tag);
		String res = c.page("EDMSDocFacade", "listTag", null);
		assertTrue(res, res.contains(tag.toUpperCase()));
	}

	@Test
	public void relatedDocumentIsShownInTheView() throws Exception {
		String docId = EdmsTestData.addDoc("문서-rel", "FDCOM1", "Y");
		String relId = EdmsTestData.addDoc("문서-rel-target", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		String path = EDMSFileFacadeTest.upload("related.txt", "rel").split("\\|")[1];
		c.page("EDMSFileFacade", "addFile", "transaction_yn=Y&docId=" + relId + "&newFileLists=" + EdmsTestData.enc(path));
		String fileId = GateTestUsers.value("SELECT DOCFILEID FROM T_EDMS_DOCFILE WHERE DOCID = ?", relId);
		c.page("EDMSDocFacade", "addRelDoc", "transaction_yn=Y&docId=" + docId + "&relDocFileList="
				+ EdmsTestData.enc("{\"docfileid\":\"" + fileId + "\",\"relDocId\":\"" + relId + "\"}"));
		String res = c.page("EDMSDocFacade", "viewDocRelDocInfo", "docId=" + docId);
		assertTrue(res, res.contains("\"relDocFileId\":\"" + fileId + "\"") && res.contains("related.txt"));
	}

	/** the approval engine's work items (written as the absent engine would) in the to-do, in-progress, finished and intro lists */
	@Test
	public void approvalListsShowTheWorkItemsOfTheUser() throws Exception {
		String signer = GateTestUsers.add("edmssigner", "결재자", "pw-edms7");
		String todo = EdmsTestData.addDoc("문서-todo", "FDCOM1", "Y");
		String ing = EdmsTestData.addDoc("문서-ing", "FDCOM1", "Y");
		String end = EdmsTestData.addDoc("문서-end", "FDCOM1", "Y");
		EdmsTestData.addWorkItem(todo, signer, "NEW", "Running");
		EdmsTestData.addWorkItem(ing, signer, "COMPLETED", "Running");
		EdmsTestData.addWorkItem(end, signer, "COMPLETED", "Completed");
		XClickTestServer.Client c = XClickTestServer.shared().login("edmssigner", "pw-edms7");
		String res = c.page("EDMSDocFacade", "listTodoDoc", null);
		assertTrue(res, res.contains(todo) && !res.contains(ing) && !res.contains(end));
		res = c.page("EDMSDocFacade", "listIngDoc", null);
		assertTrue(res, res.contains(ing) && !res.contains(todo) && !res.contains(end));
		res = c.page("EDMSDocFacade", "listEndDoc", null);
		assertTrue(res, res.contains(end) && !res.contains(todo) && !res.contains(ing));
		res = c.page("EDMSDocFacade", "listIntroTodo", null);
		assertTrue(res, res.contains(todo) && !res.contains(ing));
		// the view steps through the list it was opened from
		res = c.page("EDMSDocFacade", "viewDoc", "docId=" + todo + "&menuKind=TODOLIST");
		assertTrue(res, res.contains("prevnextdata=[[") && res.contains(todo));
		res = c.page("EDMSDocFacade", "viewDoc", "docId=" + end + "&menuKind=ENDLIST");
		assertTrue(res, res.contains("prevnextdata=[[") && res.contains(end));
		// another user has nothing to do
		assertFalse(admin().page("EDMSDocFacade", "listTodoDoc", null).contains(todo));
	}

	/** a search by file name alone lists the documents whose attachment matches, not every document */
	@Test
	public void fileNameSearchListsOnlyTheMatchingDocument() throws Exception {
		String name = "onlyname" + Long.toHexString(System.nanoTime());
		String docId = EdmsTestData.addDoc("문서-filename", "FDCOM1", "Y");
		String other = EdmsTestData.addDoc("문서-filename-other", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		String path = EDMSFileFacadeTest.upload(name + ".txt", "n").split("\\|")[1];
		c.page("EDMSFileFacade", "addFile", "transaction_yn=Y&docId=" + docId + "&newFileLists=" + EdmsTestData.enc(path));
		String res = c.page("EDMSDocFacade", "listSearchFile", "srchKeyword=" + name + "&srchChkConditionList="
				+ EdmsTestData.enc("//srch-condition-filename") + "&foldertype=COMPANY&srchWholeYn=Y");
		assertTrue(res, res.contains(docId) && !res.contains(other));
	}

	@Test
	public void adminMovesADocumentToAnotherFolder() throws Exception {
		String docId = EdmsTestData.addDoc("문서-move", "FDCOM1", "Y");
		XClickTestServer.Client c = admin();
		c.page("EDMSAdminFacade", "moveDoc", "transaction_yn=Y&folderId=FDCOM1&toFolderId=FDDEPT1&moveList=" + docId);
		assertEquals("FDDEPT1", GateTestUsers.value("SELECT REGFOLDERID FROM T_EDMS_DOC WHERE DOCID = ?", docId));
		assertEquals("FDDEPT1", GateTestUsers.value("SELECT FOLDERID FROM T_EDMS_DOCLINK WHERE DOCID = ?", docId));
		assertEquals("MOVE", GateTestUsers.value("SELECT WORKID FROM T_EDMS_DOCHISTORY WHERE DOCID = ?", docId));
		String list = c.page("EDMSAdminFacade", "listDoc", "folderId=FDDEPT1");
		assertTrue(list, list.contains(docId));
	}

	@Test
	public void introAndStatisticsCountRegisteredDocuments() throws Exception {
		EdmsTestData.addDoc("문서-stat", "FDCOM1", "Y");
		String intro = admin().page("EDMSDocFacade", "viewIntro", null);
		assertTrue(intro, intro.contains("todayregcnt=") && !intro.contains("todayregcnt=0\n"));
		String res = admin().page("EDMSDocFacade", "listFolderStat", "srchWholeYn=Y&srchStartDate=2000-01-01&srchEndDate=2099-12-31");
		assertTrue(res, res.contains("totalcount=") && !res.contains("totalcount=0\n"));
		String chart = admin().ajax("EDMSDocFacade", "viewChartAjax", "srchWholeYn=Y&srchStartDate=2000-01-01&srchEndDate=2099-12-31&graphType=MONTH");
		assertTrue(chart, chart.contains("termStat") && chart.contains(".png"));
	}
}
