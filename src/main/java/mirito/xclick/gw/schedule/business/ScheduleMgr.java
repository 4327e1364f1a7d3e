/*
 * Singleton business layer for the schedule module: it turns submitted form data into a ScheduleVO
 * tree (master, per-date day rows, exception days, alarms, mail and targets, absence proxies,
 * per-user statuses), saves or deletes that tree through the schedule DAOs, and prepares the
 * FormData that the list and search queries read. Building and saving are separate steps:
 * makeScheduleVO or makeEditScheduleVO fill the child lists that addScheduleInfo, editScheduleInfo
 * and procSplitScheduleInfo then insert. The list methods change the caller's FormData in place,
 * adding keys such as startDate, scheduleTypes, deptIdList and upDeptSql for the query DAOs.
 * Deletion also reaches Outlook items, share permissions, attachment flags, sync queues and
 * comments.
 */
package mirito.xclick.gw.schedule.business;

import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.cop.business.CopMgr;
import mirito.xclick.gw.outlook.service.OutlookService;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.gw.schedule.dao.ScheduleAlarmDAO;
import mirito.xclick.gw.schedule.dao.ScheduleApprepDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDayDAO;
import mirito.xclick.gw.schedule.dao.ScheduleExceptDayDAO;
import mirito.xclick.gw.schedule.dao.ScheduleGoogleDAO;
import mirito.xclick.gw.schedule.dao.ScheduleHolidayDAO;
import mirito.xclick.gw.schedule.dao.ScheduleMailDAO;
import mirito.xclick.gw.schedule.dao.ScheduleMailTargetListDAO;
import mirito.xclick.gw.schedule.dao.ScheduleQueryDAO;
import mirito.xclick.gw.schedule.dao.ScheduleUserStatusDAO;
import mirito.xclick.gw.schedule.service.ScheduleRepeatManager;
import mirito.xclick.gw.schedule.vo.ScheduleAlarmVO;
import mirito.xclick.gw.schedule.vo.ScheduleApprepVO;
import mirito.xclick.gw.schedule.vo.ScheduleDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleExceptDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleHolidayVO;
import mirito.xclick.gw.schedule.vo.ScheduleMailTargetListVO;
import mirito.xclick.gw.schedule.vo.ScheduleMailVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserStatusVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.gw.sr.vo.SRShareReqAttendantVO;
import mirito.xclick.gw.sr.vo.SRShareReqDayVO;
import mirito.xclick.gw.sr.vo.SRShareReqVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.rtc.service.RTCService;
import mirito.xclick.sync.process.schedule.SyncSCHEDULEProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.LunarTranser;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ScheduleMgr {
    private static final Logger log = Logger.getLogger(ScheduleMgr.class.getName());

    /**
     * Held volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ScheduleMgr instance = null;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static ScheduleMgr getInstance() {
        if (instance == null) {
            synchronized (ScheduleMgr.class) {
                if (instance == null) {
                    instance = new ScheduleMgr();
                }

            } // end of synchronized (ScheduleMgr.class)

        } // end of if (instance == null)

        return instance;
    }

    /**
     * Prepares srchFormData for the detailed search list and runs querySearchSchedule. It fills in
     * default search targets, builds a keyword SQL fragment, settles the date window, converts it
     * with makeSearchDate, and then forces listGbn to DETAIL so that makeScheduleType takes the
     * types from the scheduleType field.
     */
    @SuppressWarnings("unchecked")
    public SQLData getScheduleSearchList(FormData srchFormData, SessionUser user) throws BusinessException {
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        // The query DAO reads userId from the form map, so it is put there before anything else.
        srchFormData.setObject("userId", user.getUserId());

        // searchDateYn tells the query whether to filter by date. It stays "N" when srchAllDate is
        // "Y", or when the configured default period is marked whole.
        String searchDateYn = "N";

        // SearchKeyWord 생성 가드
        String srchKeyword = srchFormData.getString("srchKeyword");
        List<String> srchTarget = srchFormData.getList("srchTarget");
        String srchTargetSQL = "";

        // When no targets are submitted, every SCHLISTDETAIL search target whose defaultYn is "Y"
        // (case-insensitive) is used instead. A null list is first replaced with a new one so the
        // adds have somewhere to go.
        if (srchTarget == null || srchTarget.size() <= 0) {
            if (srchTarget == null) {
                srchTarget = new ArrayList<String>();
            }
            List<SrchTargetVO>  srchTargetList = sysBroker.getSrchTargetList("SCHLISTDETAIL", user.getLocale());
            for (int i = 0; i < srchTargetList.size(); i++) {
                if ("Y".equalsIgnoreCase(srchTargetList.get(i).getDefaultYn())) {
                    srchTarget.add(srchTargetList.get(i).getSearchDbColumnNm());
                }
            }
        }

        // The keyword fragment is built only when there is both a keyword and at least one target.
        // Otherwise an empty string is stored under srchTargetSQL.
        if(!StringUtils.isEmpty(srchKeyword) && srchTarget != null && srchTarget.size()>0) {
            String xmlfileName = "GW-SCHEDULE-ScheduleQueryDAO";
            String upPath = "//querySchedule";
            srchTargetSQL = SysBrokerFactory.getBroker().getSrchTargetSQL(xmlfileName, upPath, srchTarget, srchKeyword);
        }
        srchFormData.setObject("srchTargetSQL", srchTargetSQL);

        // 기간 가드
        String srchStartDate = srchFormData.getString("srchStartDate");
        String srchEndDate = srchFormData.getString("srchEndDate");
        String srchAllDate = srchFormData.getString("srchAllDate");

        // If either the start or the end date is missing, both are taken from the period
        // configured for the search list page, the user's company and the form time zone, even
        // when one of them was supplied.
        if (!"Y".equals(srchAllDate)) {
            if(StringUtils.isEmpty(srchStartDate) || StringUtils.isEmpty(srchEndDate)) {
                searchDateYn = "Y";

                String jspUrl = "/schedule/scheduleSrchList.jsp";
                SrchPeriodVO srchPrdVO = sysBroker.getSrchPeriod(jspUrl, "*", user.getCompanyId(), srchFormData.getString("timeZone"));
                srchStartDate = srchPrdVO.getFromDate();
                srchEndDate = srchPrdVO.getToDate();
                if ("Y".equals(srchPrdVO.getWholeYn())) {
                    searchDateYn = "N";
                }
            } else {
                searchDateYn = "Y";
            }
        }

        // Dashes are removed so that yyyy-MM-dd input becomes the plain yyyyMMdd form to which
        // makeSearchDate appends the times.
        srchStartDate = StringUtils.replace(srchStartDate, "-", "");
        srchEndDate = StringUtils.replace(srchEndDate, "-", "");

        srchFormData.setObject("searchDateYn", searchDateYn);
        srchFormData.setObject("startDate", srchStartDate);
        srchFormData.setObject("endDate", srchEndDate);
        makeSearchDate(srchFormData);

        srchFormData.setObject("listGbn", "DETAIL");

        makeScheduleType(srchFormData, user, "");

        return queryDAO.querySearchSchedule(srchFormData);
    }

    /**
     * Unpaged wrapper that returns only the VO list of getScheduleSQLData.
     */
    @SuppressWarnings("unchecked")
    public List<ScheduleVO> getScheduleList(FormData formData, SessionUser user) throws BusinessException {
        return (List<ScheduleVO>) getScheduleSQLData(formData, user, false).getVOList();
    }

    /**
     * Builds the calendar view query by writing into formData: userId, the Timestamp date bounds,
     * the user's department and company lists, the share-permission bind values, the schedule type
     * list and the upper-department condition. querySchedule then reads all of these along with
     * the share SQL text.
     */
    @SuppressWarnings("unchecked")
    public SQLData getScheduleSQLData(FormData formData, SessionUser user, boolean isPaging) throws BusinessException {
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);

        formData.setObject("userId", user.getUserId());
        makeSearchDate(formData);
        makeAddJobList(formData, user);

        // The READER share SQL is produced once. Its text goes to the DAO as an argument and its
        // parameter map is merged into formData, so both must come from the same DtAuthSQLVO.
        DtAuthSQLVO dtAuthSQLVO = getShareAuthChkSql(user, "USER");
        String shareAuthChkSql = dtAuthSQLVO.getSql();

        formData.getMap().putAll(dtAuthSQLVO.getMapdata());
        makeScheduleType(formData, user, shareAuthChkSql);
        makeUpDeptSql(formData);

        return queryDAO.querySchedule(formData, shareAuthChkSql, user);
    }

    /**
     * Fills the scheduleTypes key according to listGbn, which defaults to GEN. FILTER splits
     * scheduleTypeList on form-feed characters and drops the first "ALL" entry. GEN uses every
     * SCH_TYPE code for the user's locale. DETAIL uses all codes when scheduleType is empty or
     * "ALL", otherwise just that one type. Any other listGbn leaves the list empty.
     */
    @SuppressWarnings("unchecked")
    private void makeScheduleType(FormData formData, SessionUser user, String shareAuthChkSql) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);

        List<String> scheduleTypes = new ArrayList<String>();
        String gbn =  StringUtils.getString(formData.getString("listGbn"), "GEN");

        if ("FILTER".equals(gbn)) {
            scheduleTypes = formData.getList("scheduleTypeList", "\f");

            int typeSize = scheduleTypes.size();
            for (int i = 0; i < typeSize; i++) {
                // Removing inside the index loop works only because the loop breaks right away, so
                // the shifted indexes are never visited.
                if ("ALL".equals(scheduleTypes.get(i))) {
                    scheduleTypes.remove(i);
                    break;
                }
            }
        } else if ("GEN".equals(gbn)) {
            List<CodeVO> scheduleTypeList = sysBroker.getCdList("SCH_TYPE", user.getLocale());
            for (CodeVO vo : scheduleTypeList) {
                scheduleTypes.add(vo.getCd());
            }
        } else if ("DETAIL".equals(gbn)) {
            String scheduleType = formData.getString("scheduleType");
            if (StringUtils.isEmpty(scheduleType) || "ALL".equals(scheduleType)) {
                List<CodeVO> scheduleTypeList = sysBroker.getCdList("SCH_TYPE", user.getLocale());
                for (CodeVO vo : scheduleTypeList) {
                    scheduleTypes.add(vo.getCd());
                }
            } else {
                scheduleTypes.add(scheduleType);
            }
        }

        formData.setObject("scheduleTypes", scheduleTypes);
    }

    /**
     * Asks the ACL broker for READER-rights SQL in the AUTH_SCHEDULE_SHARE category, bound to the
     * alias sch and its scheduleId column. userMode is passed through unchanged; every caller in
     * this class passes "USER".
     */
    public DtAuthSQLVO getShareAuthChkSql(SessionUser user, String userMode) throws BusinessException {
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        List<String> authKindList = new ArrayList<String>();
        authKindList.add("READER");
        SQLBuffer      sqlBuf    = new SQLBuffer();
        return aclAuthBroker.getDtAuthSQLByUser(userMode, user.getUserAuthVO(), Arrays.asList(new String[] {"AUTH_SCHEDULE_SHARE"}), authKindList, "sch", "scheduleId", "*", true);
    }

    /**
     * Writes four keys the list queries need. deptIdList holds the department of each of the
     * user's additional-job records. companyIdList holds their companies, but only outside a
     * co-work space. authIdComIds lists the SCHEDULEADMIN companies of a user who is neither
     * system nor groupware admin. companyEditYn is the fourth.
     */
    @SuppressWarnings("unchecked")
    private void makeAddJobList(FormData formData, SessionUser user) throws BusinessException {
        ACLBroker aclBroker = ACLBrokerFactory.getBroker();
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        List<String> deptIdList = new ArrayList<String>();
        List<String> companyIdList = new ArrayList<String>();
        List<String> authIdComIds = new ArrayList<String>();
        String companyEditYn = "Y";

        List<UserAddJobVO> jobVOs = aclBroker.getUserAddJobList(user.getUserId(), user.getLocale());
        for (UserAddJobVO vo : jobVOs) {
            deptIdList.add(vo.getDeptId());
        }

        String copId = formData.getString("copId");
        boolean isCop = !StringUtils.isEmpty(copId);

        // With copId empty, company-wide editing needs system, groupware or company admin rights
        // or the SCHEDULEADMIN role. Inside a co-work space, being a manager of that space takes
        // the place of the role check.
        if (!isCop) {
            for (UserAddJobVO vo : jobVOs) {
                companyIdList.add(vo.getCompanyId());
            }

            if (!user.isSysAdmin() && !user.isGwAdmin()) {
                authIdComIds = aclAuthBroker.getAuthIdComIdListByRole("SCHEDULEADMIN", user.getUserId());
            }

            if (!user.isSysAdmin() && !user.isGwAdmin() && !user.isCompanyAdmin() && !user.getUserAuthVO().isMyRole("SCHEDULEADMIN")) {
                companyEditYn = "N";
            }
        } else {
            if (!user.isSysAdmin() && !user.isGwAdmin() && !user.isCompanyAdmin() && !CopMgr.getInstance().isManager(copId, user.getUserId())) {
                companyEditYn = "N";
            }
        }

        formData.setObject("deptIdList", deptIdList);
        formData.setObject("companyIdList", companyIdList);
        formData.setObject("companyEditYn", companyEditYn);
        formData.setObject("authIdComIds", authIdComIds);
    }

    /**
     * Turns the yyyyMMdd startDate and endDate strings into Timestamps that cover whole days by
     * appending 000000 and 235959, so the end date includes its last second. The same keys are
     * overwritten with Timestamp values, so the form must still hold the string form when this is
     * called.
     */
    public void makeSearchDate(FormData formData) throws BusinessException {
        String startDate = formData.getString("startDate") + "000000";
        String endDate = formData.getString("endDate") + "235959";

        formData.setObject("startDate", DateUtils.getDetailTimestamp(startDate));
        formData.setObject("endDate", DateUtils.getDetailTimestamp(endDate));
    }

    /**
     * Builds the full child tree for a new or fully edited schedule. The master step runs first
     * because it sets the start and end times and the repeat fields that makeScheduleDayVO expands
     * into day rows. The alarm and user-status steps then create one entry per day row. The
     * optional parts are keyed to the same flags that addScheduleInfo and editScheduleInfo test
     * when saving.
     */
    public void makeScheduleVO(FormData formData, ScheduleVO scheduleVO, String companyId, String deptId) throws BusinessException {
        // 스케줄 마스터 정보 생성가드
        makeScheduleMasterVO(formData, scheduleVO);

        // 스케줄 반복 일지 정보 생성가드
        makeScheduleDayVO(scheduleVO);

        // 스케줄 반복 예외 일지 정보 생성가드
        if ("ONLYTHIS".equals(formData.getString("editOpt"))) {
            // With ONLYTHIS, the date of the edited occurrence (the scheduleDate form field) is
            // recorded as an exception day.
            makeScheduleExceptDayVO(scheduleVO, formData.getString("scheduleDate"));
        }

        // 알람 가드
        if ("Y".equals(scheduleVO.getAlarmYn())) {
            makeScheduleAlarmVO(scheduleVO);
        }

        // 메일 마스터 정보 가드
        if ("SEND".equals(scheduleVO.getMailSendType())) {
            String mailContent = StringUtils.getString(formData.getString("mailContent"), "");
            makeScheduleMailVO(scheduleVO, mailContent);

            String mailTargetList = StringUtils.getString(formData.getString("mailTargetValue"), "");
            makeScheduleMailTargetVO(scheduleVO, mailTargetList, companyId, deptId);
        }

        // 부재 스케줄 정보 가드
        if ("ABSENCE".equals(scheduleVO.getScheduleType())) {
            makeScheduleApprepVO(formData, scheduleVO);
        }

        // 사용자 기능(중요/완료) 가드
        if ("USER".equals(scheduleVO.getOwnerType())) {
            makeScheduleUserStatusVO(scheduleVO, formData.getString("imptYn"), formData.getString("endYn"));
        }
    }

    /**
     * Computes the start and end Timestamps in server time, assigns the owner, and derives the
     * repeat fields from the form.
     */
    private void makeScheduleMasterVO(FormData formData, ScheduleVO scheduleVO) throws BusinessException {
        String strStartDate = formData.getString("startDate");
        String strEndDate = formData.getString("endDate");
        String timeZone = formData.getString("timeZone");

        // 일정 반복주기 설정 및 전체 수정 시, 시작일 가드
        if (!("NO".equals(scheduleVO.getRepFrequencyType())) && "ALL".equals(formData.getString("editOpt"))) {
            strStartDate = formData.getString("orgStartDate");
            strEndDate = formData.getString("orgEndDate");
        }

        String strStartHH, strEndHH;
        // All-day entries run from 000000 to 233000. Otherwise times are built as HHmmss: startHH
        // 09 and startMI 30 give 093000. The end may carry endSS, while the start's seconds are
        // always 00. The substring calls below cut these six characters into hour, minute and
        // second.
        if ("Y".equals(scheduleVO.getAlldayYn())) {
            strStartHH = "000000";
            strEndHH = "233000";
        } else {
            strStartHH = formData.getString("startHH", "00") + formData.getString("startMI", "00") + "00";
            strEndHH = formData.getString("endHH", "00") + formData.getString("endMI", "00") + formData.getString("endSS", "00");
        }

        Calendar startCal = DateUtils.getDetailCalendar(strStartDate, strStartHH.substring(0, 2), strStartHH.substring(2, 4));
        Calendar endCal = DateUtils.getDetailCalendar(strEndDate, strEndHH.substring(0, 2), strEndHH.substring(2, 4), strEndHH.substring(4, 6));

        // Both instants are converted from the form's time zone to the JVM default zone, so the
        // stored values are in server-local time.
        startCal.setTime(FrameworkUtils.timeConvert(TimeZone.getTimeZone(timeZone), TimeZone.getDefault(), startCal.getTime()));
        endCal.setTime(FrameworkUtils.timeConvert(TimeZone.getTimeZone(timeZone), TimeZone.getDefault(), endCal.getTime()));

        // USER schedules keep a given ownerId and fall back to the creating user. DEPT, COMPANY
        // and COP schedules take their owner from the matching form field and are put on the
        // default calendar "*".
        if ("USER".equals(scheduleVO.getOwnerType())) {
            if(StringUtils.isEmpty(scheduleVO.getOwnerId())) {
                scheduleVO.setOwnerId(scheduleVO.getUserId());
            }
        } else if ("DEPT".equals(scheduleVO.getOwnerType())) {
            scheduleVO.setOwnerId(formData.getString("ownerDept"));
            scheduleVO.setCalendarId("*");
        } else if ("COMPANY".equals(scheduleVO.getOwnerType())) {
            scheduleVO.setOwnerId(formData.getString("ownerCom"));
            scheduleVO.setCalendarId("*");
        } else if ("COP".equals(scheduleVO.getOwnerType())) {
            scheduleVO.setOwnerId(formData.getString("copId"));
            scheduleVO.setCalendarId("*");
        }

        // 반복일지의 시작/종료일 조회를 위한 원 시작일/종료일
        scheduleVO.setOrgStartDate(DateUtils.getDetailTimestamp(startCal));
        if("ANNIVERSARY".equals(scheduleVO.getScheduleType())) {
            scheduleVO.setOrgEndDate(scheduleVO.getOrgStartDate());
        } else {
            scheduleVO.setOrgEndDate(DateUtils.getDetailTimestamp(endCal));
        }

        // 시작일/종료일
        if ("ANNIVERSARY".equals(scheduleVO.getScheduleType()) && "L".equals(scheduleVO.getSolType())) {
            String leapYn = scheduleVO.getLeapYn();

            strStartDate = LunarTranser.LunarTranse(DateUtils.getTimeStampStr(scheduleVO.getOrgStartDate()), "Y".equals(leapYn));
            startCal = DateUtils.getDetailCalendar(strStartDate, startCal.get(Calendar.HOUR_OF_DAY) + "", startCal.get(Calendar.MINUTE) + "");

            if (!StringUtils.isEmpty(strEndDate)) {
                strEndDate = LunarTranser.LunarTranse(DateUtils.getTimeStampStr(scheduleVO.getOrgEndDate()), "Y".equals(leapYn));
                endCal = DateUtils.getDetailCalendar(strEndDate, endCal.get(Calendar.HOUR_OF_DAY) + "", endCal.get(Calendar.MINUTE) + "");
            }
        }

        scheduleVO.setStartDate(DateUtils.getDetailTimestamp(startCal));
        // endDate is set only when an end date string was present; otherwise the VO keeps whatever
        // end it already held.
        if (!StringUtils.isEmpty(strEndDate)) {
            scheduleVO.setEndDate(DateUtils.getDetailTimestamp(endCal));
        }

        // 일정 반복 기능 관련 항목 가드
        makeScheduleRepeatInfo(scheduleVO, formData.getString("repEndDate"));

        // 지정된 달력 없는 경우 기본 달력 설정
        if (StringUtils.isEmpty(scheduleVO.getCalendarId())) {
            scheduleVO.setCalendarId("*");
        }
    }

    /**
     * Produces the per-date rows. A non-repeating schedule gets exactly one row: its scheduleDate
     * is the start's date as yyyyMMdd, and its start and end equal the master's. A repeating
     * schedule gets the list from ScheduleRepeatManager, which is built from the VO's repeat
     * fields, so those must already be filled in.
     */
    private void makeScheduleDayVO(ScheduleVO scheduleVO) throws BusinessException {
        List<ScheduleDayVO> schDayVOList = new ArrayList<ScheduleDayVO>();
        if ("NO".equals(scheduleVO.getRepFrequencyType())) {
            ScheduleDayVO schDayVO = new ScheduleDayVO();
            schDayVO.setScheduleId(scheduleVO.getScheduleId());

            Calendar startCal = DateUtils.getDetailCalendar(scheduleVO.getStartDate());
            // clear() removes the current time, including milliseconds, that
            // Calendar.getInstance() carries, so only the year, month and day copied from the
            // start remain, at midnight.
            Calendar scheduleCal = Calendar.getInstance();
            scheduleCal.clear();
            scheduleCal.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            Timestamp scheduleDate = DateUtils.getDetailTimestamp(scheduleCal);
            schDayVO.setScheduleDate(DateUtils.getDateStr(scheduleDate, "yyyyMMdd"));

            schDayVO.setStartDate(scheduleVO.getStartDate());
            schDayVO.setEndDate(scheduleVO.getEndDate());

            schDayVO.setAllYn(scheduleVO.getAlldayYn());

            schDayVOList.add(schDayVO);
        } else {
            // 일정 반복 정보를 기준으로 일정 반복 일자 정보를 조회 가드
            ScheduleRepeatManager schRepeatMgr = new ScheduleRepeatManager(scheduleVO);
            schDayVOList = schRepeatMgr.getRepeatDaysList();
        }
        scheduleVO.setSchDayVO(schDayVOList);
    }

    /**
     * Creates a single exception entry for the edited date, copying the start, end and all-day
     * flag already computed on the master.
     */
    private void makeScheduleExceptDayVO(ScheduleVO scheduleVO, String scheduleDate) throws BusinessException {
        List<ScheduleExceptDayVO> schExceptDayVOList = new ArrayList<ScheduleExceptDayVO>();

        ScheduleExceptDayVO schExceptDayVO = new ScheduleExceptDayVO();
        schExceptDayVO.setScheduleId(scheduleVO.getScheduleId());
        schExceptDayVO.setExceptDate(scheduleDate);
        schExceptDayVO.setStartDate(scheduleVO.getStartDate());
        schExceptDayVO.setEndDate(scheduleVO.getEndDate());
        schExceptDayVO.setAllYn(scheduleVO.getAlldayYn());

        schExceptDayVOList.add(schExceptDayVO);
        scheduleVO.setSchExceptDayVO(schExceptDayVOList);
    }

    /**
     * Wraps the mail body in a ScheduleMailVO tied to the schedule id; the caller passes an empty
     * string when no body was submitted.
     */
    private void makeScheduleMailVO(ScheduleVO scheduleVO, String mailContent) throws BusinessException {
        ScheduleMailVO schMailVO = new ScheduleMailVO();
        schMailVO.setScheduleId(scheduleVO.getScheduleId());
        schMailVO.setMailContent(mailContent);
        scheduleVO.setSchMailVO(schMailVO);
    }

    /**
     * Parses the mail-target JSON array. An entry whose target is "mailTargetList" becomes a
     * TARGET row, and any other value becomes EXCEPT. An entry with the same authId, idType and
     * division as an earlier one is skipped, so one id can still appear once as TARGET and once as
     * EXCEPT. A JSONException from parsing or reading is rethrown as BusinessException.
     */
    private void makeScheduleMailTargetVO(ScheduleVO scheduleVO, String mailTargetList, String companyId, String deptId) throws BusinessException {
        List<ScheduleMailTargetListVO> schMailTargetListVO = new ArrayList<ScheduleMailTargetListVO>();

        try {
            if(StringUtils.isEmpty(mailTargetList) == false ) {
                JSONArray jos = new JSONArray(mailTargetList);
                for (int i = 0; i < jos.length(); i++) {
                    JSONObject jo = jos.getJSONObject(i);
                    String tgtExctDiv = "";
                    if("mailTargetList".equals(jo.getString("target"))) {
                        tgtExctDiv = "TARGET";
                    } else {
                        tgtExctDiv = "EXCEPT";
                    }
                    boolean isExist = false;
                    for (int j = 0; j < schMailTargetListVO.size(); j++) {
                        if(schMailTargetListVO.get(j).getTargetId().equals(jo.getString("authId")) && schMailTargetListVO.get(j).getTargetType().equals(jo.getString("idType")) && schMailTargetListVO.get(j).getTgtExctDiv().equals(tgtExctDiv)) {
                            isExist = true;
                            break;
                        }
                    }
                    if(isExist == false) {
                        ScheduleMailTargetListVO schMailTargetVO = new ScheduleMailTargetListVO();
                        schMailTargetVO.setScheduleId(scheduleVO.getScheduleId());
                        schMailTargetVO.setTargetId(jo.getString("authId"));
                        schMailTargetVO.setTargetType(jo.getString("idType"));
                        // Every target row carries the company and department passed in by the
                        // caller, not values taken from the JSON.
                        schMailTargetVO.setCompanyId(companyId);
                        schMailTargetVO.setDeptId(deptId);
                        schMailTargetVO.setSubIncludeYn(jo.getString("subIncludeYn"));
                        schMailTargetVO.setTgtExctDiv(tgtExctDiv);
                        schMailTargetListVO.add(schMailTargetVO);
                    }
                }
            }
            // Empty input still stores an empty list, so the later batch insert is handed a list.
            scheduleVO.setSchMailTargetListVO(schMailTargetListVO);
        } catch (JSONException e) {
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Creates one alarm per day row, timed at that day's start minus the alarm term. For example,
     * alarmTerm "30" with unit MI gives 30 × 60000 ms, so a 10:00 occurrence alarms at 09:30; HH
     * and DD use 3,600,000 and 86,400,000 ms per unit. An unknown unit leaves the offset at 0, so
     * the alarm time equals the start. A non-numeric term throws NumberFormatException.
     */
    private void makeScheduleAlarmVO(ScheduleVO scheduleVO) throws BusinessException {
        List<ScheduleAlarmVO> schAlarmVOList = new ArrayList<ScheduleAlarmVO>();
        for (int i=0; i < scheduleVO.getSchDayVO().size(); i++) {
            ScheduleDayVO schDayVO = scheduleVO.getSchDayVO().get(i);
            ScheduleAlarmVO schAlarmVO = new ScheduleAlarmVO();
            schAlarmVO.setScheduleId(schDayVO.getScheduleId());
            schAlarmVO.setScheduleDate(schDayVO.getScheduleDate());

            String alarmTerm = scheduleVO.getAlarmTerm();
            String alarmUnit = scheduleVO.getAlarmUnit();

            long time = 0L;
            if ("MI".equals(alarmUnit)) {
                time = 60000L * Long.parseLong(alarmTerm);
            } else if ("HH".equals(alarmUnit)) {
                time = 3600000L * Long.parseLong(alarmTerm);
            } else if ("DD".equals(alarmUnit)) {
                time = 86400000L * Long.parseLong(alarmTerm);
            }

            schAlarmVO.setAlarmDate(new Timestamp(schDayVO.getStartDate().getTime() - time));

            schAlarmVOList.add(schAlarmVO);
        }

        scheduleVO.setSchAlarmVO(schAlarmVOList);
    }

    /**
     * Inserts a schedule built by makeScheduleVO or makeScheduleDataBySRShareReqVO. The master row
     * goes first, then every day row, then alarms, mail plus targets, absence proxies and user
     * statuses, each only when the same flag that created it is set. The returned count is the
     * master insert's result only.
     */
    public int addScheduleInfo(ScheduleVO scheduleVO) throws BusinessException {
        ScheduleDAO schDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
        ScheduleDayDAO schDayDAO = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
        ScheduleAlarmDAO schAlarmDAO = (ScheduleAlarmDAO) DAOFactory.getDAO(ScheduleAlarmDAO.class);
        ScheduleMailDAO schMailDAO = (ScheduleMailDAO) DAOFactory.getDAO(ScheduleMailDAO.class);
        ScheduleMailTargetListDAO schMailTargetDAO = (ScheduleMailTargetListDAO) DAOFactory.getDAO(ScheduleMailTargetListDAO.class);
        ScheduleApprepDAO apprepDAO = (ScheduleApprepDAO) DAOFactory.getDAO(ScheduleApprepDAO.class);
        ScheduleUserStatusDAO userStatDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);

        int count = schDAO.insert(scheduleVO);
        schDayDAO.insertBatch(scheduleVO.getSchDayVO());

        if ("Y".equals(scheduleVO.getAlarmYn())) {
             schAlarmDAO.insertBatch(scheduleVO.getSchAlarmVO());
        }

        if ("SEND".equals(scheduleVO.getMailSendType())) {
            schMailDAO.insert(scheduleVO.getSchMailVO());
            schMailTargetDAO.insertBatch(scheduleVO.getSchMailTargetListVO());
        }

        if ("ABSENCE".equals(scheduleVO.getScheduleType())) {
            apprepDAO.insertBatch(scheduleVO.getSchApprepVO());
        }

        if ("USER".equals(scheduleVO.getOwnerType())) {
            userStatDAO.insertBatch(scheduleVO.getSchUserStatusVO());
        }

        return count;
    }

    /**
     * Rewrites an existing schedule: the master row is updated, then each child table is cleared
     * and refilled from the VO, with editOpt passed to the day, alarm and user-status deletes.
     * Alarms and user statuses are deleted even when they are not re-inserted, so turning alarmYn
     * to N or moving away from USER ownership removes them.
     */
    public int editScheduleInfo(ScheduleVO scheduleVO, String editOpt) throws BusinessException {
        ScheduleDAO schDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
        ScheduleDayDAO schDayDAO = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
        ScheduleAlarmDAO schAlarmDAO = (ScheduleAlarmDAO) DAOFactory.getDAO(ScheduleAlarmDAO.class);
        ScheduleMailDAO schMailDAO = (ScheduleMailDAO) DAOFactory.getDAO(ScheduleMailDAO.class);
        ScheduleMailTargetListDAO schMailTargetDAO = (ScheduleMailTargetListDAO) DAOFactory.getDAO(ScheduleMailTargetListDAO.class);
        ScheduleApprepDAO schApprepDAO = (ScheduleApprepDAO) DAOFactory.getDAO(ScheduleApprepDAO.class);
        ScheduleUserStatusDAO userStatDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);

        int count = schDAO.update(scheduleVO);

        // 전체 수정 시 반복 예외 일자(삭제/분리된 일자)는 일지, 알람, 사용자 상태를 다시 만들지 않음
        if ("ALL".equals(editOpt)) {
            // Must run before the insertBatch calls below, because it filters the very lists those
            // inserts read.
            removeScheduleExceptDay(scheduleVO);
        }

        ScheduleDayVO schDayVO = new ScheduleDayVO();
        schDayVO.setScheduleId(scheduleVO.getScheduleId());

        schDayDAO.deleteMulti(schDayVO, editOpt);
        schDayDAO.insertBatch(scheduleVO.getSchDayVO());

        ScheduleAlarmVO schAlarmVO = new ScheduleAlarmVO();
        schAlarmVO.setScheduleId(scheduleVO.getScheduleId());
        schAlarmDAO.deleteMulti(schAlarmVO, editOpt);

        if ("Y".equals(scheduleVO.getAlarmYn())) {
             schAlarmDAO.insertBatch(scheduleVO.getSchAlarmVO());
        }

        // The old mail row is deleted through the VO the caller attached, so it is removed only
        // when one is present. Mail targets are always deleted by schedule id.
        if(scheduleVO.getSchMailVO() != null) {
            schMailDAO.delete(scheduleVO.getSchMailVO());
        }
        ScheduleMailTargetListVO mailTargetVO = new ScheduleMailTargetListVO();
        mailTargetVO.setScheduleId(scheduleVO.getScheduleId());
        schMailTargetDAO.deleteMulti(mailTargetVO);

        ScheduleUserStatusVO userStatVO = new ScheduleUserStatusVO();
        userStatVO.setScheduleId(scheduleVO.getScheduleId());
        userStatDAO.deleteMulti(userStatVO, editOpt);

        if ("USER".equals(scheduleVO.getOwnerType())) {
            userStatDAO.insertBatch(scheduleVO.getSchUserStatusVO());
        }

        if ("SEND".equals(scheduleVO.getMailSendType())) {
            schMailDAO.insert(scheduleVO.getSchMailVO());
            schMailTargetDAO.insertBatch(scheduleVO.getSchMailTargetListVO());
        }

        // Absence proxies are replaced only for ABSENCE schedules; for any other type the existing
        // proxy rows are left as they are.
        if ("ABSENCE".equals(scheduleVO.getScheduleType())) {
            ScheduleApprepVO apprepVO = new ScheduleApprepVO();
            apprepVO.setScheduleId(scheduleVO.getScheduleId());
            schApprepDAO.deleteMulti(apprepVO);
            schApprepDAO.insertBatch(scheduleVO.getSchApprepVO());
        }

        return count;
    }

    /**
     * Takes the schedule's stored exception days out of its day, alarm and user-status lists.
     */
    private void removeScheduleExceptDay(ScheduleVO scheduleVO) throws BusinessException {
        ScheduleExceptDayDAO schExceptDayDAO = (ScheduleExceptDayDAO) DAOFactory.getDAO(ScheduleExceptDayDAO.class);

        FormData formData = new FormData();
        formData.setObject("scheduleId", scheduleVO.getScheduleId());
        SQLData exceptData = schExceptDayDAO.query(formData);

        List<String> exceptDateList = new ArrayList<String>();
        // Exception dates are collected as strings and compared as plain strings with each row's
        // scheduleDate. A null query result leaves the list empty, so nothing is removed.
        for (int i = 0; exceptData != null && i < exceptData.size(); i++) {
            exceptDateList.add(exceptData.getString(i, "exceptDate"));
        }

        if (scheduleVO.getSchDayVO() != null) {
            scheduleVO.getSchDayVO().removeIf(vo -> exceptDateList.contains(vo.getScheduleDate()));
        }
        if (scheduleVO.getSchAlarmVO() != null) {
            scheduleVO.getSchAlarmVO().removeIf(vo -> exceptDateList.contains(vo.getScheduleDate()));
        }
        if (scheduleVO.getSchUserStatusVO() != null) {
            scheduleVO.getSchUserStatusVO().removeIf(vo -> exceptDateList.contains(vo.getScheduleDate()));
        }
    }

    /**
     * Takes an occurrence out of a repeating series and saves scheduleVO as a new schedule.
     * Existing exception rows for the old date are cleared first. With ONLYTHIS, the old date is
     * then recorded as an exception before its day row, alarms and user statuses are deleted, so a
     * later whole-series edit leaves it out. The new schedule is inserted last, and
     * addScheduleInfo's count is returned.
     */
    public int procSplitScheduleInfo(String editOpt, ScheduleVO scheduleVO, ScheduleDayVO oldScheduleDayVO) throws BusinessException {
        ScheduleDayDAO schDayDAO = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
        ScheduleExceptDayDAO schExceptDayDAO = (ScheduleExceptDayDAO) DAOFactory.getDAO(ScheduleExceptDayDAO.class);
        ScheduleAlarmDAO schAlarmDAO = (ScheduleAlarmDAO) DAOFactory.getDAO(ScheduleAlarmDAO.class);
        ScheduleUserStatusDAO userStatDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);

        ScheduleExceptDayVO schExceptDayVO = new ScheduleExceptDayVO();
        schExceptDayVO.setScheduleId(oldScheduleDayVO.getScheduleId());
        schExceptDayVO.setExceptDate(oldScheduleDayVO.getScheduleDate());
        schExceptDayDAO.deleteMulti(schExceptDayVO, editOpt);

        if ("ONLYTHIS".equals(editOpt)) {
            schExceptDayDAO.insertSelect(oldScheduleDayVO, editOpt);
        }
        schDayDAO.deleteMulti(oldScheduleDayVO, editOpt);

        ScheduleAlarmVO schAlarmVO = new ScheduleAlarmVO();
        schAlarmVO.setScheduleId(oldScheduleDayVO.getScheduleId());
        schAlarmVO.setScheduleDate(oldScheduleDayVO.getScheduleDate());
        schAlarmDAO.deleteMulti(schAlarmVO, editOpt);

        ScheduleUserStatusVO userStatVO = new ScheduleUserStatusVO();
        userStatVO.setScheduleId(oldScheduleDayVO.getScheduleId());
        userStatVO.setScheduleDate(oldScheduleDayVO.getScheduleDate());
        userStatDAO.deleteMulti(userStatVO, editOpt);

        return ScheduleMgr.getInstance().addScheduleInfo(scheduleVO);
    }

    /**
     * With editOpt "ALL", the master row and everything hanging off it are removed. Any other
     * value removes only the per-date rows selected by scheduleDate. The return value is always
     * null.
     */
    @SuppressWarnings("unchecked")
    public int[] delMultiSchedule(List<String> scheduleIdList, String editOpt, String scheduleDate) throws BusinessException {
        ScheduleDAO schDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
        ScheduleDayDAO schDayDAO = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
        ScheduleExceptDayDAO exceptDayDAO = (ScheduleExceptDayDAO) DAOFactory.getDAO(ScheduleExceptDayDAO.class);
        ScheduleAlarmDAO schAlarmDAO = (ScheduleAlarmDAO) DAOFactory.getDAO(ScheduleAlarmDAO.class);
        ScheduleMailDAO schMailDAO = (ScheduleMailDAO) DAOFactory.getDAO(ScheduleMailDAO.class);
        ScheduleMailTargetListDAO schMailTargetDAO = (ScheduleMailTargetListDAO) DAOFactory.getDAO(ScheduleMailTargetListDAO.class);
        ScheduleApprepDAO apprepDAO = (ScheduleApprepDAO) DAOFactory.getDAO(ScheduleApprepDAO.class);
        ScheduleUserStatusDAO userStatDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);
        ScheduleGoogleDAO googleDAO = (ScheduleGoogleDAO) DAOFactory.getDAO(ScheduleGoogleDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        FileBroker fileBroker = FileBrokerFactory.getBroker();

        // One FormData drives every delete. scheduleIdList selects the schedules, and scheduleDate
        // and exceptDate carry the same value so that both the day deletes and the exception
        // deletes can match on it.
        FormData formData = new FormData();
        formData.setObject("scheduleIdList", scheduleIdList);
        formData.setObject("scheduleDate", scheduleDate);
        formData.setObject("exceptDate", scheduleDate); // 스케줄 반복 예외일지도 같이 삭제 예외 처리

        if ("ALL".equals(editOpt)) {
            schDAO.deleteMulti(formData);
        }
        // Runs before the ONLYTHIS inserts below, so the exception rows those inserts create are
        // not caught by this delete.
        exceptDayDAO.deleteMulti(formData, editOpt);
        // With ONLYTHIS, the deleted occurrence is recorded as an exception day before its day
        // row goes, so an ALL edit does not bring it back.
        if ("ONLYTHIS".equals(editOpt)) {
            for (String scheduleId : scheduleIdList) {
                ScheduleDayVO exceptDayVO = new ScheduleDayVO();
                exceptDayVO.setScheduleId(scheduleId);
                exceptDayVO.setScheduleDate(scheduleDate);
                exceptDayDAO.insertSelect(exceptDayVO, editOpt);
            }
        }
        schDayDAO.deleteMulti(formData, editOpt);

        schAlarmDAO.deleteMulti(formData, editOpt);
        userStatDAO.deleteMulti(formData, editOpt);

        // Outlook items are removed for the user bound to the current request thread through
        // XClickContext, not for a user passed in as a parameter.
        SessionUser user = XClickContext.getUser();
        OutlookService.delMultiItem(OutlookItemVO.ITEM_TYPE_SCHEDULE, user.getUserId(), scheduleIdList, scheduleDate);

        // Only a whole-schedule delete removes absence proxies, mail, targets, share permissions
        // and attachment flags, the same case in which the master row is deleted above.
        if ("ALL".equals(editOpt)) {
            apprepDAO.deleteMulti(formData);

            schMailDAO.deleteMulti(formData);
            schMailTargetDAO.deleteMulti(formData);

            // One DtAuthVO per schedule id, each in the AUTH_SCHEDULE_SHARE category, lets the
            // broker remove all share grants in a single call.
            List<DtAuthVO> dtauthVoList = new ArrayList<DtAuthVO>();
            for(int i=0;i<scheduleIdList.size();i++){
                DtAuthVO authVO = new DtAuthVO();
                authVO.setCatId("AUTH_SCHEDULE_SHARE");//카테고리 아이디.
                authVO.setTargetId(scheduleIdList.get(i));
                dtauthVoList.add(authVO);
            }
            aclAuthBroker.delMultiDtAuthInfo(dtauthVoList);

            // Attachments that reference these schedule ids are flagged through the file broker by
            // reference id.
            fileBroker.editDelFlagByRefId(scheduleIdList);
        }

        // 코워크 사용 시 관련 코멘트 삭제
        if (LicenseService.getLicenseInfo().isCoworkUseYn()) {
            RTCService.delComment(scheduleIdList, "SCHEDULE");
        }
        return null;
    }

    /**
     * Deletes every schedule in the given calendars. The ids are read first. When sync is on and
     * SCHEDULE is a sync module, a DEL event with editOpt ALL is queued for each schedule that is
     * not user-owned, or is user-owned with shareYn "Y"; other USER schedules get no event.
     * Deletion then runs through delMultiSchedule with ALL, and is skipped when no ids are found.
     */
    @SuppressWarnings("unchecked")
    public int[] delMultiScheduleByCalendarId(List<String> calendarIdList) throws BusinessException {

        ScheduleDAO schDAO = (ScheduleDAO)DAOFactory.getDAO(ScheduleDAO.class);

        List<String> scheduleIdList  = new ArrayList<String>();
        FormData    formData        = new FormData();
        formData.setObject("calendarIdList", calendarIdList);

        SQLData scheduleIdRows = schDAO.queryScheduleIds(formData);

        for (int i = 0; scheduleIdRows != null && i < scheduleIdRows.size(); i++) {
            scheduleIdList.add(scheduleIdRows.getString(i, "scheduleId"));
        }

        if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SCHEDULE") ) {
            SyncHashMap syncAddParam = new SyncHashMap();
            syncAddParam.put("editOpt", "ALL");
            syncAddParam.put("scheduleDate", null);
            ScheduleVO scheduleVO = null;
            for (int i = 0; scheduleIdRows != null && i < scheduleIdRows.size(); i++) {
                formData.setObject("scheduleId", scheduleIdRows.getString(i, "scheduleId"));
                scheduleVO = new ScheduleVO();
                // The freshly created ScheduleVO is immediately replaced by the row read back for
                // the scheduleId that this pass put into formData.
                scheduleVO = (ScheduleVO)schDAO.select(formData).getVO();
                if("USER".equals(scheduleVO.getOwnerType()) && "Y".equals(scheduleVO.getShareYn() )) {
                    SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "DEL", syncAddParam, null);
                } else if (!"USER".equals(scheduleVO.getOwnerType())) {
                    SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "DEL", syncAddParam, null);
                }
            }
        }

        if (scheduleIdList.size() > 0) {
            delMultiSchedule(scheduleIdList, "ALL", null);
        }

        return null;
    }

    /**
     * Single-calendar overload that wraps the id in a one-element list.
     */
    public int[] delMultiScheduleByCalendarId(String calendarId) throws BusinessException {
        List<String> calendarIds  = new ArrayList<String>();
        calendarIds.add(calendarId);

        return delMultiScheduleByCalendarId(calendarIds);
    }

    /**
     * Maps the alarm unit to its code group (MI, HH or DD) and returns that group's codes for the
     * locale; any other unit passes an empty group code to getCdList.
     */
    public List<CodeVO> getAlarmTermList(String alarmUnit, String locale) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        String grpCode = "";
        if ("MI".equals(alarmUnit)) {
            grpCode = "SCH_MI_TERM";
        } else if ("HH".equals(alarmUnit)) {
            grpCode = "SCH_HH_TERM";
        } else if ("DD".equals(alarmUnit)) {
            grpCode = "SCH_DD_TERM";
        }

        return sysBroker.getCdList(grpCode, locale);
    }

    /**
     * Derives the repeat pattern from orgStartDate. DAY gives "*", and WEEK keeps the submitted
     * repeat. MONTH gives the day of month when repEndMethod is DAY, otherwise
     * week-of-month^day-of-week. YEAR puts the 1-based month in front. A start on the 15th of
     * March falling in week 3 on a Wednesday (DAY_OF_WEEK 4) gives MONTH "15" or "3^4" and YEAR
     * "3^15" or "3^3^4". Week numbering follows the default locale. An unknown type stores "" with
     * repeatYn "Y".
     */
    private void makeScheduleRepeatInfo(ScheduleVO scheduleVO, String repEndDate) {
        // repeat, repeat_yn 설정
        if ("NO".equals(scheduleVO.getRepFrequencyType())) {
            scheduleVO.setRepeat("");
            scheduleVO.setRepeatYn("N");
        } else {
            String repeat = "";
            Calendar startCal = DateUtils.getDetailCalendar(scheduleVO.getOrgStartDate());
            if ("DAY".equals(scheduleVO.getRepFrequencyType())) {
                // repEndMethod chooses the pattern only for MONTH and YEAR; for DAY and WEEK it is
                // set to "*".
                scheduleVO.setRepEndMethod("*");
                repeat = "*";
             } else if ("WEEK".equals(scheduleVO.getRepFrequencyType())) {
                scheduleVO.setRepEndMethod("*");
                repeat = scheduleVO.getRepeat();
             } else if ("MONTH".equals(scheduleVO.getRepFrequencyType())) {
                 if ("DAY".equals(scheduleVO.getRepEndMethod())) {
                     repeat = startCal.get(Calendar.DAY_OF_MONTH) + "";
                 } else {
                    repeat = startCal.get(Calendar.WEEK_OF_MONTH) + "";
                    repeat = repeat + "^" + startCal.get(Calendar.DAY_OF_WEEK);
                 }
            } else if ("YEAR".equals(scheduleVO.getRepFrequencyType())) {
                 if ("DAY".equals(scheduleVO.getRepEndMethod())) {
                     repeat = (startCal.get(Calendar.MONTH) +1) + "";
                     repeat = repeat + "^" +startCal.get(Calendar.DAY_OF_MONTH);
                 } else {
                    repeat = (startCal.get(Calendar.MONTH) +1) + "";
                    repeat = repeat + "^" +startCal.get(Calendar.WEEK_OF_MONTH);
                    repeat = repeat + "^" + startCal.get(Calendar.DAY_OF_WEEK);
                 }
            }
            scheduleVO.setRepeat(repeat);
            scheduleVO.setRepeatYn("Y");
            // An end date, when given, is parsed as midnight of that day.
            if (!StringUtils.isEmpty(repEndDate)) {
                scheduleVO.setRepEndDate(DateUtils.getDetailTimestamp(repEndDate, "00", "00"));
            }
        }
    }

    /**
     * Loads a schedule by id and returns null when there is no master row. With isDetail "Y" it
     * also loads day rows, alarms and user statuses, plus absence proxies for ABSENCE schedules.
     * actionType EDIT also loads mail and targets and copies the mail body onto the VO.
     */
    public ScheduleVO getScheduleInfo(String scheduleId, String isDetail, String timeZone, String actionType) throws BusinessException {
        ScheduleDAO schDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
        ScheduleDayDAO schDayDAO = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
        ScheduleAlarmDAO alarmDAO = (ScheduleAlarmDAO) DAOFactory.getDAO(ScheduleAlarmDAO.class);
        ScheduleMailDAO mailDAO = (ScheduleMailDAO) DAOFactory.getDAO(ScheduleMailDAO.class);
        ScheduleMailTargetListDAO mailTargetDAO = (ScheduleMailTargetListDAO) DAOFactory.getDAO(ScheduleMailTargetListDAO.class);
        ScheduleApprepDAO apprepDAO = (ScheduleApprepDAO) DAOFactory.getDAO(ScheduleApprepDAO.class);
        ScheduleUserStatusDAO userStatDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);

        FormData formData = new FormData();
        ScheduleVO scheduleVO = new ScheduleVO();

        formData.setObject("scheduleId", scheduleId);
        formData.setObject("timeZone", timeZone);
        scheduleVO = (ScheduleVO) schDAO.select(formData).getVO();
        if (scheduleVO == null) return null;
        // The child queries are keyed by the schedule owner's id under userId, not by the caller.
        formData.setObject("userId", scheduleVO.getOwnerId());
        if("Y".equals(StringUtils.getString(isDetail, ""))) {
            // For editing, the schedule's own stored time zone replaces the caller's time zone in
            // the form before the child rows are queried.
            if("EDIT".equals(actionType)) {
                formData.setObject("timeZone", (scheduleVO.getTimeZone()));
            }
            @SuppressWarnings("unchecked")
            List<ScheduleDayVO> schDayVO = schDayDAO.query(formData).getVOList();
            scheduleVO.setSchDayVO(schDayVO);

            @SuppressWarnings("unchecked")
            List<ScheduleAlarmVO> schAlarmVO = alarmDAO.query(formData).getVOList();
            scheduleVO.setSchAlarmVO(schAlarmVO);

            if("EDIT".equals(actionType)) {
                ScheduleMailVO schMailVO = (ScheduleMailVO) mailDAO.select(formData).getVO();
                scheduleVO.setSchMailVO(schMailVO);

                @SuppressWarnings("unchecked")
                List<ScheduleMailTargetListVO> schMailTargetListVO = mailTargetDAO.query(formData).getVOList();
                scheduleVO.setSchMailTargetListVO(schMailTargetListVO);
                if (schMailVO != null) {
                    scheduleVO.setMailContent(schMailVO.getMailContent());
                }
            }

            if("ABSENCE".equals(scheduleVO.getScheduleType())) {
                @SuppressWarnings("unchecked")
                List<ScheduleApprepVO> schApprepVO = apprepDAO.query(formData).getVOList();
                scheduleVO.setSchApprepVO(schApprepVO);
            }

            @SuppressWarnings("unchecked")
            List<ScheduleUserStatusVO> schUserStatusVO = userStatDAO.query(formData).getVOList();
            scheduleVO.setSchUserStatusVO(schUserStatusVO);
        }
        return scheduleVO;
    }

    /**
     * Fills a VO from a detail or quick-entry form. The detail path copies the submitted fields
     * and builds the start and end from yyyy-MM-dd dates plus hour and minute, defaulting to the
     * current time. The quick path parses yyyyMMddHHmm strings or placeholder dates. Both paths
     * set repEndDate equal to the end.
     */
    public void makeSimpleScheduleMasterVO(FormData formData, ScheduleVO scheduleVO, String isDetail) throws BusinessException {
        scheduleVO.setScheduleType(formData.getString("scheduleType"));

        Calendar sCal = Calendar.getInstance();
        Calendar eCal = Calendar.getInstance();
        Date curDate = DateUtils.getCurTimestamp();

        if ("Y".equals(isDetail)) {
            scheduleVO.setRepeatYn(formData.getString("repeatYn"));
            scheduleVO.setOwnerType(formData.getString("ownerType"));
            scheduleVO.setOwnerId(formData.getString("ownerId"));
            scheduleVO.setScheduleKind(formData.getString("scheduleKind"));
            scheduleVO.setCalendarId(formData.getString("calendarId"));
            scheduleVO.setTitle(formData.getString("title"));
            scheduleVO.setLocation(formData.getString("location"));

            scheduleVO.setSolType(formData.getString("solType", "S"));
            scheduleVO.setAlldayYn(formData.getString("alldayYn"));
            scheduleVO.setLeapYn(formData.getString("leapYn"));

            scheduleVO.setTimeZone(formData.getString("timeZone"));
            scheduleVO.setContent(formData.getString("content"));

            scheduleVO.setRepeat(formData.getString("repeat"));

            scheduleVO.setRepFrequencyType(formData.getString("repFrequencyType"));
            scheduleVO.setRepeatCycle(formData.getInt("repeatCycle"));
            scheduleVO.setRepEndMethod(formData.getString("repEndMethod"));

            scheduleVO.setRepEndType(formData.getString("repEndType"));
            scheduleVO.setRepEndCnt(formData.getInt("repEndCnt"));
            scheduleVO.setImptYn(formData.getString("imptYn"));

            String formStartDate = formData.getString("startDate", "");
            String formEndDate = formData.getString("endDate", "");

            sCal.setTime(curDate);
            eCal.setTime(curDate);

            // A missing hour or minute defaults to the current time, and the minutes are then
            // rounded up to the half hour: 14:10 becomes 14:30 and 14:45 becomes 15:00, while :00
            // and :30 stay as they are. An hour of 24 after rounding is carried into the next day
            // by the lenient Calendar.set below.
            int hour = formData.getInt("startHH", sCal.get(Calendar.HOUR_OF_DAY));
            int min = formData.getInt("startMI", sCal.get(Calendar.MINUTE));

            // 분 값을 30분 단위로 올림
            if(min > 0 && min < 30) min = 30;
            else if( min > 30 ){ hour += 1 ; min = 0;}

            if(!formStartDate.isEmpty()) sCal.setTime( DateUtils.getDate(formStartDate, "yyyy-MM-dd"));

            sCal.set(sCal.get(Calendar.YEAR), sCal.get(Calendar.MONTH), sCal.get(Calendar.DAY_OF_MONTH), hour, min );

            // Without an end date, the end is derived from the start with
            // DateUtils.getAddDate(start, 0, 1, 0, 0). With an end date, the end hour and minute
            // default to the start's.
            if(formEndDate.isEmpty()) {
                Date endDate = DateUtils.getAddDate(sCal.getTime(), 0, 1, 0, 0);
                eCal.setTime(endDate);
            } else {
                eCal.setTime( DateUtils.getDate(formEndDate, "yyyy-MM-dd"));

                // 종료시간 설정 가드
                hour = formData.getInt("endHH", sCal.get(Calendar.HOUR_OF_DAY));
                min = formData.getInt("endMI", sCal.get(Calendar.MINUTE));
                eCal.set(eCal.get(Calendar.YEAR), eCal.get(Calendar.MONTH), eCal.get(Calendar.DAY_OF_MONTH), hour, min );
            }

            scheduleVO.setStartDate(DateUtils.getDetailTimestamp(sCal));
            scheduleVO.setEndDate(DateUtils.getDetailTimestamp(eCal));
            scheduleVO.setRepEndDate(DateUtils.getDetailTimestamp(eCal));
        } else {
            // simple 저장 Default 설정 가드
            String formStartDate = formData.getString("startDate", "");
            String formEndDate = formData.getString("endDate", "");

            // A date containing "x" is a placeholder. "xxxx" is stripped and the rest is parsed as
            // yyyyMMdd; start and end both get the current time rounded to the half hour, and the
            // end is then shifted with getAddDate(…, 0, 1, 0, 0).
            if(formStartDate.indexOf("x") > -1 || formEndDate.indexOf("x") > -1) {
                sCal.setTime(curDate);
                int hour = sCal.get(Calendar.HOUR_OF_DAY);
                int min = sCal.get(Calendar.MINUTE);

                // 분 값을 30분 단위로 올림
                if(min > 0 && min < 30) min = 30;
                else if( min > 30 ){ hour += 1 ; min = 0;}
                formStartDate = StringUtils.replace(formStartDate, "xxxx", "");
                formEndDate = StringUtils.replace(formEndDate, "xxxx", "");

                sCal.setTime( DateUtils.getDate(formStartDate, "yyyyMMdd"));
                eCal.setTime( DateUtils.getDate(formEndDate, "yyyyMMdd"));

                sCal.set(sCal.get(Calendar.YEAR), sCal.get(Calendar.MONTH), sCal.get(Calendar.DAY_OF_MONTH), hour, min );
                eCal.set(eCal.get(Calendar.YEAR), eCal.get(Calendar.MONTH), eCal.get(Calendar.DAY_OF_MONTH), hour, min );

                Date endDate = DateUtils.getAddDate(eCal.getTime(), 0, 1, 0, 0);
                eCal.setTime(endDate);
            } else {
                // Otherwise startDate is parsed as yyyyMMddHHmm, defaulting to now. When the
                // allDayYn form key is "Y", endDate is ignored.
                sCal.setTime( DateUtils.getDate(formData.getString("startDate", DateUtils.getDateStr(new Date(),"yyyyMMddHHmm")), "yyyyMMddHHmm"));
                if( formData.getString("allDayYn","N").equals("Y")){
                     // The all-day end is 23:30 on the start's date.
                     eCal.set( sCal.get(Calendar.YEAR), sCal.get( Calendar.MONTH ), sCal.get( Calendar.DAY_OF_MONTH ), 23, 30 );
                     eCal.setTime(DateUtils.getAddDate(eCal.getTime(), 0, 0, 0, 0));
                } else {
                     eCal.setTime( DateUtils.getDate(formData.getString("endDate", DateUtils.getDateStr(new Date(),"yyyyMMddHHmm")), "yyyyMMddHHmm"));
                }
            }

            scheduleVO.setStartDate(DateUtils.getDetailTimestamp(sCal));
            scheduleVO.setEndDate(DateUtils.getDetailTimestamp(eCal));
            scheduleVO.setRepEndDate(DateUtils.getDetailTimestamp(eCal));

             // 기념일 설정 가드
            if ("ANNIVERSARY".equals(scheduleVO.getScheduleType())) {
                // Anniversaries entered through the quick form repeat yearly and end after 10
                // occurrences.
                scheduleVO.setRepFrequencyType("YEAR");
                scheduleVO.setRepEndType("ENDCNT");
                scheduleVO.setRepEndCnt(10);
            }
        }
    }

    /**
     * Decides schedule-admin rights for a company or a co-work space. System, groupware and
     * company admins always pass. Otherwise, a non-empty copId defers to the co-work manager
     * check; without one, the user needs SCHEDULEADMIN granted for exactly companyId. A null role
     * list counts as no rights.
     */
    public boolean isAdmin(SessionUser user, String companyId, String copId) throws BusinessException {

    	boolean isAdmin = false;
    	ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        isAdmin = user.isSysAdmin() || user.isGwAdmin() || user.isCompanyAdmin();
        if (!isAdmin) {
            if(StringUtils.isEmpty(copId)) {
	            List<String> comIdList = aclAuthBroker.getAuthIdComIdListByRole("SCHEDULEADMIN", user.getUserId());
	            for (int i=0; comIdList != null && i < comIdList.size(); i++) {
	                if (comIdList.get(i).equals(companyId)) {
	                    isAdmin = true;
	                    break;
	                }
	            }
            } else {
                isAdmin = CopMgr.getInstance().isManager(copId, user.getUserId());
            }
        }
        return isAdmin;
    }

    /**
     * Lists the companies the user may manage schedules for. System and groupware admins start
     * from getCompanyList("Y"). Others start from their SCHEDULEADMIN companies, falling back to
     * their own company when that list is empty and they are a company admin. The result keeps
     * only those companies, in the broker's order, in which the user has an additional-job record.
     */
    public List<CompanyVO> getSchAdminComList(SessionUser user) throws BusinessException {
        ACLBroker aclBroker = ACLBrokerFactory.getBroker();
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        List<CompanyVO> companyList = new ArrayList<CompanyVO>();
        if (user.isSysAdmin() || user.isGwAdmin()) {
            companyList = aclBroker.getCompanyList("Y");
        } else {
            List<String> comIdList = aclAuthBroker.getAuthIdComIdListByRole("SCHEDULEADMIN", user.getUserId());
            if (comIdList != null && comIdList.size() > 0) {
                companyList = aclBroker.getCompanyList(comIdList);
            }

            if ((companyList == null || companyList.size() == 0) && user.isCompanyAdmin()) {
                CompanyVO company = new CompanyVO();
                company.setCompanyId(user.getCompanyId());
                company.setCompanyName(user.getCompanyName());

                companyList = new ArrayList<CompanyVO>();
                companyList.add(company);
            }
        }

        List<CompanyVO> comList = new ArrayList<CompanyVO>();
        List<UserAddJobVO> userAddJobList = aclBroker.getUserAddJobList(user.getUserId(), user.getLocale());

        for (CompanyVO comVO : companyList) {
            for (UserAddJobVO jobVO : userAddJobList) {
                if (jobVO.getCompanyId().equals(comVO.getCompanyId())) {
                    comList.add(comVO);
                    break;
                }
            }
        }

        return comList;
    }

    /**
     * Reads one absence-proxy row for each index from 0 to addJobCount-1, using fields such as
     * companyId0, deptId0 and repUserId0; a count of 0 gives an empty list. Every row is assigned
     * to the schedule's creating user.
     */
    private void makeScheduleApprepVO(FormData formData, ScheduleVO scheduleVO) throws BusinessException {
        List<ScheduleApprepVO> apprepList = new ArrayList<ScheduleApprepVO>();

        int count = formData.getInt("addJobCount");

        ScheduleApprepVO apprepVO = null;
        for(int i=0; i< count; i++) {
            apprepVO = new ScheduleApprepVO();
            apprepVO.setScheduleId(scheduleVO.getScheduleId());
            apprepVO.setUserId(scheduleVO.getUserId());
            apprepVO.setCompanyId(formData.getString("companyId" + i));
            apprepVO.setDeptId(formData.getString("deptId" + i));
            apprepVO.setRepUserId(formData.getString("repUserId" + i));
            apprepVO.setRepDeptId(formData.getString("repDeptId" + i));
            apprepVO.setRepCompanyId(formData.getString("repCompanyId" + i));
            apprepVO.setRepappYn(formData.getString("repappYn" + i));

            apprepList.add(apprepVO);
        }
        scheduleVO.setSchApprepVO(apprepList);
    }

    /**
     * Converts the date strings with makeSearchDate, then runs the absence query on the same form.
     */
    public SQLData getAbsenceScheduleList(FormData formData) throws BusinessException {
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);

        makeSearchDate(formData);

        return queryDAO.queryAbsenceSchedule(formData);
    }

    /**
     * Creates one status row per day row for the owner, with the important and done flags
     * defaulting to "N" when empty.
     */
    private void makeScheduleUserStatusVO(ScheduleVO schVO, String imptYn, String endYn) throws BusinessException {
        List<ScheduleUserStatusVO> userStatList = new ArrayList<ScheduleUserStatusVO>();

        for (ScheduleDayVO schDayVO : schVO.getSchDayVO()) {
            ScheduleUserStatusVO userStat = new ScheduleUserStatusVO();

            userStat.setScheduleId(schVO.getScheduleId());
            userStat.setScheduleDate(schDayVO.getScheduleDate());
            userStat.setUserId(schVO.getOwnerId());
            userStat.setImptYn(StringUtils.getString(imptYn,  "N"));
            userStat.setEndYn(StringUtils.getString(endYn,  "N"));

            userStatList.add(userStat);
        }

        schVO.setSchUserStatusVO(userStatList);
    }

    /**
     * Turns one moved occurrence into a standalone, non-repeating schedule. scheduleVO must
     * already carry its loaded children. For USER schedules the first existing user status
     * supplies the flags, so that list must not be empty. For SEND and ABSENCE, the existing mail,
     * target and proxy VOs are reused and only relinked to the schedule id the VO now holds.
     */
    @SuppressWarnings("unchecked")
    public void makeEditScheduleVO(FormData formData, ScheduleVO scheduleVO, ScheduleDayVO oldScheduleDayVO, String editOpt, String timeZone) throws BusinessException {
        // 스케줄 마스터 정보 생성 가드
        makeEditScheduleMasterVO(formData, scheduleVO, oldScheduleDayVO, timeZone);

        // 스케줄 반복 일지 정보 생성 가드
        makeScheduleDayVO(scheduleVO);

        // 알람 가드
        if ("Y".equals(scheduleVO.getAlarmYn())) {
            makeScheduleAlarmVO(scheduleVO);
        }

        // 사용자 기능(중요/완료) 가드
        if ("USER".equals(scheduleVO.getOwnerType())) {
            List<ScheduleUserStatusVO> statVO = scheduleVO.getSchUserStatusVO();
            makeScheduleUserStatusVO(scheduleVO, statVO.get(0).getImptYn(), statVO.get(0).getEndYn());
        }

        // 비 반복일 경우 수정사항 반영을 위한 처리 가드
        if ("NO".equals(scheduleVO.getRepFrequencyType())) {
            // 스케줄 반복 예외 일지 정보 생성가드
            if ("ONLYTHIS".equals(editOpt)) {
                makeScheduleExceptDayVO(scheduleVO, formData.getString("scheduleDate"));
            }

            // 메일 마스터 정보 가드
            if ("SEND".equals(scheduleVO.getMailSendType())) {
                scheduleVO.getSchMailVO().setScheduleId(scheduleVO.getScheduleId());
                for (ScheduleMailTargetListVO targetVO : scheduleVO.getSchMailTargetListVO()) {
                    targetVO.setScheduleId(scheduleVO.getScheduleId());
                }
            }

            // 부재 스케줄 정보 가드
            if ("ABSENCE".equals(scheduleVO.getScheduleType())) {
                for (ScheduleApprepVO apprepVO : scheduleVO.getSchApprepVO()) {
                    apprepVO.setScheduleId(scheduleVO.getScheduleId());
                }
            }
        }
    }

    /**
     * Moves an occurrence to a new start and keeps its length. startDate gets "00" appended as
     * seconds, and the end is the old end shifted by the new start minus the old start. For
     * example, 10:00–11:30 moved to 14:00 is a shift of 14,400 s, giving an end of 15:30 with
     * seconds 00. Both values are finally converted from timeZone to the system zone.
     */
    public void makeEditScheduleMasterVO(FormData formData, ScheduleVO scheduleVO, ScheduleDayVO oldScheduleDayVO, String timeZone) throws BusinessException {
        String startDate = formData.getString("startDate") + "00";
        String scheduleType = formData.getString("scheduleType");

        // 시작일
        scheduleVO.setStartDate(DateUtils.getDetailTimestamp(startDate));
        scheduleVO.setRepFrequencyType(("NO"));
        scheduleVO.setScheduleType(scheduleType);

        // 종료일
        Calendar oldStartCal = DateUtils.getDetailCalendar(oldScheduleDayVO.getStartDate());
        Calendar newStartCal = DateUtils.getDetailCalendar(scheduleVO.getStartDate());
        Calendar oldEndCal = DateUtils.getDetailCalendar(oldScheduleDayVO.getEndDate());

        long lDiff = newStartCal.getTime().getTime() - oldStartCal.getTime().getTime();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lDiff);
        oldEndCal.add(Calendar.SECOND, (int)(lDiff/1000));
        scheduleVO.setEndDate(DateUtils.getDetailTimestamp(DateUtils.getDateStr(oldEndCal.getTime(), "yyyyMMdd"), oldEndCal.get(Calendar.HOUR_OF_DAY)+"", oldEndCal.get(Calendar.MINUTE)+"", "00"));

        // 변경된 시간 값 zoneoffset 보정
        scheduleVO.setStartDate(DateUtils.getSystemTimeZoneTimestamp(timeZone, scheduleVO.getStartDate()));
        scheduleVO.setEndDate(DateUtils.getSystemTimeZoneTimestamp(timeZone, scheduleVO.getEndDate()));
    }

    /**
     * Returns a company's calendar for a year as a map from yyyyMMdd to the holiday flag and type,
     * including general entries and, as requested, legal and company holidays.
     */
    public HashMap<String, String> getCalendarList(String companyId, String year, String holidayTypeLegal, String holidayTypeCompany) throws BusinessException {
        ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);

        FormData formData = new FormData();
        formData.setObject("companyId", companyId).setObject("includeGen", "Y").setObject("year", year)
                .setObject("holidayTypeLegal", holidayTypeLegal).setObject("holidayTypeCompany", holidayTypeCompany);

        makeHolidayTypeCondition(formData);

        SQLData calData = holidayDAO.queryCalendar(formData);
        return makeCalendarMap(calData);
    }

    /**
     * Builds holidayTypeList with GENERAL always present, plus LEGAL and COMPANY when their flags
     * are "Y"; an empty flag counts as "Y". For example, legal "N" with company empty gives
     * [GENERAL, COMPANY].
     */
    @SuppressWarnings("unchecked")
    private void makeHolidayTypeCondition(FormData formData) throws BusinessException {
        String holidayTypeLegal = StringUtils.getString(formData.getString("holidayTypeLegal"), "Y");
        String holidayTypeCompany = StringUtils.getString(formData.getString("holidayTypeCompany"), "Y");

        List<String> holidayTypeList = new ArrayList<String>();
        holidayTypeList.add("GENERAL");

        if ("Y".equals(holidayTypeLegal)) {
            holidayTypeList.add("LEGAL");
        }
        if ("Y".equals(holidayTypeCompany)) {
            holidayTypeList.add("COMPANY");
        }
        formData.setObject("holidayTypeList", holidayTypeList);
    }

    /**
     * Each row becomes one entry keyed by calDate formatted as yyyyMMdd. The value joins holidayyn
     * and holidaytype with the character of code 11, for example "Y", then that separator, then
     * "LEGAL". A later row with the same date overwrites an earlier one.
     */
    private HashMap<String, String> makeCalendarMap(SQLData list) throws BusinessException {
        HashMap<String, String> map = new HashMap<String, String>();
        String calDate = "";
        String holidayYn = "";
        String holidayType = "";
        for (int i = 0; i < list.getRowCount(); i++) {
            calDate = list.getDateStr(i, "calDate", "yyyyMMdd");
            holidayYn = list.getString(i, "holidayyn");
            holidayType = list.getString(i, "holidaytype");
            map.put(calDate, holidayYn + (char)11 + holidayType);
        }
        return map;
    }

    /**
     * Creates one schedule per requested day of a resource share request and returns a map from
     * each request day to its new schedule id. When attendants exist (shareYn comes from
     * atndtExistYn), each schedule is shared as READER with the attendants, with duplicates by
     * type, company and id removed. If two days share the same reqDay, only the last id stays in
     * the map.
     */
    public Map<String, String> linkAddSchduleBySR(SRShareReqVO reqVO) throws BusinessException, MessageException {
        List<ScheduleVO> listVOs = makeScheduleDataBySRShareReqVO(reqVO);

        Map<String, String> rtnMap = new HashMap<String, String>();
        for (ScheduleVO scheduleVO : listVOs) {
            addScheduleInfo(scheduleVO);

            // 공유자 추가 가드
            if ("Y".equals(scheduleVO.getShareYn())) {
                List<SRShareReqAttendantVO> attendantVOs = reqVO.getAttendantVOs();
                List<String> authTrgtList = new ArrayList<String>();
                // A fresh duplicate-check map for each schedule, so every schedule receives the
                // full attendant list.
                Map<String, String> map = new HashMap<String, String>();

                for (SRShareReqAttendantVO vo : attendantVOs) {
                    addAuthList(authTrgtList, map, vo.getAuthIdType(), vo.getCompanyId(), vo.getAuthId());
                }

                ACLAuthBrokerFactory.getBroker().saveDtAuthInfo("AUTH_SCHEDULE_SHARE", scheduleVO.getScheduleId()
                                                                  ,"TGT", "READER", authTrgtList, null);
            }

            rtnMap.put(scheduleVO.getSrReqDay(), scheduleVO.getScheduleId());
        }

        return rtnMap;
    }

    /**
     * Turns each request day into a USER-owned RESOURCES schedule on the default calendar, with
     * alarmYn "N", mailSendType NOSEND and the request's repeat fields. It builds exactly one day
     * row from the request day itself instead of expanding the repeat, so addScheduleInfo stores
     * only that day.
     */
    private List<ScheduleVO> makeScheduleDataBySRShareReqVO(SRShareReqVO reqVO) throws BusinessException, MessageException {
        List<ScheduleVO> scheduleVOs = new ArrayList<ScheduleVO>();

        List<SRShareReqDayVO> reqDayVOs = reqVO.getReqDayVO();
        ScheduleVO scheduleVO = null;
        ScheduleDayVO schDayVO = null;
        List<ScheduleDayVO> scheduleDayVOs = null;
        for (SRShareReqDayVO reqDayVO : reqDayVOs) {
            scheduleVO = new ScheduleVO();
            String userId = reqVO.getRentUserId();
            scheduleVO.setUserId(userId);
            scheduleVO.setOwnerType("USER");
            scheduleVO.setOwnerId(userId);
            scheduleVO.setCalendarId("*");
            scheduleVO.setScheduleType("RESOURCES");
            // refId holds the request id; linkDelSchduleBySR later looks schedules up by these
            // reference ids.
            scheduleVO.setRefId(reqVO.getReqId());
            scheduleVO.setTitle(reqVO.getTitle());
            scheduleVO.setLocation("");
            scheduleVO.setMapURL("");

            scheduleVO.setTimeZone(reqVO.getTimezone());
            scheduleVO.setStartDate(reqDayVO.getStartDate());
            scheduleVO.setEndDate(reqDayVO.getEndDate());
            scheduleVO.setSolType("S");
            scheduleVO.setLeapYn("N");
            scheduleVO.setAlldayYn(reqVO.getAllDayYn());
            scheduleVO.setContent(reqVO.getContent());
            scheduleVO.setFileAttachYn("N");
            scheduleVO.setSearchYn("N");

            // 알람 관련 가드
            scheduleVO.setAlarmYn("N");
            scheduleVO.setAlarmTerm("");
            scheduleVO.setAlarmUnit("");
            scheduleVO.setAlarmType("");

            // 공유일정 관련 가드
            scheduleVO.setShareYn(reqVO.getAtndtExistYn());
            scheduleVO.setShareAlarmYn("N");

            // 반복 관련 항목 가드
            scheduleVO.setRepeatYn(reqVO.getRepeatYn());
            scheduleVO.setRepFrequencyType(reqVO.getRepFrequencyType());
            scheduleVO.setRepeatCycle(reqVO.getRepeatCycle());
            scheduleVO.setRepEndMethod(reqVO.getRepEndMethod());
            scheduleVO.setRepeat(reqVO.getRepeat());
            scheduleVO.setRepEndType(reqVO.getRepEndType());
            scheduleVO.setRepEndCnt(reqVO.getRepEndCnt());
            scheduleVO.setRepEndDate(reqVO.getRepEndDate());

            scheduleVO.setMailSendType("NOSEND");

            // SR 및 전자결재 관련 항목 가드
            scheduleVO.setEtcParam1(reqVO.getEtcParam1());
            scheduleVO.setEtcParam2(reqVO.getEtcParam2());
            scheduleVO.setEtcParam3(reqVO.getEtcParam3());

            scheduleVO.setSrReqDay(reqDayVO.getReqDay());

            scheduleDayVOs = new ArrayList<ScheduleDayVO>();
            schDayVO = new ScheduleDayVO();
            schDayVO.setScheduleId(scheduleVO.getScheduleId());
            schDayVO.setScheduleDate(reqDayVO.getReqDay());
            schDayVO.setStartDate(reqDayVO.getStartDate());
            schDayVO.setEndDate(reqDayVO.getEndDate());
            schDayVO.setAllYn(reqDayVO.getAllYn());
            scheduleDayVOs.add(schDayVO);
            scheduleVO.setSchDayVO(scheduleDayVOs);

            scheduleVOs.add(scheduleVO);
        }

        return scheduleVOs;
    }

    /**
     * Deletes the schedules linked to the given reference ids through delMultiSchedule, passing
     * the caller's editOpt and date. Returns at once when no rows are found.
     */
    public void linkDelSchduleBySR(List<String> refIds, String editOpt, String regDay) throws BusinessException {
        ScheduleDAO schDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);

        FormData formData = new FormData();
        formData.setObject("refIds", refIds);

        SQLData schData = schDAO.queryScheduleIdsByRefId(formData);

        int messageCount = schData.getRowCount();
        if(messageCount == 0){
            return;
        }

        // Batches hold up to 1000 ids. With 2500 rows, loopCnt is (2500-1)/1000 = 2, giving three
        // passes of 1000, 1000 and 500; exactly 1000 rows give loopCnt 0 and one pass.
        int loopCnt = (messageCount - 1) / 1000;
        List<String> scheduleIdList = null;
        for (int i = 0; i < loopCnt+1; i++) {
            int start = i * 1000;
            int cnt = 0;

            scheduleIdList = new ArrayList<String>();
            for (int j = start; j < messageCount; j++) {
                scheduleIdList.add(schData.getString(j, "scheduleid"));
                cnt++;

                if (cnt == 1000) {
                    break;
                }
            }

            delMultiSchedule(scheduleIdList, editOpt, regDay);
        }
    }

    /**
     * Adds one JSON entry with idType, companyId, authId and subIncludeYn "N", unless the key
     * type-company-id has been seen before; authMap records the keys already seen.
     */
    private void addAuthList(List<String> authList, Map<String, String> authMap, String authType, String companyId, String authId) throws BusinessException {
        String[] jsonValues = new String[4];
        jsonValues[0] = authType;
        jsonValues[1] = companyId;
        jsonValues[2] = authId;
        jsonValues[3] = "N";

        if (!authMap.containsKey(authType + "-" + companyId + "-" + authId)) {
            authList.add(JSONObject.makeJSONString(new String[]{"idType", "companyId", "authId", "subIncludeYn"}, jsonValues));

            authMap.put(authType + "-" + companyId + "-" + authId, "Y");
        }
    }

    /**
     * Variant without an end: passes null as the end date.
     */
    public List<ScheduleApprepVO> listAppRep(String userId, Timestamp curDate, String locale) throws BusinessException {
        return listAppRep(userId, curDate, null, locale);
    }

    /**
     * curDate and startDate are set to the same value, so the query can refer to either name.
     */
    @SuppressWarnings("unchecked")
    public List<ScheduleApprepVO> listAppRep(String userId, Timestamp startDate, Timestamp endDate, String locale) throws BusinessException {
        ScheduleApprepDAO schAppRepDAO = (ScheduleApprepDAO) DAOFactory.getDAO(ScheduleApprepDAO.class);
        FormData formData = new FormData();
        formData.setObject("userId", userId);
        formData.setObject("curDate", startDate);
        formData.setObject("startDate", startDate);
        formData.setObject("endDate", endDate);
        formData.setObject("locale", locale);

        SQLData sqldata = schAppRepDAO.queryAppRep(formData);
        return sqldata.getVOList();
    }

    /**
     * Writes the schedule list to an .xls file and returns its path and name. The sheet title and
     * the file name start with a localized title, and the file name adds the current time as
     * yyyy-MM-dd HHmmss. Each header entry gives a VO property, its localized label, a column
     * width and the cell type STRING; each data row is one VO serialized to JSON.
     */
    @SuppressWarnings("unchecked")
    public String[] makeExcelFile(List<ScheduleVO> scheduleVOs, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
        String strLocale = user.getLocale();

        ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("SCHEDULE", user.getUserId(), strLocale);

        String strTitle = MessageServiceManager.getInstance().getValue("SCHEDULE-000032", fileConfigManager.getLocale());

        List<String[]> excelHeaderList = new ArrayList<String[]>();
        List<String> excelJsonList = new ArrayList<String>();

        fileConfigManager.setExcelFileName(strTitle + DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd HHmmss") + ".xls");
        ExcelDownSheetConfigManager sheet1Config = new ExcelDownSheetConfigManager(strTitle, 0);

        excelHeaderList.add(new String[]{"startDate",MessageServiceManager.getInstance().getValue("SCHEDULE-000163", user.getLocale()),"25","STRING"});
        excelHeaderList.add(new String[]{"endDate",MessageServiceManager.getInstance().getValue("SCHEDULE-000164", user.getLocale()),"25","STRING"});
        excelHeaderList.add(new String[]{"title",MessageServiceManager.getInstance().getValue("COMMON-000108", user.getLocale()),"30","STRING"});
        excelHeaderList.add(new String[]{"userName",MessageServiceManager.getInstance().getValue("SCHEDULE-000159", user.getLocale()),"25","STRING"});
        excelHeaderList.add(new String[]{"scheduleKindName",MessageServiceManager.getInstance().getValue("SCHEDULE-000031", user.getLocale()),"15","STRING"});
        excelHeaderList.add(new String[]{"scheduleTypeName",MessageServiceManager.getInstance().getValue("SCHEDULE-000030", user.getLocale()),"15","STRING"});
        excelHeaderList.add(new String[]{"imptyn",MessageServiceManager.getInstance().getValue("SCHEDULE-000010", user.getLocale()),"15","STRING"});
        excelHeaderList.add(new String[]{"endyn",MessageServiceManager.getInstance().getValue("SCHEDULE-000011", user.getLocale()),"15","STRING"});
        excelHeaderList.add(new String[]{"allDayYn",MessageServiceManager.getInstance().getValue("SCHEDULE-000162", user.getLocale()),"15","STRING"});
        excelHeaderList.add(new String[]{"location",MessageServiceManager.getInstance().getValue("SCHEDULE-000034", user.getLocale()),"30","STRING"});
        excelHeaderList.add(new String[]{"content",MessageServiceManager.getInstance().getValue("COMMON-000183", user.getLocale()),"30","STRING"});

        sheet1Config.setHeaderTitleList(excelHeaderList);
        // 정렬 : 제목 가운데, 데이터 왼쪽
        sheet1Config.setTitleAlign("CENTER");
        sheet1Config.setDataAlign("LEFT");

        for (ScheduleVO scheduleVO : scheduleVOs) {
            excelJsonList.add(JSONObject.toJSONStringFromObject(scheduleVO, BaseVO.class));
        }
        sheet1Config.setDataJsonList(excelJsonList);
        fileConfigManager.addSheetConfig(sheet1Config);

        ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
        downHandler.init(fileConfigManager, "", "");
        downHandler.exec();

        return new String[] {fileConfigManager.getExcelFilePath(), fileConfigManager.getExcelFileName()};
    }

    /**
     * Builds an extra SQL condition from the upper departments that queryUpDeptId returns for the
     * same formData. Rows d1 and d2 give "and sch.ownerid in('d1' , 'd2')"; no rows give an empty
     * string.
     */
    private void makeUpDeptSql(FormData formData) throws BusinessException {
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);
        SQLData sqlData = queryDAO.queryUpDeptId(formData);
        String upDeptSql = "";

        if ( sqlData.getRowCount() > 0 ) {
            upDeptSql = "and sch.ownerid in(";
            int rowCount =  sqlData.getRowCount();
            for ( int i = 0 ; i < rowCount ; i++ ) {
                upDeptSql += "'"+sqlData.getString(i,"deptid")+"'";
                if ( (rowCount-1)  != i ) {
                    upDeptSql += " , ";
                }
            }
            upDeptSql += ")";
        }

        formData.setObject("upDeptSql", upDeptSql);
     }

    /**
     * Unpaged wrapper that returns the VO list of getUserScheduleSQLData.
     */
    public List<ScheduleVO> getUserScheduleList(FormData formData, SessionUser user) throws BusinessException {
        return getUserScheduleSQLData(formData, user, false).getVOList();
    }

    /**
     * Same form preparation as getScheduleSQLData, but the query is queryUserSchedule, which
     * receives no user argument.
     */
    @SuppressWarnings("unchecked")
    public SQLData getUserScheduleSQLData(FormData formData, SessionUser user, boolean isPaging) throws BusinessException {
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);

        formData.setObject("userId", user.getUserId());
        makeSearchDate(formData);

        makeAddJobList(formData, user);

        DtAuthSQLVO dtAuthSQLVO = getShareAuthChkSql(user, "USER");
        String shareAuthChkSql = dtAuthSQLVO.getSql();

        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        makeScheduleType(formData, user, shareAuthChkSql);
        makeUpDeptSql(formData);

        return queryDAO.queryUserSchedule(formData, shareAuthChkSql);
    }

    /**
     * 일정 설정시 User 조회
     * @param formData
     * @param user
     * @param isPaging
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    public SQLData getUserScheduleSQLDataList(FormData formData, SessionUser user, boolean isPaging) throws BusinessException {
        // Unlike getUserScheduleSQLData, no dates, job lists, types or share bind values are
        // added; only userId and the share SQL text reach the DAO.
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);

        formData.setObject("userId", user.getUserId());
        DtAuthSQLVO dtAuthSQLVO = getShareAuthChkSql(user, "USER");
        String shareAuthChkSql = dtAuthSQLVO.getSql();

        return queryDAO.queryUserScheduleList(formData, shareAuthChkSql);
    }

    /**
     * Runs the monthly holiday query on the caller's form and returns its VOs.
     */
    public List<ScheduleHolidayVO> getHolidayMonth(FormData formData) throws BusinessException {
        ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO)DAOFactory.getDAO(ScheduleHolidayDAO.class);
        @SuppressWarnings("unchecked")
        List<ScheduleHolidayVO> holidayVOList = (List<ScheduleHolidayVO>)holidayDAO.queryHolidayMonth(formData).getVOList();
        return holidayVOList;
    }

    /**
     * Looks up the absence-proxy row for a user in a department at the given time.
     */
    public ScheduleApprepVO selectAppRepUser(String userId, String deptId, Timestamp curDate) throws BusinessException {
        ScheduleApprepDAO schAppRepDAO = (ScheduleApprepDAO) DAOFactory.getDAO(ScheduleApprepDAO.class);
        FormData formData = new FormData();
        formData.setObject("userId", userId);
        formData.setObject("deptId", deptId);
        formData.setObject("curDate", curDate);

        return (ScheduleApprepVO)schAppRepDAO.selectAppRepUser(formData).getVO();
    }
}
