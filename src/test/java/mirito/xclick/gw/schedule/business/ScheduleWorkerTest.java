package mirito.xclick.gw.schedule.business;

import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.add;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.enc;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.one;
import static mirito.xclick.gw.schedule.business.ScheduleFacadeTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gw.schedule.broker.ScheduleBrokerFactory;
import mirito.xclick.gw.schedule.thread.ScheduleAlarmWorker;
import mirito.xclick.gw.schedule.thread.ScheduleTodoAlarmWorker;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;

/** Schedule jobs: notice mail, alarm daemon worker, broker for other modules, Outlook exchange. */
public class ScheduleWorkerTest {

	static XClickTestServer.Client c;
	static final String ADMIN = "AL00000000000000000001";

	@BeforeClass
	public static void login() throws Exception {
		ScheduleFacadeTest.login();
		c = ScheduleFacadeTest.c;
	}

	/** waits for a system mail whose title holds the text */
	static String mailWith(String text) throws Exception {
		for (int i = 0; i < 60; i++) {
			String id = one("SELECT MAILID FROM T_MAIL WHERE TITLE LIKE '%" + text + "%'");
			if (id != null) return id;
			Thread.sleep(250);
		}
		return null;
	}

	/** the current minute, waiting first when it is about to end (the workers look for alarms due this minute) */
	static Timestamp thisMinute() throws InterruptedException {
		if (System.currentTimeMillis() % 60000L > 50000L) Thread.sleep(61000L - System.currentTimeMillis() % 60000L);
		long now = System.currentTimeMillis();
		return new Timestamp(now - now % 60000L);
	}

	@Test
	public void noticeMailIsStoredAfterCommit() throws Exception {
		add("sch-notice", "20260415", "mailSendType=SEND&mailContent=hello&mailTargetValue="
				+ enc("[{\"target\":\"mailTargetList\",\"authId\":\"" + ADMIN + "\",\"idType\":\"USER\",\"subIncludeYn\":\"N\"}]"));
		assertEquals("1", one("SELECT COUNT(*) FROM T_SCHEDULE_MAILTARGETLIST tg JOIN T_SCHEDULE s ON s.SCHEDULEID = tg.SCHEDULEID WHERE s.TITLE = 'sch-notice'"));
		assertNotNull("no mail stored for the notice", mailWith("sch-notice"));
	}

	@Test
	public void alarmWorkerSendsDueAlarms() throws Exception {
		String id = add("sch-alarmdue", "20260416", "alarmYn=Y&alarmTerm=10&alarmUnit=MI&alarmType=EMAIL");
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL);
				PreparedStatement ps = con.prepareStatement("UPDATE T_SCHEDULE_ALARM SET ALARMDATE = ? WHERE SCHEDULEID = ?")) {
			ps.setTimestamp(1, thisMinute());
			ps.setString(2, id);
			ps.executeUpdate();
		}
		Integer rc = XClickTestServer.shared().inWebApp(() -> new ScheduleAlarmWorker().doWork());
		assertEquals(Integer.valueOf(200), rc);
		assertNotNull("no alarm mail", mailWith("sch-alarmdue"));
	}

	@Test
	public void brokerForOtherModules() throws Exception {
		// absence substitute for approvals (app module) and a deleted user's data (UserInfoDeleteWorker)
		add("sch-broker-abs", "20260420", "scheduleType=ABSENCE&addJobCount=1&companyId0=COM1&deptId0=DEPT1&repUserId0=SCH_REP_USER"
				+ "&repDeptId0=DEPT1&repCompanyId0=COM1&repappYn0=Y");
		String rep = XClickTestServer.shared().inWebApp(() -> ScheduleBrokerFactory.getBroker()
				.selectAppRepUser(ADMIN, "DEPT1", Timestamp.valueOf("2026-04-20 10:30:00")).getRepUserId());
		assertEquals("SCH_REP_USER", rep);
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL); java.sql.Statement st = con.createStatement()) {
			st.executeUpdate("INSERT INTO T_SCHEDULE (SCHEDULEID, USERID, OWNERTYPE, OWNERID, TITLE) VALUES ('SE_GONE_USER', 'SCH_GONE', 'USER', 'SCH_GONE', 'gone')");
			st.executeUpdate("INSERT INTO T_SCHEDULE_DAY (SCHEDULEID, SCHEDULEDATE, STARTDATE, ENDDATE) VALUES ('SE_GONE_USER', '20260421', NOW(), NOW())");
			st.executeUpdate("INSERT INTO T_SCHEDULE_CALENDAR (CALENDARID, USERID, CALENDARNM) VALUES ('SE_GONE_CAL', 'SCH_GONE', 'gone')");
		}
		XClickTestServer.shared().inWebApp(() -> {
			ScheduleBrokerFactory.getBroker().delUserScheduleData("SCH_GONE");
			return null;
		});
		assertEquals("0", one("SELECT (SELECT COUNT(*) FROM T_SCHEDULE WHERE OWNERID = 'SCH_GONE') + (SELECT COUNT(*) FROM T_SCHEDULE_DAY WHERE SCHEDULEID = 'SE_GONE_USER')"
				+ " + (SELECT COUNT(*) FROM T_SCHEDULE_CALENDAR WHERE USERID = 'SCH_GONE')"));
	}

	/** a to-do from another module (mail) is cut to 600 UTF-8 bytes on a whole character */
	@Test
	public void todoFromOtherModuleIsCutOnAWholeCharacter() throws Exception {
		StringBuilder text = new StringBuilder("t");
		for (int i = 0; i < 250; i++) text.append('\uAC00');
		String ref = "SCH_TODO_CUT_" + System.currentTimeMillis();
		XClickTestServer.shared().inWebApp(() -> ScheduleBrokerFactory.getBroker().addTODOList(text.toString(), ADMIN, "/x", ref));
		assertEquals(text.substring(0, 200), one("SELECT CONTENT FROM T_SCHEDULE_TODO WHERE REFID = '" + ref + "'"));
	}

	@Test
	public void outlookExchangeThroughBroker() throws Exception {
		String id = add("sch-outlook", "20260418", null);
		ScheduleOutlookVO[] items = XClickTestServer.shared().inWebApp(() -> ScheduleBrokerFactory.getBroker().getScheduleOulookList("20260418", "20260418", ADMIN));
		boolean found = false;
		for (ScheduleOutlookVO vo : items) found |= id.equals(vo.getScheduleId());
		assertTrue(found);
		XClickTestServer.shared().inWebApp(() -> {
			ScheduleOutlookVO in = new ScheduleOutlookVO();
			in.setTitle("sch-from-outlook");
			in.setStartDate(Timestamp.valueOf("2026-04-19 10:00:00"));
			in.setEndDate(Timestamp.valueOf("2026-04-19 11:00:00"));
			in.setAllYn("N");
			in.setItemId("OUTLOOK-ITEM-1");
			ScheduleBrokerFactory.getBroker().importOutlookSchedule(in, null, ADMIN);
			return null;
		});
		String newId = one("SELECT SCHEDULEID FROM T_SCHEDULE WHERE TITLE = 'sch-from-outlook'");
		assertNotNull(newId);
		ScheduleOutlookVO byItem = XClickTestServer.shared().inWebApp(() -> ScheduleBrokerFactory.getBroker().getScheduleOutlookByItemId("OUTLOOK-ITEM-1"));
		assertNotNull(byItem);
		assertEquals(newId, byItem.getScheduleId());
	}

	@Test
	public void todoAlarmWorkerMailsDueTodos() throws Exception {
		ok(c.ajax("ScheduleTodoFacade", "addScheduleTodoAjax", "transaction_yn=Y&formdata_bean=ScheduleTodoVO&content=todo-alarmdue&imptYn=N&endYn=N"
				+ "&alarmYn=Y&alarmMeth=MAIL&alarmDay=2026-12-30&alarmHour=09&alarmMin=00&timeZone=Asia/Seoul"));
		try (Connection con = DriverManager.getConnection(XClickTestServer.DB_URL);
				PreparedStatement ps = con.prepareStatement("UPDATE T_SCHEDULE_TODO SET ALARMDATE = ? WHERE CONTENT = 'todo-alarmdue'")) {
			ps.setTimestamp(1, thisMinute());
			assertEquals(1, ps.executeUpdate());
		}
		Integer rc = XClickTestServer.shared().inWebApp(() -> new ScheduleTodoAlarmWorker().doWork());
		assertEquals(Integer.valueOf(200), rc);
		assertNotNull("no to-do alarm mail", mailWith("할일 알림"));
	}
}
