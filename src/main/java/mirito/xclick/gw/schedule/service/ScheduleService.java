/*
 * Exposes schedule operations as static calls: some pass straight through to the ScheduleMgr
 * singleton, and others build a FormData and query the schedule DAOs directly. The two portlet
 * counters share one pattern: they build today's date range, get a READER SQL fragment and its
 * bind values from the ACL auth broker, and merge those values into the FormData before the query
 * runs. The Outlook methods log any exception and rethrow it as a RemoteException that carries
 * only its text. importOutlookSchedule registers its own transaction on XClickContext. It inserts
 * a new schedule, its day row, its user statuses and the Outlook item mapping, then deletes the
 * old day of a matching local schedule, and it commits or rolls back before the context is
 * cleared.
 */
package mirito.xclick.gw.schedule.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.acl.vo.UserConfigVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.outlook.service.OutlookService;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.gw.schedule.business.ScheduleMgr;
import mirito.xclick.gw.schedule.dao.ScheduleDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDayDAO;
import mirito.xclick.gw.schedule.dao.ScheduleOutlookQueryDAO;
import mirito.xclick.gw.schedule.dao.ScheduleQueryDAO;
import mirito.xclick.gw.schedule.dao.ScheduleUserStatusDAO;
import mirito.xclick.gw.schedule.vo.ScheduleApprepVO;
import mirito.xclick.gw.schedule.vo.ScheduleDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserStatusVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.gw.sr.vo.SRShareReqVO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ScheduleService {
    private static final Logger log = Logger.getLogger(ScheduleService.class);
    
    /**
     * 로케일 음력 사용여부 
     * 향후 다른 로케일 추가시 ETC_PARAM5 값에 LUNAR 추가
     * 
     * @param locale
     * @return
     * @throws BusinessException
     */
    public static boolean isLunarUseLocale(String locale) throws BusinessException {
        // The locale is passed as both the second and third argument of the LOCALE code lookup.
        // The result is true only when ETC_PARAM5 is exactly "LUNAR"; a null or different value
        // gives false.
        CodeVO codeVO = SysBrokerFactory.getBroker().getCdInfo("LOCALE", locale, locale);
        return "LUNAR".equals(codeVO.getEtcParam5()) ? true : false;
    }
    
    /**
     * A MessageException from the manager is printed and rethrown as a BusinessException, so the
     * caller gets an error instead of an empty map.
     */
    public static Map<String, String> linkAddScheduleBySR(SRShareReqVO reqVO) throws BusinessException {
        // The empty map is replaced by the manager's result, so this initial value is never
        // returned; a failure ends in the rethrow instead.
        Map<String, String> scheduleIdMap = new HashMap<String, String>();
        try {
            scheduleIdMap = ScheduleMgr.getInstance().linkAddSchduleBySR(reqVO);
        } catch (MessageException e) {
            e.printStackTrace();
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
        return scheduleIdMap;
    }
    
    /**
     * Passes editOpt and regDay to the manager unchanged, unlike linkDelSchedule, which fixes
     * them.
     */
    public static void linkDelScheduleBySR(List<String> scheduleIds, String editOpt, String regDay) throws BusinessException {
        ScheduleMgr.getInstance().linkDelSchduleBySR(scheduleIds, editOpt, regDay);
    }

    /**
     * 결재자 리스트
     * 
     */
    public static List listAppRep(String userId, Timestamp date, String locale) throws BusinessException {
        return ScheduleMgr.getInstance().listAppRep(userId, date, locale);
    }
    
    /**
     * 결재자 리스트
     * 
     */
    public static List listAppRep(String userId, Timestamp startDate, Timestamp endDate, String locale) throws BusinessException {
        return ScheduleMgr.getInstance().listAppRep(userId, startDate, endDate, locale);
    }
    
    /**
     * 일정삭제
     * 
     */
    public static void linkDelSchedule(List<String> scheduleIds) throws BusinessException {
        // Uses the fixed edit option "ALL" with an empty regDay, so the caller cannot choose a
        // narrower delete scope.
        ScheduleMgr.getInstance().delMultiSchedule(scheduleIds, "ALL", "");
    }
    
    /**
     * Counts today's schedules that the session user can read through the AUTH_SCHEDULE_SHARE
     * authority, using the user's auth info and time zone from the session.
     */
    public static int getPortletTodayShareCnt(SessionUser user) throws BusinessException {
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        FormData formData = new FormData();
        // Today is taken from the server clock; appending "000000" and "235959" to the yyyyMMdd
        // string gives the first and last second of that day, and the user's time zone is passed
        // to the query separately.
        String today = DateUtils.getStrDate(new Date(), "yyyyMMdd");
        String startDate = today + "000000";
        String endDate = today + "235959";
        formData.setObject("startDate", DateUtils.getDetailTimestamp(startDate));
        formData.setObject("endDate", DateUtils.getDetailTimestamp(endDate));
        formData.setObject("timeZone", user.getTimeZone());
        
        // 권한 SQL 설정
        List<String> authKindList = new ArrayList<String>();
        authKindList.add("READER");        	
        // The broker returns a SQL fragment for table alias "sch" and key column "scheduleId",
        // together with a map of its bind values; both are needed, because the fragment's
        // parameters resolve only after the map is merged into formData.
        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(), Arrays.asList(new String[]{"AUTH_SCHEDULE_SHARE"}), authKindList, "sch", "scheduleId", "*", true);

        // SQL 설정
        String shareAuthSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());
        
        return queryDAO.queryPortletTodayShareCnt(formData, shareAuthSql);
    }
    
    /**
     * Gives the same count as getPortletTodayShareCnt for a user known only by id, loading the
     * user and their auth info through the ACL brokers instead of reading them from a session.
     */
    public static int getPortletTodayShareCntByUserId(String userId, String locale) throws BusinessException {
        ScheduleQueryDAO queryDAO = (ScheduleQueryDAO) DAOFactory.getDAO(ScheduleQueryDAO.class);
        ACLBroker aclBroker = ACLBrokerFactory.getBroker();
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        
        UserVO userVO = aclBroker.getUserInfo(userId, locale);
        UserAuthVO userAuth = aclAuthBroker.getUserAuthInfo(userVO.getUserId(), userVO.getCompanyId(), null);

        FormData formData = new FormData();
        String today = DateUtils.getStrDate(new Date(), "yyyyMMdd");
        String startDate = today + "000000";
        String endDate = today + "235959";
        formData.setObject("startDate", DateUtils.getDetailTimestamp(startDate));
        formData.setObject("endDate", DateUtils.getDetailTimestamp(endDate));
        // Here the time zone comes from the loaded user's config rather than from a session
        // object.
        formData.setObject("timeZone", userVO.getUserConfigVO().getTimeZone());
        
        // 권한 SQL 설정
        List<String> authKindList = new ArrayList<String>();
        authKindList.add("READER");        	
        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", userAuth, Arrays.asList(new String[]{"AUTH_SCHEDULE_SHARE"}), authKindList, "sch", "scheduleId", "*", true);

        // SQL 설정
        String shareAuthSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());
        
        return queryDAO.queryPortletTodayShareCnt(formData, shareAuthSql);
    }
    
    /**
     * The dates stay strings here and are interpreted by ScheduleMgr, unlike the Outlook list,
     * which converts them to timestamps itself.
     */
    public static List<ScheduleVO> getScheduleList(String strStartDate, String strEndDate, SessionUser user) throws BusinessException {
        FormData formData = new FormData();
        formData.setObject("startDate", strStartDate);
        formData.setObject("endDate", strEndDate);
        
        return ScheduleMgr.getInstance().getScheduleList(formData, user);
    }
    
    public static ScheduleOutlookVO[] getScheduleOulookList(String strStartDate, String strEndDate, String userId) throws RemoteException {
        try {
            ScheduleOutlookQueryDAO outlookQueryDAO = (ScheduleOutlookQueryDAO) DAOFactory.getDAO(ScheduleOutlookQueryDAO.class);

            FormData formData = new FormData();
            // Widens the range to whole days: the start date gets time 000000 and the end date
            // gets 235959.
            formData.setObject("startDate", DateUtils.getDetailTimestamp(strStartDate, "000000"));
            formData.setObject("endDate", DateUtils.getDetailTimestamp(strEndDate, "235959"));
            formData.setObject("userId", userId);

            // 일정 및 첨부파일 조회
            List<ScheduleOutlookVO> scheduleOutlookVOs = outlookQueryDAO.query(formData).getVOList();
            for (ScheduleOutlookVO scheduleOutlookVO : scheduleOutlookVOs) {
                // Attachments are loaded only for rows flagged "Y"; other rows keep their
                // attachedFiles unset.
                if ("Y".equals(scheduleOutlookVO.getFileAttachYn())) {
                    List<FileMetaVO> fileMetaVOs = XFileAgent.getFileList(scheduleOutlookVO.getScheduleId(), "Y", "ATTACH");
                    scheduleOutlookVO.setAttachedFiles(fileMetaVOs.toArray(new FileMetaVO[fileMetaVOs.size()]));
                }

                // Each row's title, content and location go through FrameworkUtils.XSSNoFilter
                // before the array is returned.
                scheduleOutlookVO.setTitle(FrameworkUtils.XSSNoFilter(scheduleOutlookVO.getTitle()));
                scheduleOutlookVO.setContent(FrameworkUtils.XSSNoFilter(scheduleOutlookVO.getContent()));
                scheduleOutlookVO.setLocation(FrameworkUtils.XSSNoFilter(scheduleOutlookVO.getLocation()));
            }

            return scheduleOutlookVOs.toArray(new ScheduleOutlookVO[scheduleOutlookVOs.size()]);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any failure, including a DAO or file agent error, becomes a RemoteException holding
            // only e.toString(); the full stack trace goes only to the log.
            throw new RemoteException(e.toString());
        }
    }
    
    public static ScheduleOutlookVO getScheduleOutlookByItemId(String itemId) throws RemoteException {
        try {
            ScheduleOutlookQueryDAO outlookQueryDAO = (ScheduleOutlookQueryDAO) DAOFactory.getDAO(ScheduleOutlookQueryDAO.class);

            FormData formData = new FormData();
            formData.setObject("itemId", itemId);
            // Returns whatever VO the item-id lookup yields, cast to ScheduleOutlookVO.
            return (ScheduleOutlookVO) outlookQueryDAO.selectByItemId(formData).getVO();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RemoteException(e.toString());
        }
    }
    
    /**
     * 아웃룩 메일을 일정으로 불러 오기
     * @param outlookSchedule
     * @param fdList
     * @param userId
     * @throws RemoteException
     */
    public static void importOutlookSchedule(ScheduleOutlookVO outlookSchedule, FileDataHandler[] fdList, String userId) throws RemoteException {
        // Starts as null so the catch block can tell whether a transaction was obtained before
        // rolling back.
        XClickTransaction xt = null;
        
        try {
            xt = TransactionFactory.getTransaction();
            xt.begin();
            // The transaction is put on XClickContext for the duration of the import, and the
            // finally block removes it whether the import succeeds or fails.
            XClickContext.setTransaction(xt);
            
            // Parameter 조회
            UserConfigVO userConfigVO = ACLBrokerFactory.getBroker().getUserConfig(userId);
            String locale = userConfigVO.getLocale();
            String timeZone = userConfigVO.getTimeZone();
            
            // DAO
            ScheduleDAO scheduleDAO = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
            ScheduleDayDAO scheduleDayDAO = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
            ScheduleUserStatusDAO scheduleUserStatusDAO = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);
            
            // 로컬 일정이 있는지 여부
            boolean isOrgExist = !StringUtils.isEmpty(outlookSchedule.getScheduleId());
            
            // 기존 일정 데이터 분리(나중에 삭제 처리위해)
            FormData formData = new FormData();
            if (isOrgExist) {
                formData.setObject("scheduleId", outlookSchedule.getScheduleId());
                formData.setObject("scheduleDate", outlookSchedule.getScheduleDate());
            }
            
            // VO 생성
            ScheduleVO scheduleVO = null;
            
            // 기존 VO에서 데이터 가져옴
            if (isOrgExist) {
                // An existing schedule keeps its stored fields, such as share and alarm settings,
                // except those overwritten below.
                scheduleVO = (ScheduleVO) scheduleDAO.select(formData).getVO();
            // 신규 아이템 세팅
            } else {
                scheduleVO = new ScheduleVO();
                scheduleVO.setUserId(userId);
                scheduleVO.setSearchYn("N");
                scheduleVO.setAlarmYn("N");
                scheduleVO.setShareYn("N");
                scheduleVO.setShareAlarmYn("N");
                scheduleVO.setRepeatYn("N");
                scheduleVO.setRepFrequencyType("NO");
                scheduleVO.setMailSendType("NOSEND");
            }
            
            // Every import gets a fresh "SE" id, even for an existing schedule. The import
            // therefore inserts a new schedule and later removes the old day, rather than updating
            // the old rows in place.
            scheduleVO.setScheduleId(UUID.generateId("SE"));
            scheduleVO.setOwnerType("USER");    // 타입도 사용자로 무조건 변경
            scheduleVO.setOwnerId(userId);
            scheduleVO.setCalendarId("*");
            scheduleVO.setScheduleType("SCHEDULE");
            // StringUtils.getString chooses between the Outlook title and message SCHEDULE-000250
            // in the user's locale.
            scheduleVO.setTitle(StringUtils.getString(outlookSchedule.getTitle(), MessageServiceManager.getInstance().getValue("SCHEDULE-000250", locale)));
            scheduleVO.setLocation(outlookSchedule.getLocation());

            scheduleVO.setTimeZone(timeZone);
            scheduleVO.setStartDate(DateUtils.getSystemTimeZoneTimestamp(timeZone, outlookSchedule.getStartDate()));
            Timestamp tsEndDate = outlookSchedule.getEndDate();
            // An end time of exactly midnight is moved back one day and then forward 23:59:59. For
            // example, an event that ends at 00:00:00 after its only day ends at 23:59:59 of that
            // day instead, so it does not reach into the next date.
            if ("000000".equals(DateUtils.getTimeStampStr(tsEndDate, "HHmmss"))) {
                tsEndDate = DateUtils.getAddDateTimetamp(tsEndDate, -1);
                tsEndDate = DateUtils.getAddHHmmTimetamp(tsEndDate, 23, 59, 59);
            }
            // Start and end are converted from the user's time zone to the system time zone before
            // they are stored.
            scheduleVO.setEndDate(DateUtils.getSystemTimeZoneTimestamp(timeZone, tsEndDate));
            
            // Imported items are always stored as solar dates with no leap month.
            scheduleVO.setSolType("S"); // 음력 구분 '양력' 고정
            scheduleVO.setLeapYn("N");

            scheduleVO.setAlldayYn(outlookSchedule.getAllYn());
            scheduleVO.setContent(outlookSchedule.getContent());
            
            // 첨부파일 처리
            if (fdList != null && fdList.length > 0) {
                scheduleVO.setFileAttachYn("Y");
                
                for (int i = 0; i < fdList.length; i++) {
                    FileDataHandler fd = fdList[i];
    
                    // Each handler points at a file that has already been received on disk; its
                    // size is read from that file.
                    File receivedFile = new File(fd.getFilePath());
    
                    // 파일 정보 입력
                    FileMetaVO fileMetaVO = new FileMetaVO();
                    fileMetaVO.setVolumeGrpId("SCHEDULE");
                    fileMetaVO.setVolumeType("FILE");
                    fileMetaVO.setFileName(fd.getFileName());
                    fileMetaVO.setVolumePath(ConstantsManager.getTempDir());
                    // Backslashes are normalised to "/" and the temp-dir prefix is cut off, so
                    // "/tmp/up/a.txt" with temp dir "/tmp/up" is stored as "/a.txt", relative to
                    // volumePath.
                    fileMetaVO.setFilePath(StringUtils.replace(StringUtils.replace(receivedFile.getAbsolutePath(), "\\", "/"), ConstantsManager.getTempDir(), ""));
                    fileMetaVO.setFileSize(receivedFile.length());
                    fileMetaVO.setDownYn("Y");
    
                    // A new XFileAgent is created for each file and keyed to the new scheduleId,
                    // so attachments follow the new schedule rather than the old one.
                    XFileAgent fileAgent = new XFileAgent(scheduleVO.getScheduleId(), userId, "SCHEDULE");
                    fileAgent.addFile(fileMetaVO.getAbsolutePath(), fileMetaVO.getDownYn(), fileMetaVO.getFileName(), "ATTACH");
                }
            } else {
                scheduleVO.setFileAttachYn("N");
            }

            // 일자별 일정 데이터 설정
            ScheduleDayVO scheduleDayVO = new ScheduleDayVO();
            scheduleDayVO.setScheduleId(scheduleVO.getScheduleId());
            // Only one day row is written, dated by the start date's yyyyMMdd in system time, even
            // when the end date falls on a later day.
            scheduleDayVO.setScheduleDate(DateUtils.getTimeStampStr(scheduleVO.getStartDate(), "yyyyMMdd"));
            scheduleDayVO.setStartDate(scheduleVO.getStartDate());
            scheduleDayVO.setEndDate(scheduleVO.getEndDate());
            scheduleDayVO.setAllYn(scheduleVO.getAlldayYn());

            // 공유 사용자의 상태 벡터 생성
            List<ScheduleUserStatusVO> scheduleUserStatusVOs = null;
            
            // 기존 데이터 조회
            if (isOrgExist) {
                // Existing share statuses are copied from the old schedule's day and re-keyed
                // below. A new item instead gets a single status for the importing user, unmarked
                // as important or finished.
                scheduleUserStatusVOs = scheduleUserStatusDAO.query(formData).getVOList();
            // 신규 아이템 생성
            } else {
                scheduleUserStatusVOs = new ArrayList<ScheduleUserStatusVO>();
                
                ScheduleUserStatusVO scheduleUserStatusVO = new ScheduleUserStatusVO();
                scheduleUserStatusVO.setUserId(userId);
                scheduleUserStatusVO.setImptYn("N");
                scheduleUserStatusVO.setEndYn("N");
                
                scheduleUserStatusVOs.add(scheduleUserStatusVO);
            }
            
            // Every status row is moved to the new schedule id and day, so insertBatch writes them
            // under the new schedule.
            for (ScheduleUserStatusVO scheduleUserStatusVO : scheduleUserStatusVOs) {
                scheduleUserStatusVO.setScheduleId(scheduleDayVO.getScheduleId());
                scheduleUserStatusVO.setScheduleDate(scheduleDayVO.getScheduleDate());
            }
            
            // 매핑 정보 갱신
            {
                OutlookItemVO outlookItemVO = new OutlookItemVO();
                outlookItemVO.setItemId(outlookSchedule.getItemId());
                outlookItemVO.setUserId(userId);
                outlookItemVO.setRefId(scheduleDayVO.getScheduleId());
                outlookItemVO.setItemType(OutlookItemVO.ITEM_TYPE_SCHEDULE);
                outlookItemVO.setScheduleDate(scheduleDayVO.getScheduleDate());
                
                // 기존 매핑 삭제
                OutlookService.deleteByItemId(outlookItemVO);
                // 신규 추가
                OutlookService.insert(outlookItemVO);
            }
            
            // 일정 입력 삭제 처리
            scheduleDAO.insert(scheduleVO);
            scheduleDayDAO.insert(scheduleDayVO);
            scheduleUserStatusDAO.insertBatch(scheduleUserStatusVOs);
            
            if (isOrgExist) {
                // 기존일정 삭제
                ScheduleDayVO tempScheduleDayVO = new ScheduleDayVO();
                tempScheduleDayVO.setScheduleId(outlookSchedule.getScheduleId());
                tempScheduleDayVO.setScheduleDate(outlookSchedule.getScheduleDate());
                // "ONLYTHIS" removes only the old schedule's day for the imported date; its other
                // day rows remain.
                scheduleDayDAO.deleteMulti(tempScheduleDayVO, "ONLYTHIS");
                
                // 기존 공유자 삭제
                ScheduleUserStatusVO tempScheduleUserStatusVO = new ScheduleUserStatusVO();
                tempScheduleUserStatusVO.setScheduleId(outlookSchedule.getScheduleId());
                tempScheduleUserStatusVO.setScheduleDate(outlookSchedule.getScheduleDate());
                scheduleUserStatusDAO.deleteMulti(tempScheduleUserStatusVO, "ONLYTHIS");
                
                // 남은 일자가 없으면 첨부파일 및 일정 삭제
                if (scheduleDayDAO.query(formData).getVOList().size() == 0) {
                    List<FileMetaVO> fileMetaVOs = XFileAgent.getFileList(outlookSchedule.getScheduleId(), "Y", "ATTACH");
                    for (FileMetaVO fileMetaVO : fileMetaVOs) {
                        XFileAgent.removeFile(fileMetaVO.getFileId());
                    }
                    
                    // 스케줄 삭제
                    scheduleDAO.delete(formData);
                }
            }
            
            // 트랜잭션 커밋
            xt.commit();
            
        } catch (Exception e) {
            if (xt != null) {
                // Rolls back only if a transaction was obtained; the error is then logged and
                // passed on as a RemoteException with only its text.
                xt.rollback();
            }
            
            log.error(e.getMessage(), e);
            throw new RemoteException(e.toString());
        } finally {
            // Runs after commit or rollback, so the transaction is cleared from XClickContext on
            // every path.
            XClickContext.remove(xt);
        }
    }
    
    public static ScheduleApprepVO selectAppRepUser(String userId, String deptId, Timestamp date) throws BusinessException {
        // Passes straight through to ScheduleMgr with the same arguments.
        return ScheduleMgr.getInstance().selectAppRepUser(userId, deptId, date);
    }
}
