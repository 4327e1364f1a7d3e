package mirito.xclick.gw.schedule.business;

import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.add;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.enc;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.newFile;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.ok;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import mirito.framework.config.ConstantsManager;
import mirito.framework.listener.XClickTestServer;

/** Schedule jobs: calendars, settings, alarm terms, holidays, to-dos. */
public class ScheduleSettingsTest {

	static XClickTestServer.Client c;

	@BeforeClass
	public static void login() throws Exception {
		ScheduleFacadeTest.login();
		c = ScheduleFacadeTest.c;
	}

	@Test
	public void calendarsAddEditDefaultDelete() throws Exception {
		String colors = c.page("ScheduleCalendarFacade", "listCalendarColor", null);
		assertTrue(colors, colors.contains("#4A86E8"));
		String added = c.ajax("ScheduleCalendarFacade", "editScheduleCalendarAjax", "transaction_yn=Y&calendarNm=" + enc("cal-work") + "&color=%23FF0000&shareYn=N");
		String calId = one("SELECT CALENDARID FROM T_SCHEDULE_CALENDAR WHERE CALENDARNM = 'cal-work'");
		assertTrue(added, added.contains(calId));
		ok(c.ajax("ScheduleCalendarFacade", "editScheduleCalendarAjax", "transaction_yn=Y&calendarId=" + calId + "&calendarNm=cal-work2&color=%2300FF00&shareYn=N"));
		assertEquals("#00FF00", one("SELECT COLOR FROM T_SCHEDULE_CALENDAR WHERE CALENDARID = '" + calId + "'"));
		ok(c.page("ScheduleCalendarFacade", "editMultiScheduleCalendar", "transaction_yn=Y&chkDefaultYData="
				+ enc("{\"calendarId\":\"" + calId + "\",\"systemYn\":\"N\"}") + "&chkUseYDataList=" + enc("{\"calendarId\":\"" + calId + "\"}")));
		assertEquals("Y", one("SELECT DEFAULTYN FROM T_SCHEDULE_CALENDAR WHERE CALENDARID = '" + calId + "'"));
		String list = c.ajax("ScheduleCalendarFacade", "listScheduleCalendarAjax", null);
		assertTrue(list, list.contains("cal-work2") && list.contains("\"calendarType\":\"DEPT\""));
		assertTrue(c.page("ScheduleCalendarFacade", "listScheduleCalendar", null).contains("cal-work2"));
		String view = c.page("ScheduleCalendarFacade", "viewScheduleCalendar", "calDatas=" + enc("{\"calendarId\":\"" + calId + "\"}"));
		assertTrue(view, view.contains("cal-work2"));
		String schId = add("sch-in-cal", "20260610", "calendarId=" + calId);
		ok(c.page("ScheduleCalendarFacade", "delScheduleCalendar", "transaction_yn=Y&calendarId=" + calId));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE_CALENDAR WHERE CALENDARID = '" + calId + "'"));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE WHERE SCHEDULEID = '" + schId + "'"));
	}

	@Test
	public void scheduleInUnknownCalendarIsRefused() throws Exception {
		String svr = c.page("ScheduleFacade", "addSchedule", "transaction_yn=Y&formdata_bean=ScheduleVO&ownerType=USER&scheduleType=SCHEDULE&title=sch-nocal"
				+ "&calendarId=SE_NOCAL&startDate=20260611&endDate=20260611&timeZone=Asia/Seoul&repFrequencyType=NO");
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE WHERE TITLE = 'sch-nocal'"));
		assertTrue(svr, svr.contains("alert("));
	}

	@Test
	public void settingsAndAlarmTerms() throws Exception {
		ok(c.page("ScheduleConfigFacade", "editUserConfig", "transaction_yn=Y&initScheduleStyle=WEEK&startWeekday=MON&timeDispType=12&todoDispYn=Y"));
		assertEquals("WEEK", one("SELECT INITSCHEDULESTYLE FROM T_SCHEDULE_USERCONFIG WHERE USERID = 'AL00000000000000000001'"));
		String view = c.page("ScheduleConfigFacade", "viewUserConfig", null);
		assertTrue(view, view.contains("\"startWeekday\":\"MON\""));
		String main = c.page("ScheduleFacade", "loadScheduleMain", "timeZone=Asia/Seoul");
		assertTrue(main, main.contains("schedulestyle=\"WEEK\""));
		ok(c.page("ScheduleConfigFacade", "editUserConfig", "transaction_yn=Y&initScheduleStyle=MONTH&startWeekday=SUN&timeDispType=24"));
		String terms = c.ajax("ScheduleAlarmFacade", "listAlarmTermAjax", "alarmUnit=HH");
		assertTrue(terms, terms.contains("\"cd\":\"12\""));
		ok(c.ajax("ScheduleConfigFacade", "listComConfigAjax", null));
	}

	@Test
	public void holidaysAdminAndDisplay() throws Exception {
		XClickTestServer.Client c = XClickTestServer.shared().login("xclick", "xclick");
		ok(c.page("ScheduleHolidayFacade", "addHoliday", "transaction_yn=Y&companyId=COM1&calDate=2026-05-05&holidayType=LEGAL&solType=S&holidayYn=Y"
				+ "&_resTableName=t_sys_resource&_tableId=t_schedule_holiday&_defaultLocale=ko&_name_ko=" + enc("어린이날") + "&_name_en=Children"));
		String rsc = one("SELECT RSCID FROM T_SCHEDULE_HOLIDAY WHERE COMPANYID = 'COM1' AND HOLIDAYTYPE = 'LEGAL' AND YEAR = '2026'");
		assertTrue(one("SELECT GROUP_CONCAT(CONCAT(COMPANYID, CALDATE, HOLIDAYTYPE, YEAR)) FROM T_SCHEDULE_HOLIDAY"), rsc != null);
		String admin = c.page("ScheduleHolidayFacade", "listAdminHoliday", "companyId=COM1&year=2026");
		assertTrue(admin, admin.contains(rsc));
		String feed = c.ajax("ScheduleHolidayFacade", "listHolidayAjax", "startDate=20260501&endDate=20260531");
		assertTrue(feed, feed.contains(rsc));
		String exists = c.ajax("ScheduleHolidayFacade", "isExistHolidayAjax", "companyId=COM1&calDate=2026-05-05&holidayType=LEGAL&solType=S");
		assertTrue(exists, exists.contains("\"result\":\"false\""));
		ok(c.page("ScheduleHolidayFacade", "addMultiHoliday", "transaction_yn=Y&companyId=COM1&year=2026&gbn=CAL_ADD&selectDays=" + enc("20260601\u000bADD")));
		String cal = c.page("ScheduleHolidayFacade", "listCalendar", "companyId=COM1&year=2026");
		assertTrue(cal, cal.contains("20260601") && cal.contains("holidaycount=2"));
		String form = c.page("ScheduleHolidayFacade", "viewHoliday", "companyId=COM1&calDate=20260505&mode=EDIT&holidayType=LEGAL");
		assertTrue(form, form.contains(rsc));
		ok(c.page("ScheduleHolidayFacade", "copyHoliday", "transaction_yn=Y&companyId=COM1&fromYear=2026&toYear=2027&holidayType=LEGAL"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_SCHEDULE_HOLIDAY WHERE COMPANYID = 'COM1' AND YEAR = '2027' AND HOLIDAYTYPE = 'LEGAL'"));
		ok(c.page("ScheduleHolidayFacade", "editHoliday", "transaction_yn=Y&companyId=COM1&rscId=" + rsc + "&calDate=2026-05-06&holidayType=COMPANY&solType=S&holidayYn=Y&_resTableName=t_sys_resource&_tableId=t_schedule_holiday&_defaultLocale=ko&_name_ko=x"));
		assertEquals("COMPANY", one("SELECT HOLIDAYTYPE FROM T_SCHEDULE_HOLIDAY WHERE RSCID = '" + rsc + "'"));
		ok(c.page("ScheduleHolidayFacade", "delHoliday", "transaction_yn=Y&companyId=COM1&rscId=" + rsc));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE_HOLIDAY WHERE RSCID = '" + rsc + "'"));
		String rsc27 = one("SELECT RSCID FROM T_SCHEDULE_HOLIDAY WHERE YEAR = '2027' AND HOLIDAYTYPE = 'LEGAL'");
		ok(c.page("ScheduleHolidayFacade", "delMultiHoliday", "transaction_yn=Y&chkHolidayList="
				+ enc("{\"companyId\":\"COM1\",\"calDate\":\"20270505\",\"rscId\":\"" + rsc27 + "\"}")));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE_HOLIDAY WHERE RSCID = '" + rsc27 + "'"));
	}

	static void exec(String sql) throws Exception {
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(XClickTestServer.DB_URL); java.sql.Statement st = con.createStatement()) {
			st.executeUpdate(sql);
		}
	}

	@Test
	public void todosAddEditFlagDeleteAndExcel() throws Exception {
		String added = c.ajax("ScheduleTodoFacade", "addScheduleTodoAjax", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&content=todo-one&imptYn=N&endYn=N");
		String id = one("SELECT TODOID FROM T_SCHEDULE_TODO WHERE CONTENT = 'todo-one'");
		assertTrue(added, added.contains(id));
		ok(c.ajax("ScheduleTodoFacade", "editScheduleTodo", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&todoId=" + id
				+ "&content=todo-one&limitYn=Y&limitDate=2026-12-31&alarmYn=Y&alarmMeth=MAIL&alarmDay=2026-12-30&alarmHour=09&alarmMin=00&timeZone=Asia/Seoul"));
		assertEquals("2026-12-30 09:00", one("SELECT DATE_FORMAT(ALARMDATE, '%Y-%m-%d %H:%i') FROM T_SCHEDULE_TODO WHERE TODOID = '" + id + "'"));
		ok(c.ajax("ScheduleTodoFacade", "editScheduleTodoAjax", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&todoId=" + id + "&editGbn=END&endYn=Y"));
		assertEquals("Y", one("SELECT ENDYN FROM T_SCHEDULE_TODO WHERE TODOID = '" + id + "'"));
		String list = c.ajax("ScheduleTodoFacade", "listScheduleTodo", null);
		assertTrue(list, list.contains("todo-one"));
		assertTrue(c.page("ScheduleTodoFacade", "viewScheduleTodo", "todoId=" + id).contains("todo-one"));
		File dir = new File(XClickTestServer.shared().inWebApp(() -> ConstantsManager.getTempDir()));
		long before = System.currentTimeMillis() - 1000;
		ok(c.page("ScheduleTodoFacade", "downloadTodoList", null));
		assertTrue(newFile(dir, ".xls", before));
		ok(c.ajax("ScheduleTodoFacade", "delScheduleTodo", "transaction_yn=Y&delList=" + id));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE_TODO WHERE TODOID = '" + id + "'"));
	}

	@Test
	public void anotherUsersTodoIsNotChangedOrDeleted() throws Exception {
		String id = "TD" + System.nanoTime();
		exec("INSERT INTO T_SCHEDULE_TODO (TODOID, USERID, CONTENT) VALUES ('" + id + "', 'AL_OTHERUSER', 'todo-other')");
		c.ajax("ScheduleTodoFacade", "editScheduleTodo", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&todoId=" + id + "&content=mine&limitYn=N&alarmYn=N");
		c.ajax("ScheduleTodoFacade", "editScheduleTodoAjax", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&todoId=" + id + "&editGbn=END&endYn=Y");
		ok(c.ajax("ScheduleTodoFacade", "delScheduleTodo", "transaction_yn=Y&delList=" + id));
		assertEquals("todo-other N", one("SELECT CONCAT(CONTENT, ' ', ENDYN) FROM T_SCHEDULE_TODO WHERE TODOID = '" + id + "'"));
	}

	/** the to-do list shows a to-do's text as text, both as added and after an edit */
	@Test
	public void todoListShowsContentAsText() throws Exception {
		String content = "todo-a<b & c-" + System.currentTimeMillis();
		ok(c.ajax("ScheduleTodoFacade", "addScheduleTodoAjax", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&content=" + enc(content) + "&imptYn=N&endYn=N"));
		String shown = content.replace("&", "&amp;").replace("<", "&lt;");
		String list = c.ajax("ScheduleTodoFacade", "listScheduleTodo", null);
		assertTrue(list, list.contains(shown));
		String id = one("SELECT TODOID FROM T_SCHEDULE_TODO WHERE CONTENT = '" + content + "'");
		ok(c.ajax("ScheduleTodoFacade", "editScheduleTodo", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&todoId=" + id
				+ "&content=" + enc(content) + "&limitYn=N&alarmYn=N"));
		list = c.ajax("ScheduleTodoFacade", "listScheduleTodo", null);
		assertTrue(list, list.contains(shown));
	}

	@Test
	public void todoFromSchedule() throws Exception {
		String schId = add("sch-todo-src", "20260620", null);
		String r = c.ajax("ScheduleFacade", "addTodoListAjax", "transaction_yn=Y&scheduleId=" + schId + "&title=sch-todo-src&scheduleType=SCHEDULE"
				+ "&scheduleDate=20260620&nextpage=" + enc("/schedule/scheduleView.jsp") + "&msgId=SCHEDULE-000032&addmsg=x");
		assertTrue(r, r.contains("SUCCESS"));
		assertEquals(schId, one("SELECT REFID FROM T_SCHEDULE_TODO WHERE CONTENT = 'sch-todo-src'"));
	}
}
