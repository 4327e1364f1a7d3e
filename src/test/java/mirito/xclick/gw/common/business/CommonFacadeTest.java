package mirito.xclick.gw.common.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.List;

import mirito.framework.io.FormData;
import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.gw.acl.business.AclOrgTest;
import mirito.xclick.gw.common.service.RepeatManager;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.common.vo.RepeatDayVO;
import mirito.xclick.utils.URLSecure;

import org.junit.BeforeClass;
import org.junit.Test;

/** Common jobs: org picker, portal menus, files, helpers, services. */
public class CommonFacadeTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = XClickTestServer.shared().login("xclick", "xclick");
	}

	@Test
	public void orgPickerShowsTheTreeAndTheDeptUsers() throws Exception {
		assertTrue(c.page("CommonFacade", "treeOrg", "activeTab=ORG").contains("\"id\":\"DEPT1\""));
		assertTrue(c.page("CommonFacade", "listUser", "activeTab=ORG&deptId=DEPT1").contains("\"loginId\":\"xclick\""));
		assertTrue(c.page("CommonFacade", "viewUser", "userId=AL00000000000000000001").contains("\"loginId\":\"xclick\""));
		// the picker's search box, users tab, by name
		assertTrue(c.page("CommonFacade", "listSearch", "srchTab=USER&srchTarget=//condition-name&srchKeyword=" + URLEncoder.encode("관리", "UTF-8"))
				.contains("\"AL00000000000000000001\",\"xclick\",\"관리자\""));
	}

	@Test
	public void portalMenusReadableByEveryone() throws Exception {
		String top = c.page("CommonFacade", "listTopMenu", null);
		assertTrue(top, top.contains("top1menu=[{") && top.contains("\"menuId\":\"HOME\""));
		assertTrue(c.ajax("CommonFacade", "getMenuAction", "menuId=HOME").contains("\"actionVal\":\"/jsp/main.jsp\""));
	}

	@Test
	public void fileListOfAnUnknownRefIsEmpty() throws Exception {
		assertEquals("filelist=[]\n", c.page("CommonFacade", "listFile", "refId=NOSUCHREF"));
	}

	@Test
	public void filesOfATempFolderAreListedAndDownloadByTheirId() throws Exception {
		java.io.File temp = mirito.xclick.file.agent.XFileAgentTest.tempFile("first.txt", "first temp file");
		java.nio.file.Files.write(new java.io.File(temp.getParentFile(), "second.txt").toPath(), "second temp file".getBytes("UTF-8"));
		String list = c.page("CommonFacade", "listFile", "refTempPath=/" + temp.getParentFile().getName());
		java.util.Map<String, String> got = new java.util.TreeMap<String, String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\\}").matcher(list);
		while (m.find()) {
			String vo = m.group();
			got.put(vo.replaceAll("(?i).*\"fileName\":\"([^\"]+)\".*", "$1"),
					c.request("/DownController?fileId=" + vo.replaceAll("(?i).*\"fileId\":\"([^\"]+)\".*", "$1"), null));
		}
		assertEquals(list, "{first.txt=first temp file, second.txt=second temp file}", got.toString());
	}

	@Test
	public void helpersAnswerMessagesAndDecrypt() throws Exception {
		assertEquals("{\"result\":\"로그인 정보가 없습니다. 다시 로그인 하십시오.\"}", c.ajax("CommonFacade", "viewMsg", "msgId=COMMON-000053&directYn=N"));
		String cipher = URLSecure.encrypt("a=1&b=2", "xclick6");
		assertEquals("a=1&b=2", c.ajax("CommonFacade", "decryptAjax", "ciphertext=" + URLEncoder.encode(cipher, "UTF-8")));
	}

	@Test
	public void systemValuesAnsweredToAdminsOnly() throws Exception {
		String q = "fileId=xclick-config&xPath=" + URLEncoder.encode("//db/xclick/jndi-name", "UTF-8");
		assertEquals("{\"result\":\"dsXclick\"}", c.ajax("CommonFacade", "viewSystemValue", q));
		String login = AclOrgTest.uid("sv").toLowerCase();
		GateTestUsers.add(login, "일반사용자", "pw");
		String answer = XClickTestServer.shared().login(login, "pw").ajax("CommonFacade", "viewSystemValue", q);
		assertFalse(answer, answer.contains("dsXclick"));
	}

	@Test
	public void seqServiceHandsOutGrowingNumbers() throws Exception {
		long[] seq = XClickTestServer.shared().inWebApp(() -> new long[] {
				Long.parseLong(SEQService.getSeq("TESTSEQ", "TESTSEQ")), Long.parseLong(SEQService.getSeq("TESTSEQ", "TESTSEQ")) });
		assertTrue(seq[0] + " " + seq[1], seq[1] > seq[0]);
	}

	@Test
	public void weeklyRepeatGivesTheChosenWeekdays() throws Exception {
		FormData f = new FormData();
		f.setObject("startDate", Timestamp.valueOf("2026-12-07 09:00:00")); // a Monday
		f.setObject("endDate", Timestamp.valueOf("2026-12-07 10:00:00"));
		f.setObject("repFrequencyType", "WEEK");
		f.setObject("repeatCycle", 1);
		f.setObject("repEndType", "ENDCNT");
		f.setObject("repEndCnt", 4);
		f.setObject("repeat", "2|4"); // Monday, Wednesday
		List<RepeatDayVO> days = new RepeatManager(f).getRepeatDaysList();
		assertEquals(4, days.size());
		assertTrue(String.valueOf(days.get(1).getStartDate()).startsWith("2026-12-09"));
		assertTrue(String.valueOf(days.get(3).getStartDate()).startsWith("2026-12-16"));
	}

	@Test(timeout = 10000)
	public void dailyRepeatEndingByADateWithNoDateGivenEndsWithTheEvent() throws Exception {
		FormData f = new FormData();
		f.setObject("startDate", Timestamp.valueOf("2026-12-07 09:00:00"));
		f.setObject("endDate", Timestamp.valueOf("2026-12-07 10:00:00"));
		f.setObject("repFrequencyType", "DAY");
		f.setObject("repeatCycle", 1);
		f.setObject("repEndType", "ENDDATE");
		f.setObject("repEndCnt", 0);
		assertEquals(1, new RepeatManager(f).getRepeatDaysList().size());
	}
}
