package mirito.xclick.gw.schedule.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Schedule jobs through XClickController / AjaxController. */
public class ScheduleFacadeTest {

	static XClickTestServer.Client c;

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
		assertFalse(svr, svr.contains("<!DOCTYPE html>") || svr.startsWith("<FL>") || svr.startsWith("<MS>"));
	}

	/** adds a personal schedule through addSchedule (formdata bean ScheduleVO) and returns its id; extra overrides the defaults */
	static String add(String title, String day, String extra) throws Exception {
		java.util.Map<String, String> p = new java.util.LinkedHashMap<String, String>();
		for (String kv : ("transaction_yn=Y&formdata_bean=ScheduleVO&ownerType=USER&scheduleType=SCHEDULE&startDate=" + day + "&endDate=" + day
				+ "&startHH=10&startMI=00&endHH=11&endMI=00&timeZone=Asia/Seoul&repFrequencyType=NO&alldayYn=N"
				+ (extra == null ? "" : "&" + extra)).split("&"))
			p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		StringBuilder q = new StringBuilder("title=" + enc(title));
		for (java.util.Map.Entry<String, String> e : p.entrySet())
			q.append('&').append(e.getKey()).append('=').append(e.getValue());
		ok(c.page("ScheduleFacade", "addSchedule", q.toString()));
		return one("SELECT SCHEDULEID FROM T_SCHEDULE WHERE TITLE = '" + title + "'");
	}

	@Test
	public void mainPageAndWriteForm() throws Exception {
		String main = c.page("ScheduleFacade", "loadScheduleMain", "timeZone=Asia/Seoul");
		assertTrue(main, main.contains("schedulestyle=\"MONTH\""));
		String form = c.page("ScheduleFacade", "writeSchedule", "writeGbn=NEW&isDetail=Y&timeZone=Asia/Seoul");
		ok(form);
		assertTrue(form, form.contains("\"cd\":\"ANNIVERSARY\""));
		assertTrue(form, form.contains("\"calendarId\":\"*\""));
	}

	@Test
	public void addViewListDelete() throws Exception {
		String id = add("sch-basic", "20261210", "imptYn=Y");
		assertEquals("1", one("SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEID = '" + id + "' AND SCHEDULEDATE = '20261210'"));
		assertEquals("Y", one("SELECT IMPTYN FROM T_SCHEDULE_USERSTATUS WHERE SCHEDULEID = '" + id + "'"));
		String view = c.page("ScheduleFacade", "viewSchedule", "scheduleId=" + id + "&timeZone=Asia/Seoul");
		assertTrue(view, view.contains("sch-basic") && view.contains("canedit=true"));
		String feed = c.ajax("ScheduleFacade", "listScheduleAjax", "startDate=20261201&endDate=20261231&timeZone=Asia/Seoul");
		assertTrue(feed, feed.contains(id));
		ok(c.page("ScheduleFacade", "delSchedule", "transaction_yn=Y&scheduleIdList=" + id + "&editOpt=ALL"));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE WHERE SCHEDULEID = '" + id + "'"));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEID = '" + id + "'"));
	}

	/** the calendar feed without a timeZone parameter reads the user's zone, so an all-day schedule stays all-day */
	@Test
	public void allDayStaysAllDayInTheFeedWithoutTimeZone() throws Exception {
		String id = add("sch-allday-feed", "20260120", "alldayYn=Y");
		String feed = c.ajax("ScheduleFacade", "listScheduleAjax", "startDate=20260101&endDate=20260131");
		mirito.xclick.utils.json.JSONArray items = new mirito.xclick.utils.json.JSONArray(feed);
		String allday = null;
		for (int i = 0; i < items.length(); i++)
			if (id.equals(items.getJSONObject(i).optString("scheduleid"))) allday = items.getJSONObject(i).optString("alldayyn");
		assertEquals(feed, "Y", allday);
	}

	/** the simple write form's all-day default ends at 23:30 of the chosen start day */
	@Test
	public void simpleAllDayFormEndsOnItsStartDay() throws Exception {
		String form = c.page("ScheduleFacade", "writeSchedule", "writeGbn=NEW&isDetail=N&startDate=202701150900&allDayYn=Y&timeZone=Asia/Seoul");
		ok(form);
		assertTrue(form, form.contains("\"endDate\":\"2027-01-15 23:30"));
	}

	@Test
	public void departmentAndCompanySchedulesInTheFeed() throws Exception {
		String dept = add("sch-dept", "20260310", "ownerType=DEPT&ownerDept=DEPT1");
		String com = add("sch-com", "20260311", "ownerType=COMPANY&ownerCom=COM1");
		assertEquals("DEPT1", one("SELECT OWNERID FROM T_SCHEDULE WHERE SCHEDULEID = '" + dept + "'"));
		String feed = c.ajax("ScheduleFacade", "listScheduleAjax", "startDate=20260301&endDate=20260331&timeZone=Asia/Seoul");
		assertTrue(feed, feed.contains(dept) && feed.contains(com));
		String types = c.ajax("ScheduleFacade", "listScheduleAjax", "startDate=20260301&endDate=20260331&timeZone=Asia/Seoul&listGbn=FILTER&scheduleTypeList=ANNIVERSARY");
		assertFalse(types, types.contains(dept));
	}

	@Test
	public void viewOfMissingScheduleGoesToErrorPage() throws Exception {
		String view = c.page("ScheduleFacade", "viewSchedule", "scheduleId=SE_NONE&timeZone=Asia/Seoul");
		// the command sends it to its error page, which says the schedule was not found
		assertTrue(view, view.contains("<p>" + one("SELECT MSG FROM T_SYS_MSG WHERE MSGID = 'SCHEDULE-000301' AND LOCALE = 'ko'") + "</p>"));
	}

	@Test
	public void repeatWithAlarmThenEditOnlyThisSplits() throws Exception {
		String id = add("sch-repeat", "20261101", "repFrequencyType=DAY&repeatCycle=1&repEndType=ENDCNT&repEndCnt=3&alarmYn=Y&alarmTerm=10&alarmUnit=MI&alarmType=EMAIL");
		assertEquals("3", one("SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEID = '" + id + "'"));
		assertEquals("3", one("SELECT COUNT(*) FROM T_SCHEDULE_ALARM WHERE SCHEDULEID = '" + id + "'"));
		assertEquals("10", one("SELECT TIMESTAMPDIFF(MINUTE, al.ALARMDATE, dy.STARTDATE) FROM T_SCHEDULE_ALARM al JOIN T_SCHEDULE_DAY dy"
				+ " ON dy.SCHEDULEID = al.SCHEDULEID AND dy.SCHEDULEDATE = al.SCHEDULEDATE WHERE al.SCHEDULEID = '" + id + "' AND al.SCHEDULEDATE = '20261102'"));
		String svr = c.page("ScheduleFacade", "editSchedule", "transaction_yn=Y&formdata_bean=ScheduleVO&scheduleId=" + id + "&scheduleDate=20261102"
				+ "&editOpt=ONLYTHIS&repeatYn=Y&ownerType=USER&scheduleType=SCHEDULE&title=sch-repeat-moved&startDate=20261102&endDate=20261102"
				+ "&startHH=15&startMI=00&endHH=16&endMI=00&timeZone=Asia/Seoul&alldayYn=N&repFrequencyType=DAY");
		ok(svr);
		assertEquals("2", one("SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEID = '" + id + "'"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_SCHEDULE sch JOIN T_SCHEDULE_DAY dy ON dy.SCHEDULEID = sch.SCHEDULEID WHERE sch.TITLE = 'sch-repeat-moved' AND dy.SCHEDULEDATE = '20261102'"));
		String info = c.page("ScheduleFacade", "viewRepeatInfo", null);
		assertTrue(info, info.contains("\"cd\":\"WEEK\""));
	}

	/** a deleted (ONLYTHIS) and a split-off occurrence stay out of the series after an ALL edit */
	@Test
	public void editAllKeepsDeletedAndSplitOffDaysOut() throws Exception {
		String rep = "repFrequencyType=DAY&repeatCycle=1&repEndType=ENDCNT&repEndCnt=4&alarmYn=Y&alarmTerm=10&alarmUnit=MI&alarmType=EMAIL";
		String t = "sch-except-" + System.currentTimeMillis();
		String id = add(t, "20261201", rep);
		assertEquals("4", one("SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEID = '" + id + "'"));
		ok(c.page("ScheduleFacade", "delSchedule", "transaction_yn=Y&scheduleIdList=" + id + "&editOpt=ONLYTHIS&scheduleDate=20261202"));
		ok(c.page("ScheduleFacade", "editSchedule", "transaction_yn=Y&formdata_bean=ScheduleVO&scheduleId=" + id + "&scheduleDate=20261203"
				+ "&editOpt=ONLYTHIS&repeatYn=Y&ownerType=USER&scheduleType=SCHEDULE&title=" + t + "-moved&startDate=20261203&endDate=20261203"
				+ "&startHH=15&startMI=00&endHH=16&endMI=00&timeZone=Asia/Seoul&alldayYn=N&repFrequencyType=DAY"));
		assertEquals("2", one("SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEID = '" + id + "'"));
		ok(c.page("ScheduleFacade", "editSchedule", "transaction_yn=Y&formdata_bean=ScheduleVO&scheduleId=" + id + "&scheduleDate=20261201"
				+ "&editOpt=ALL&repeatYn=Y&ownerType=USER&scheduleType=SCHEDULE&title=" + t + "-all&startDate=20261201&endDate=20261201"
				+ "&orgStartDate=20261201&orgEndDate=20261201&startHH=09&startMI=00&endHH=10&endMI=00&timeZone=Asia/Seoul&alldayYn=N&" + rep));
		assertEquals(t + "-all", one("SELECT TITLE FROM T_SCHEDULE WHERE SCHEDULEID = '" + id + "'"));
		String days = "SELECT GROUP_CONCAT(SCHEDULEDATE ORDER BY SCHEDULEDATE) FROM %s WHERE SCHEDULEID = '" + id + "'";
		assertEquals("20261201,20261204", one(String.format(days, "T_SCHEDULE_DAY")));
		assertEquals("20261201,20261204", one(String.format(days, "T_SCHEDULE_ALARM")));
		assertEquals("20261201,20261204", one(String.format(days, "T_SCHEDULE_USERSTATUS")));
		assertEquals("0", one("SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEDATE = '20261202' AND SCHEDULEID IN"
				+ " (SELECT SCHEDULEID FROM T_SCHEDULE WHERE TITLE LIKE '" + t + "%')"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEDATE = '20261203' AND SCHEDULEID IN"
				+ " (SELECT SCHEDULEID FROM T_SCHEDULE WHERE TITLE LIKE '" + t + "%')"));
	}

	@Test
	public void editAllAndDragMove() throws Exception {
		String id = add("sch-edit", "20261015", null);
		ok(c.page("ScheduleFacade", "editSchedule", "transaction_yn=Y&formdata_bean=ScheduleVO&scheduleId=" + id + "&scheduleDate=20261015"
				+ "&editOpt=ALL&repeatYn=N&ownerType=USER&scheduleType=SCHEDULE&title=sch-edit2&location=room1&startDate=20261016&endDate=20261016"
				+ "&startHH=09&startMI=00&endHH=10&endMI=00&timeZone=Asia/Seoul&alldayYn=N&repFrequencyType=NO"));
		assertEquals("room1", one("SELECT LOCATION FROM T_SCHEDULE WHERE SCHEDULEID = '" + id + "'"));
		assertEquals("20261016", one("SELECT SCHEDULEDATE FROM T_SCHEDULE_DAY WHERE SCHEDULEID = '" + id + "'"));
		String moved = c.ajax("ScheduleFacade", "editScheduleAjax", "transaction_yn=Y&scheduleId=" + id + "&scheduleDate=20261016&startDate=202610200900"
				+ "&scheduleType=SCHEDULE&timeZone=Asia/Seoul");
		assertFalse(moved, moved.startsWith("<FL>") || moved.startsWith("<MS>"));
		assertEquals("20261020", one("SELECT SCHEDULEDATE FROM T_SCHEDULE_DAY WHERE SCHEDULEID = '" + id + "'"));
	}

	@Test
	public void lunarFeedsConfigAndCounts() throws Exception {
		String lunar = c.ajax("ScheduleFacade", "getLunarDateAjax", "startDate=2026-02-17&solType=S");
		assertTrue(lunar, lunar.contains("\"transDate\":\"2026-01-01\""));
		String days = c.ajax("ScheduleFacade", "listLunarInfoAjax", "startDate=20260217&endDate=20260218");
		assertTrue(days, days.contains("20260101") && days.contains("20260102"));
		String cfg = c.ajax("ScheduleFacade", "viewUserConfigAjax", null);
		assertTrue(cfg, cfg.contains("\"startWeekday\":\"SUN\""));
		String cnt = c.ajax("ScheduleFacade", "viewCntByUseCalendar", "calendarId=*");
		assertTrue(cnt, cnt.contains("\"cnt\""));
		String share = c.ajax("ScheduleFacade", "listCalendarShareAjax", "calendarId=NONE");
		assertEquals("[]", share.trim());
	}

	@Test
	public void searchListAndExcel() throws Exception {
		add("sch-findme", "20260905", "location=hall");
		String cond = c.page("ScheduleFacade", "listSearchCondition", null);
		assertTrue(cond, cond.contains("SCHLISTDETAIL"));
		String list = c.page("ScheduleFacade", "listSearchSchedule", "srchKeyword=FINDME&srchStartDate=2026-09-01&srchEndDate=2026-09-30");
		assertTrue(list, list.contains("sch-findme"));
		list = c.page("ScheduleFacade", "listSearchSchedule", "srchStartDate=2026-09-01&srchEndDate=2026-09-30&srchTargetSQL=AND+1%3D0");
		assertTrue("a posted search condition changed the list", list.contains("sch-findme"));
		File dir = new File(XClickTestServer.shared().inWebApp(() -> ConstantsManager.getTempDir()));
		long before = System.currentTimeMillis() - 1000;
		ok(c.page("ScheduleFacade", "excelDownload", "startDate=20260901&endDate=20260930&timeZone=Asia/Seoul"));
		assertTrue("no new .xls under " + dir, newFile(dir, ".xls", before));
	}

	public static boolean newFile(File dir, String ext, long since) {
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			if (fs[i].isDirectory() && newFile(fs[i], ext, since)) return true;
			if (fs[i].getName().endsWith(ext) && fs[i].lastModified() >= since && fs[i].length() > 0) return true;
		}
		return false;
	}

	@Test
	public void anniversaryAbsenceAndAdminLists() throws Exception {
		add("sch-anniv", "20260707", "scheduleType=ANNIVERSARY&repFrequencyType=YEAR&repEndType=ENDCNT&repEndCnt=2&repEndMethod=DAY");
		String anniv = c.page("ScheduleFacade", "listAnniversarySchedule", "year=2026");
		assertTrue(anniv, anniv.contains("sch-anniv"));
		String absId = add("sch-absent", "20260803", "scheduleType=ABSENCE&addJobCount=1&companyId0=COM1&deptId0=DEPT1&repUserId0=AL00000000000000000001"
				+ "&repDeptId0=DEPT1&repCompanyId0=COM1&repappYn0=Y");
		assertEquals("Y", one("SELECT REPAPPYN FROM T_SCHEDULE_APPREP WHERE SCHEDULEID = '" + absId + "'"));
		String abs = c.page("ScheduleFacade", "listAbsenceSchedule", "year=2026&month=8");
		assertTrue(abs, abs.contains("sch-absent"));
		String dup = c.ajax("ScheduleFacade", "existsAbsentDateAjax", "startdate=2026-08-03&enddate=2026-08-03&userId=AL00000000000000000001");
		assertTrue(dup, dup.contains("\"result\":\"1\""));
		String rep = c.ajax("ScheduleFacade", "isAlreadyRepUserAjax", "startDate=2026-08-01&endDate=2026-08-05");
		assertTrue(rep, rep.contains("\"result\":\"") && !rep.contains("\"result\":\"\""));
		assertTrue(c.page("ScheduleFacade", "listAddJob", null).contains("DEPT1"));
		assertTrue(c.page("ScheduleFacade", "isScheduleAdmin", null).contains("isscheduleadmin=true"));
	}

	@Test
	public void importantFlagAndTodayList() throws Exception {
		String today = one("SELECT DATE_FORMAT(CONVERT_TZ(NOW(), @@session.time_zone, '+09:00'), '%Y%m%d')");
		String id = add("sch-today", today, null);
		String flag = c.ajax("ScheduleFacade", "editImptEndYnAjax", "transaction_yn=Y&mode=end&endYn=Y&scheduleId=" + id + "&scheduleDate=" + today
				+ "&userId=AL00000000000000000001");
		assertTrue(flag, flag.contains("SUCCESS"));
		assertEquals("Y", one("SELECT ENDYN FROM T_SCHEDULE_USERSTATUS WHERE SCHEDULEID = '" + id + "' AND SCHEDULEDATE = '" + today + "'"));
		String list = c.page("ScheduleFacade", "userListSchedule", null);
		assertTrue(list, list.contains("sch-today"));
	}
}
