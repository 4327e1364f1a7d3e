package mirito.xclick.gw.schedule.business;

import static mirito.xclick.gw.common.business.CommonViewsTest.mailBody;
import static mirito.xclick.gw.common.business.CommonViewsTest.msg;
import static mirito.xclick.gw.common.business.CommonViewsTest.rendersItsData;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.add;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.enc;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gw.schedule.thread.ScheduleTodoAlarmWorker;

/** The schedule pages: the notice and to-do alarm mails' bodies, the view, search and error pages. */
public class ScheduleViewsTest {

	static XClickTestServer.Client c;
	static final String ADMIN = "AL00000000000000000001";

	@BeforeClass
	public static void login() throws Exception {
		ScheduleFacadeTest.login();
		c = ScheduleFacadeTest.c;
	}

	@Test
	public void noticeMailsBodyIsTheRenderedPage() throws Exception {
		String title = "sch-mailpop-" + System.currentTimeMillis();
		add(title, "20260512", "location=room-7&mailSendType=SEND&mailContent=see+you&mailTargetValue="
				+ enc("[{\"target\":\"mailTargetList\",\"authId\":\"" + ADMIN + "\",\"idType\":\"USER\",\"subIncludeYn\":\"N\"}]"));
		String mailTitle = msg("SCHEDULE-000237").replace("$1", "관리자").replace("$2", title);
		String body = mailBody(c, mailTitle, title);
		assertNotNull("no notice mail " + mailTitle, body);
		assertTrue(body, body.contains("<h3>" + mailTitle + "</h3>"));
		assertTrue(body, body.contains("<th>" + msg("COMMON-000108") + "</th><td>" + title + "</td>"));
		assertTrue(body, body.contains("<th>" + msg("SCHEDULE-000300") + "</th><td>2026-05-12 10:00:00~2026-05-12 11:00:00</td>"));
		assertTrue(body, body.contains("<th>" + msg("SCHEDULE-000034") + "</th><td>room-7</td>"));
		assertTrue(body, body.contains("<th>" + msg("COMMON-000183") + "</th><td>see you</td>"));
	}

	@Test
	public void todoAlarmMailsBodyIsTheRenderedPage() throws Exception {
		String content = "todo-mailpop-" + System.currentTimeMillis();
		ok(c.ajax("ScheduleTodoFacade", "addScheduleTodoAjax", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&content=" + content + "&imptYn=Y&endYn=N"
				+ "&alarmYn=Y&alarmMeth=MAIL&alarmDay=2026-12-30&alarmHour=09&alarmMin=00&timeZone=Asia/Seoul"));
		java.sql.Timestamp due = ScheduleWorkerTest.thisMinute();
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL);
				PreparedStatement ps = con.prepareStatement("UPDATE T_SCHEDULE_TODO SET ALARMDATE = ? WHERE CONTENT = ?")) {
			ps.setTimestamp(1, due);
			ps.setString(2, content);
			assertEquals(1, ps.executeUpdate());
		}
		assertEquals(Integer.valueOf(200), XClickTestServer.shared().inWebApp(() -> new ScheduleTodoAlarmWorker().doWork()));
		String body = mailBody(c, msg("SCHEDULE-000256"), content);
		assertNotNull("no to-do alarm mail", body);
		assertTrue(body, body.contains("<th>" + msg("SCHEDULE-000009") + "</th><td>" + content + "</td>"));
		assertTrue(body, body.contains("<th>" + msg("SCHEDULE-000010") + "</th><td>Y</td>"));
		assertTrue(body, body.contains("<th>" + msg("SCHEDULE-000022") + "</th><td>" + due.toString().substring(0, 16) + "</td>"));
	}

	@Test
	public void viewAndSearchPagesShowTheirCommandsData() throws Exception {
		String id = add("sch-viewpop", "20260513", null);
		for (String page : new String[] { "/schedule/pop/scheduleViewPop.jsp", "/schedule/pop/scheduleAbsenceViewPop.jsp",
				"/schedule/pop/scheduleAnniversaryViewPop.jsp" })
			assertTrue(page, rendersItsData(c, "ScheduleFacade", "viewSchedule", page, "scheduleId=" + id + "&timeZone=Asia/Seoul").contains("sch-viewpop"));
		rendersItsData(c, "ScheduleFacade", "listSearchCondition", "/schedule/scheduleSrchList.jsp", null);
	}

	/** the page Google sends the user back to: a form that runs syncGoogle with the code, and its result */
	@Test
	public void googleSyncPageRunsTheSyncWithGooglesCode() throws Exception {
		String form = c.request("/schedule/googleSync.jsp?code=g-code-1&state=google;1", null);
		assertTrue(form, form.contains("<input type=\"hidden\" name=\"googleAuthCode\" value=\"g-code-1\">")
				&& form.contains("name=\"command\" value=\"syncGoogle\"") && form.contains("name=\"transaction_yn\" value=\"Y\"") && form.indexOf("name=\"transaction_yn\" value=\"Y\"") < form.indexOf("name=\"transaction_yn\" value=\"N\""));
		// the form as the browser posts it (without a client id and Google's answer the code exchange fails)
		String result = c.request("/XClickController", "transaction_yn=Y&facade=ScheduleFacade&command=syncGoogle&nextpage=/schedule/googleSync.jsp"
				+ "&transaction_yn=N&googleAuthCode=g-code-1&syncMethod=IMPORT&startDate=20260101&endDate=20260131&showListYn=Y");
		assertTrue(result, result.contains("<dt>result</dt><dd>\"FAIL\"</dd>"));
	}
}
