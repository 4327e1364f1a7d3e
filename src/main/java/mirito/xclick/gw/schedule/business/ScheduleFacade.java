/*
 * Handles the schedule module's page and AJAX commands. Each public method reads request values
 * from FormData, calls ScheduleMgr, ScheduleConfigMgr, brokers or DAOs, and puts results into
 * SvrData, either as view attributes or as a JSON string under "ajax_result_data". Write commands
 * run only when formData.isValidTransaction() holds. After saving, they register a transaction
 * listener that starts a mail worker only after commit, and they queue SCHEDULE sync work using
 * one shared owner, type and share rule. Dates are shifted between the user's time zone and the
 * server default zone.
 */
package mirito.xclick.gw.schedule.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.cowork.business.CWGwScheduleMgr;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.cop.business.CopMgr;
import mirito.xclick.gw.cop.dao.CopMenuOptionDAO;
import mirito.xclick.gw.cop.vo.CopMenuOptionVO;
import mirito.xclick.gw.schedule.broker.ScheduleBrokerFactory;
import mirito.xclick.gw.schedule.dao.ScheduleCalendarDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDayDAO;
import mirito.xclick.gw.schedule.dao.ScheduleQueryDAO;
import mirito.xclick.gw.schedule.dao.ScheduleUserStatusDAO;
import mirito.xclick.gw.schedule.google.GoogleSyncMgr;
import mirito.xclick.gw.schedule.service.ScheduleFileManager;
import mirito.xclick.gw.schedule.service.ScheduleService;
import mirito.xclick.gw.schedule.service.ScheduleTodoService;
import mirito.xclick.gw.schedule.thread.ScheduleSendMailWorker;
import mirito.xclick.gw.schedule.vo.ScheduleApprepVO;
import mirito.xclick.gw.schedule.vo.ScheduleCalendarVO;
import mirito.xclick.gw.schedule.vo.ScheduleComConfigVO;
import mirito.xclick.gw.schedule.vo.ScheduleDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserConfigVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.schedule.SyncSCHEDULEProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.LunarTranser;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

/**
 * Apart from the static logger, the class keeps no fields, so each command works only on its three
 * arguments and on the singletons and DAOs it fetches. makeTODOLinkUrl is the one helper shared by
 * several commands.
 */
public class ScheduleFacade extends BaseFacade{
	private static final Logger log = Logger.getLogger(ScheduleFacade.class.getName());
	
	/**
	 * Builds the main calendar page: the time zone (form value, else the user's), today's date in
	 * that zone as yyyyMMdd, the view style, the week header labels and the isWriter flag.
	 */
	public void loadScheduleMain(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try {
			String strTimeZone = formData.getString("timeZone", user.getTimeZone());
			String strScheduleStyle = formData.getString("scheduleStyle");
			List<String> arWeekLabel = new ArrayList<String>();
			// The current instant is passed to timeConvert with the server default zone as source
			// and the requested zone as target, so the yyyyMMdd string below is the date in that
			// zone. Near midnight it can be one day off from the server's date.
			Date timeZoneCurDate = FrameworkUtils.timeConvert(TimeZone.getDefault(), TimeZone.getTimeZone(strTimeZone), new Date());
			String strCurrentDate = DateUtils.getDateStr(timeZoneCurDate, "yyyyMMdd");			
			
			ScheduleUserConfigVO userConfigVO = ScheduleConfigMgr.getInstance().getScheduleUserConfig(user.getUserId(), user.getCompanyId());
			
			// The style falls back in two steps: the form value, then the user's configured
			// initial style, then "MONTH" when both are empty.
			if(StringUtils.isEmpty(strScheduleStyle)) {
				strScheduleStyle = StringUtils.isEmpty(userConfigVO.getInitScheduleStyle()) ? "MONTH" : userConfigVO.getInitScheduleStyle();
			}
			
			// Week labels are built only for the MONTH style; every other style gets an empty
			// list. The same seven message keys are used in both branches. For a "MON" start
			// weekday, COMMON-000161 moves from first to last, rotating the header by one column.
			if("MONTH".equals(strScheduleStyle)) {
				if("MON".equals(userConfigVO.getStartWeekday())) {
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000162", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000163", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000164", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000165", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000166", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000167", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000161", user.getLocale()));
				}else {
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000161", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000162", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000163", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000164", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000165", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000166", user.getLocale()));
					arWeekLabel.add(MessageServiceManager.getInstance().getValue("COMMON-000167", user.getLocale()));
				}
			}
			
			// isWriter starts true and is lowered only inside a cop (non-empty copId) whose menu
			// option is EXCEPT_PERSONAL. In that case it becomes whether the user is a manager of
			// that cop.
			boolean isWriter = true;
			
			String copId = formData.getString("copId");
			if(!StringUtils.isEmpty(copId)) {
				CopMenuOptionDAO copMenuOptionDAO = (CopMenuOptionDAO)(Object)DAOFactory.getDAO(CopMenuOptionDAO.class);
				// The option row is looked up with the request's own FormData. A missing row (null
				// VO) keeps isWriter true because of the null check below.
				CopMenuOptionVO copMenuOptionVO = (CopMenuOptionVO) copMenuOptionDAO.select(formData).getVO();
				if(copMenuOptionVO!=null && "EXCEPT_PERSONAL".equals(copMenuOptionVO.getScheduleOption())) {
					isWriter = CopMgr.getInstance().isManager(copId,user.getUserId());
				}
			}
			
			svrData.setObject("timeZone", strTimeZone);
			svrData.setObject("currentDate", strCurrentDate);
			svrData.setObject("userConfigVO", userConfigVO);
			svrData.setObject("scheduleStyle", strScheduleStyle);
			svrData.setObject("weekLabel", arWeekLabel);
			svrData.setObject("isWriter", isWriter);
			
		} catch(XClickException e) {
			// The underlying cause is logged, and the exception is rethrown wrapped in
			// BusinessException with its message kept.
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Prepares the write/edit form. writeGbn defaults to "NEW" and isDetail to "N". Any other
	 * writeGbn value, or "EDIT" without an id, leaves an empty ScheduleVO for the view.
	 */
	public void writeSchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			ACLBroker aclBroker = ACLBrokerFactory.getBroker();
			ScheduleConfigMgr schConMgr = ScheduleConfigMgr.getInstance();
			String scheduleId = formData.getString("scheduleId");
			String isDetail = StringUtils.getString(formData.getString("isDetail"), "N");
			String writeGbn = StringUtils.getString(formData.getString("writeGbn"), "NEW");
			String copId = formData.getString("copId");
			boolean isCop = (StringUtils.isEmpty(copId))?false:true;
			
			ScheduleVO scheduleVO = new ScheduleVO();
			
			// EDIT with an id loads the stored schedule converted to the form's time zone. NEW
			// fills the empty VO from the request values through makeSimpleScheduleMasterVO.
			if("EDIT".equals(writeGbn) && !StringUtils.isEmpty(scheduleId)) {
				scheduleVO = ScheduleMgr.getInstance().getScheduleInfo(scheduleId, isDetail, formData.getString("timeZone"), "EDIT");
			}
			if("NEW".equals(writeGbn)) {
				ScheduleMgr.getInstance().makeSimpleScheduleMasterVO(formData, scheduleVO, isDetail);
			}

			List<CodeVO> ownerTypeList = sysBroker.getCdList("SCH_OWNERTYPE", user.getLocale());
			// In a cop context the additional-job list and admin company list are not loaded at
			// all, so the view receives null rather than an empty list.
			List<UserAddJobVO> userAddJobList = (isCop)? null : aclBroker.getUserAddJobList(user.getUserId(), user.getLocale());
			List<CompanyVO> companyList = (isCop)? null : ScheduleMgr.getInstance().getSchAdminComList(user);
			
			// Outside a cop this flag stays false. Inside one it is true only for a manager of
			// that cop.
			boolean isCopSchWriter = false;
			if(isCop) {
				isCopSchWriter = CopMgr.getInstance().isManager(copId,user.getUserId());
			}

			List<CodeVO> schTypeList = sysBroker.getCdList("SCH_TYPE", user.getLocale());
			List<CodeVO> schKindList = sysBroker.getCdList("SCH_KIND", user.getLocale());
			List<CodeVO> repFreqList = sysBroker.getCdList("SCH_REPFREQ_TYPE", user.getLocale());
			List<CodeVO> repMITermList = sysBroker.getCdList("SCH_MI_TERM", user.getLocale());
			List<CodeVO> repHHTermList = sysBroker.getCdList("SCH_HH_TERM", user.getLocale());
			List<CodeVO> repDDTermList = sysBroker.getCdList("SCH_DD_TERM", user.getLocale());
			List<CodeVO> timezoneList = sysBroker.getCdList("TIMEZONE", user.getLocale());
			ScheduleUserConfigVO schUserConfig = schConMgr.getScheduleUserConfig(user.getUserId(), user.getCompanyId());
			ScheduleComConfigVO schComConfig = schConMgr.getScheduleComConfig(user.getCompanyId());
			
			List<ScheduleCalendarVO> calVOList = null;
			// Personal calendars are offered unless the request comes from a cop that excludes
			// personal schedules. In that case calVOList stays null.
			if(!isCop || !CopMgr.getInstance().isExceptPersonalSchedule(copId)) {
				calVOList = schConMgr.getScheduleCalendarList(user.getUserId(), "Y", "");
			}

			List<CodeVO> mailSendTypeList = sysBroker.getCdList("SCH_MAIL_SENDTYPE", user.getLocale());
			
			List<CodeVO> solTypeList = sysBroker.getCdList("SOL_TYPE", user.getLocale());
			List<CodeVO> repEndTypeList = sysBroker.getCdList("SCH_REPEND_TYPE", user.getLocale());
			
			List<CodeVO> editOptList = sysBroker.getCdList("SCH_SAVE_TYPE", user.getLocale());
			List<CodeVO> alarmUnitList = sysBroker.getCdList("SCH_ALARM_UNIT", user.getLocale());
			List<CodeVO> alarmTypeList = sysBroker.getCdList("ALRAM_TYPE", user.getLocale());
			
			// All code lists and configs go under the attribute names the form page reads.
			// setObject returns the SvrData, which allows the chaining.
			svrData.setObject("scheduleVO",scheduleVO)
				   .setObject("ownerTypeList",ownerTypeList)
				   .setObject("userAddJobList",userAddJobList)
				   .setObject("companyList",companyList)
				   .setObject("isCopSchWriter",isCopSchWriter)
				   .setObject("schTypeList",schTypeList)
				   .setObject("schKindList",schKindList)
				   .setObject("repFreqList",repFreqList)
				   .setObject("repMITermList",repMITermList)
				   .setObject("repHHTermList",repHHTermList)
				   .setObject("repDDTermList",repDDTermList)
				   .setObject("repEndTypeList",repEndTypeList)
				   .setObject("timezoneList",timezoneList)
				   .setObject("schUserConfig",schUserConfig)
				   .setObject("schComConfig",schComConfig)
				   .setObject("calVOList",calVOList)
				   .setObject("mailSendTypeList",mailSendTypeList)
				   .setObject("alarmUnitList",alarmUnitList)
				   .setObject("alarmTypeList",alarmTypeList)
				   .setObject("solTypeList",solTypeList)
				   .setObject("editOptList",editOptList);
			
		}  catch(XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Inserts a new schedule, then in order: share rights, attachments, a mail after commit, sync
	 * queueing and the CWGwScheduleMgr hand-off. All of these steps use the scheduleId set on the
	 * VO by the insert path.
	 */
	public void addSchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException{
		try {
			if(formData.isValidTransaction()) {
				
				ScheduleVO scheduleVO = null;
				ScheduleMgr schMgr = ScheduleMgr.getInstance();
				ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
				ScheduleFileManager fileManager = new ScheduleFileManager();
				ScheduleCalendarDAO calDAO = (ScheduleCalendarDAO)DAOFactory.getDAO(ScheduleCalendarDAO.class);
				
				// The cast through Object compiles for any types. At run time it succeeds only if
				// this FormData instance is a ScheduleVO, so scheduleVO and formData are the same
				// object and setters on one are seen through the other.
				scheduleVO = (ScheduleVO)(Object)formData;

				// The calendar check is skipped for an empty id or "*". Any other id must exist
				// (isExistCalendar reads it from formData). Otherwise the user gets a
				// ScriptException whose script is an alert with the localized SCHEDULE-000157
				// text.
				if(!StringUtils.isEmpty(scheduleVO.getCalendarId()) && !"*".equals(scheduleVO.getCalendarId()) 
						&& !calDAO.isExistCalendar(formData)) 
				{
					String msg = MessageServiceManager.getInstance().getValue("SCHEDULE-000157", user.getLocale());
					throw new ScriptException("alert('"+msg+"');");
				}
								
				// The owner is set from the session before makeScheduleVO fills the rest, so a
				// userId sent in the request is replaced.
				scheduleVO.setUserId(user.getUserId());
				
				schMgr.makeScheduleVO(formData, scheduleVO ,user.getCompanyId(), user.getDeptId());
				schMgr.addScheduleInfo(scheduleVO);
				
				// Share rights are written only when shareYn is "Y". The target list comes as one
				// string in dtAuthListDataArr and is stored under the AUTH_SCHEDULE_SHARE category
				// for the new id.
				if("Y".equals(scheduleVO.getShareYn())) {
					aclAuthBroker.saveDtAuthInfo("AUTH_SCHEDULE_SHARE", scheduleVO.getScheduleId(), formData.getString("dtAuthListDataArr"), user);
				}
				
				// Each described file from the request is written against the saved schedule, one
				// procWriteFile call per FileMetaVO.
				if("Y".equals(scheduleVO.getFileAttachYn())) {
					List<FileMetaVO> listMetaFileVO = fileManager.makeWriteFileList(formData);
					for(FileMetaVO fileVO : listMetaFileVO) {
						fileManager.procWriteFile(scheduleVO, fileVO);
					}
				}

				// The schedule is read back in full (detail "Y", user's zone) after the insert, so
				// the mail reflects stored values. The worker is started in afterCommit, so a
				// rolled-back insert sends nothing. The locals are final because the anonymous
				// listener captures them.
				if("SEND".equals(scheduleVO.getMailSendType())) {
					ScheduleVO mailScheduleVO = schMgr.getScheduleInfo(scheduleVO.getScheduleId(), "Y", user.getTimeZone(), "EDIT");
					
					final String userLocale = user.getLocale();
					final String userSessionId = user.getSessionId();
					XClickTransaction xt = XClickContext.getTransaction();
					xt.addListener(new TransactionListener(){     
						@Override
						public void afterCommit() throws SystemException {
							ScheduleSendMailWorker smtpThread = new ScheduleSendMailWorker(userLocale, userSessionId, "ADD", mailScheduleVO);
							// A non-daemon thread keeps the JVM from exiting while the mail is
							// still being sent.
							smtpThread.setDaemon(false);
							smtpThread.setPriority(Thread.NORM_PRIORITY);
							smtpThread.start();
						}
						@Override
						public void afterRollback() throws SystemException {}
						@Override
						public void beforeCommit() throws SystemException {}
						@Override
						public void beforeRollback() throws SystemException {}
					});				
				}

				// Sync rule: a non-USER owner is always queued. A USER ABSENCE entry is queued
				// when its first approval/representative entry has repappYn "Y" or it is shared.
				// Any other USER entry is queued only when shared. Example: USER, ABSENCE,
				// repappYn "N", shareYn "N" is not queued. An ABSENCE entry needs at least one
				// element in getSchApprepVO().
				if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SCHEDULE")) {
					if ("USER".equals(scheduleVO.getOwnerType())) {
						if ("ABSENCE".equals(scheduleVO.getScheduleType())) {
							if ("Y".equals(scheduleVO.getSchApprepVO().get(0).getRepappYn()) 
									|| "Y".equals(scheduleVO.getShareYn())) {
								SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "ADD", null, user);
							}
						} else {
							if ("Y".equals(scheduleVO.getShareYn())) {
								SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "ADD", null, user);
							}
						}
					} else if (!"USER".equals(scheduleVO.getOwnerType())) {
						SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "ADD", null, user);
					}
				}
				
				// Only SCHEDULE-type entries are also passed to CWGwScheduleMgr. ANNIVERSARY,
				// ABSENCE and other types skip it.
				if("SCHEDULE".equals(scheduleVO.getScheduleType())) {
					CWGwScheduleMgr.getInstance().procAddSchedule(scheduleVO, user.getLocale());
				}
			} 
		}  catch(XClickException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (MessageException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (VolumeException e) {
			log.error(e.getCause().getLocalizedMessage(), e.getCause());
			throw new BusinessException(e.getLocalizedMessage(), e);
		} 
	}

	public void editSchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException{
		try {
			if(formData.isValidTransaction()) {
				ScheduleMgr schMgr = ScheduleMgr.getInstance();
				ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
				ScheduleFileManager fileManager = new ScheduleFileManager();
				ScheduleDayDAO schDayDAO = (ScheduleDayDAO)DAOFactory.getDAO(ScheduleDayDAO.class);
				
				String editOpt = formData.getString("editOpt");
				ScheduleVO scheduleVO = new ScheduleVO();
				
				// As in addSchedule, the cast makes scheduleVO the same object as formData. Only
				// the session user id is set on it here.
				scheduleVO = (ScheduleVO)(Object)formData; 
				scheduleVO.setUserId(user.getUserId());

				// Anything other than repeatYn "Y", including null, counts as a single schedule. A
				// single schedule has nothing to split, so the option is forced to ALL.
				boolean isSingle = ("Y".equals(scheduleVO.getRepeatYn()))? false : true;
				if(isSingle) editOpt = "ALL";
				
				ScheduleDayVO oldScheduleDayVO = new ScheduleDayVO();
				// The day row is read with the request values. Its scheduleId is the original id,
				// which is used later even after a split gives scheduleVO a new id.
				oldScheduleDayVO = (ScheduleDayVO)schDayDAO.select(formData).getVO();
				
				ScheduleVO oldScheduleVO = null;
				// The old schedule is loaded only when SCHEDULE sync is on, because only the sync
				// step below compares old and new.
				if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SCHEDULE")) {
					oldScheduleVO = new ScheduleVO();
					
					String timeZone = formData.getString("timeZone");
					oldScheduleVO = ScheduleMgr.getInstance().getScheduleInfo(oldScheduleDayVO.getScheduleId().toString(), "Y", timeZone, "VIEW");
				}
				
				// ALL keeps the existing id and rewrites the whole schedule.
				if("ALL".equals(editOpt)) {
					
					schMgr.makeScheduleVO(formData, scheduleVO, user.getCompanyId(), user.getDeptId());
					ScheduleMgr.getInstance().editScheduleInfo(scheduleVO, editOpt);
					
				} else if("ONLYTHIS".equals(editOpt) || "AFTERALL".equals(editOpt)) {
					
					// ONLYTHIS writes repFrequencyType "NO" into formData, so the split-off piece
					// does not repeat. makeScheduleVO runs after these formData changes, so they
					// reach the VO.
					if( "ONLYTHIS".equals(editOpt) ) formData.setObject("repFrequencyType", "NO");
					
					// For AFTERALL on an ANNIVERSARY, repEndCnt becomes the count returned by
					// selectAfterDayCount. This lets the new series carry the remaining
					// occurrences.
					if( "AFTERALL".equals(editOpt) && "ANNIVERSARY".equals(scheduleVO.getScheduleType()) ) { 
						int afterDayCnt =  schDayDAO.selectAfterDayCount(formData);
						formData.setObject("repEndCnt", afterDayCnt);
					}
					
					// A split always gets a fresh id with the "SE" prefix. procSplitScheduleInfo
					// receives both the new VO and the old day row to divide the series.
					String newScheduleId = UUID.generateId("SE");
					scheduleVO.setScheduleId(newScheduleId);
					
					schMgr.makeScheduleVO(formData, scheduleVO, user.getCompanyId(), user.getDeptId());
					ScheduleMgr.getInstance().procSplitScheduleInfo(editOpt, scheduleVO, oldScheduleDayVO);
				}
				
				// For ALL the existing share rows are removed first, so targets dropped in the
				// form do not survive the re-save. A split-off id has no rows yet.
				if("ALL".equals(editOpt)){
					aclAuthBroker.delMultiDtAuthInfo("AUTH_SCHEDULE_SHARE", scheduleVO.getScheduleId());
				}
				
				if("Y".equals(scheduleVO.getShareYn())) {
					String dtAuthListDataArr = formData.getString("dtAuthListDataArr");
					// Occurrences of the original id inside the auth data string are replaced with
					// the current id, so entries built for the old schedule point at the split-off
					// one. For ALL both ids are equal and the string is unchanged.
					dtAuthListDataArr = StringUtils.replace(dtAuthListDataArr, oldScheduleDayVO.getScheduleId(), scheduleVO.getScheduleId());
					aclAuthBroker.saveDtAuthInfo("AUTH_SCHEDULE_SHARE", scheduleVO.getScheduleId(), dtAuthListDataArr, user);
				}

				// Attachment changes are applied with the same editOpt, so ProcAttachFile can
				// treat in-place and split edits differently.
				fileManager.procAttachFile(scheduleVO, formData, editOpt);
				
				String linkUrl = makeTODOLinkUrl(scheduleVO);
				ScheduleTodoService.updateTODOLinkUrl(linkUrl, scheduleVO.getScheduleId());
				
				// Same after-commit mail pattern as addSchedule, with the action "EDIT".
				if("SEND".equals(scheduleVO.getMailSendType())) {
					ScheduleVO mailScheduleVO = schMgr.getScheduleInfo(scheduleVO.getScheduleId(), "Y", user.getTimeZone(), "EDIT");
					
					final String userLocale = user.getLocale();
					final String userSessionId = user.getSessionId();
					XClickTransaction xt = XClickContext.getTransaction();
					xt.addListener(new TransactionListener(){     
						@Override
						public void afterCommit() throws SystemException {
							ScheduleSendMailWorker smtpThread = new ScheduleSendMailWorker(userLocale, userSessionId, "EDIT", mailScheduleVO);
							smtpThread.setDaemon(false);
							smtpThread.setPriority(Thread.NORM_PRIORITY);
							smtpThread.start();
						}
						@Override
						public void afterRollback() throws SystemException {}
						@Override
						public void beforeCommit() throws SystemException {}
						@Override
						public void beforeRollback() throws SystemException {}
					});				
				}

				if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SCHEDULE")) {

					// These parameters travel with every queued EDIT or DEL entry: whether it was
					// a whole-series edit, the original id, and the file ids deleted in the form.
					SyncHashMap syncAddParam = new SyncHashMap();
					syncAddParam.put("editOptIsAll", ("ALL".equals(editOpt))? true : false);
					syncAddParam.put("editOptIsNotAll", ("ONLYTHIS".equals(editOpt) || "AFTERALL".equals(editOpt))? true : false);
					syncAddParam.put("oldScheduleId", oldScheduleDayVO.getScheduleId());
					syncAddParam.put("delFileIdLists", formData.getString("delFileIdLists"));
					
					// the old schedule gets a DEL sync only when it was a sync target and the edited one no longer is
					boolean oldSyncTarget = false;
					
					if ("USER".equals(oldScheduleVO.getOwnerType())) {
						if ("ABSENCE".equals(oldScheduleVO.getScheduleType())) {
							if ("Y".equals(oldScheduleVO.getSchApprepVO().get(0).getRepappYn()) 
									|| "Y".equals(oldScheduleVO.getShareYn())) {
								oldSyncTarget = true;
							}
						} else {
							if ("Y".equals(oldScheduleVO.getShareYn())) {
								oldSyncTarget = true;
							}
						}
					} else if (!"USER".equals(oldScheduleVO.getOwnerType())) {
						oldSyncTarget = true;
					}
					
					// The edited schedule is tested with the same rule used for the old one. When
					// it qualifies, EDIT is queued and oldSyncTarget is cleared. Example: a shared
					// USER schedule edited to not shared sets the flag from the old VO, queues no
					// EDIT, and ends with a DEL for the old id.
					if ("USER".equals(scheduleVO.getOwnerType())) {
						if ("ABSENCE".equals(scheduleVO.getScheduleType())) {
							if ("Y".equals(scheduleVO.getSchApprepVO().get(0).getRepappYn()) 
									|| "Y".equals(scheduleVO.getShareYn())) {
								oldSyncTarget = false;
								SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "EDIT", syncAddParam, user);
							}
						} else {
							if ("Y".equals(scheduleVO.getShareYn())) {
								oldSyncTarget = false;
								SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "EDIT", syncAddParam, user);
							}
						}
					} else if (!"USER".equals(scheduleVO.getOwnerType())) {
						oldSyncTarget = false;
						SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "EDIT", syncAddParam, user);
					}
					
					// The DEL uses oldScheduleVO's id, which for a split differs from the new
					// schedule's id.
					if(oldSyncTarget){
						SyncSCHEDULEProcess.addSyncModule(oldScheduleVO.getScheduleId(), "DEL", syncAddParam, user);
					}
				}
				
				if("SCHEDULE".equals(scheduleVO.getScheduleType())) {
					CWGwScheduleMgr.getInstance().procAddSchedule(scheduleVO, user.getLocale());
				}
			}

		} catch (MessageException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (VolumeException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
		
	/**
	 * Loads one schedule for display in the requested time zone. A missing schedule sends the
	 * request to the error page by setting nextpage on formData and leaves svrData unset.
	 */
	public void viewSchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException{
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		String scheduleId = formData.getString("scheduleId");
		String timeZone = formData.getString("timeZone");
	
		ScheduleVO scheduleVO = new ScheduleVO();
		scheduleVO = ScheduleMgr.getInstance().getScheduleInfo(scheduleId, "Y", timeZone, "VIEW");
		
		if(scheduleVO == null){
			formData.setObject("nextpage", "/schedule/scheduleViewError.jsp");
			return;
		} else {
			// An all-day entry is shown as not all-day when a zone is given and differs from the
			// zone it was stored in. Whole days in one zone do not line up with whole days in
			// another.
			if("Y".equals(scheduleVO.getAlldayYn()) 
				  && !StringUtils.isEmpty(timeZone) && !scheduleVO.getTimeZone().equals(timeZone)) {
				scheduleVO.setAlldayYn("N");
			}
		    // Editing is allowed for the creator, the owner, or a schedule admin of the company or
		    // of the cop named by copId.
		    boolean canEdit = user.getUserId().equals(scheduleVO.getUserId())
		    					|| user.getUserId().equals(scheduleVO.getOwnerId())
		    					|| ScheduleMgr.getInstance().isAdmin(user, user.getCompanyId(), formData.getString("copId"));
		    
			List<CodeVO> editOptList = sysBroker.getCdList("SCH_SAVE_TYPE", user.getLocale());
			
			ScheduleUserConfigVO schUserConfig = ScheduleConfigMgr.getInstance().getScheduleUserConfig(user.getUserId(), user.getCompanyId());
			
			svrData.setObject("scheduleVO",scheduleVO)
				   .setObject("canEdit",canEdit)
				   .setObject("editOptList",editOptList)
				   .setObject("schUserConfig",schUserConfig);
		}
	}
	
	/**
	 * Returns one value from LunarTranser.solarTranse per date from startDate to endDate,
	 * inclusive, as a JSON array named lunarValue. For locales without lunar support the array is
	 * empty.
	 */
	public void listLunarInfoAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try {
			String strStartDate = formData.getString("startDate");
			String strEndDate = formData.getString("endDate");
			String strCurrentDate = strStartDate;
			
			List<String> listLunarValue = new ArrayList<String>();
			
    		if(ScheduleService.isLunarUseLocale(user.getLocale())){
    			// Dates are compared as integers of yyyyMMdd, whose numeric order matches date
    			// order. A start after the end yields no values.
    			while(Integer.valueOf(strCurrentDate).intValue() <= Integer.valueOf(strEndDate).intValue()){
    				listLunarValue.add(LunarTranser.solarTranse(strCurrentDate));
    				Date objNextDate = DateUtils.getDate(strCurrentDate, "yyyyMMdd");
    				// Each pass parses the current string, moves it forward with getAddDate(…, 1,
    				// 0, 0, 0), and formats it back to yyyyMMdd. The loop ends only once the
    				// string passes endDate.
    				objNextDate = DateUtils.getAddDate(objNextDate, 1, 0, 0, 0);
    				strCurrentDate = DateUtils.getStrDate(objNextDate, "yyyyMMdd");
    			}
    		}
    		svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromArray("lunarValue", listLunarValue));
			
		}catch(JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(IntrospectionException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(InvocationTargetException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(IllegalAccessException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Returns the schedule list for the request as a JSON array, after applying the same all-day
	 * adjustment as viewSchedule to each entry.
	 */
	public void listScheduleAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try {
			List<ScheduleVO> scheduleVOs = ScheduleMgr.getInstance().getScheduleList(formData, user);
			
			String timeZone = formData.getString("timeZone", user.getTimeZone());
			int scheduleCnt = scheduleVOs.size();
			for(int i=0; i<scheduleCnt; i++){
				// Each all-day entry stored in a zone other than the request's (default: the
				// user's zone) is sent with alldayYn "N".
				if("Y".equals(scheduleVOs.get(i).getAlldayYn()) && !scheduleVOs.get(i).getTimeZone().equals(timeZone)) {
					scheduleVOs.get(i).setAlldayYn("N");
				}
			}

			svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromList(scheduleVOs));
		}catch(JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(IntrospectionException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(InvocationTargetException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(IllegalAccessException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Supplies the repeat-frequency codes, repeat-end codes and user config for the repeat
	 * settings page.
	 */
	public void viewRepeatInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		ScheduleConfigMgr schConMgr = ScheduleConfigMgr.getInstance();
		
		List<CodeVO> repFreqList = sysBroker.getCdList("SCH_REPFREQ_TYPE", user.getLocale());
		List<CodeVO> repEndTypeList = sysBroker.getCdList("SCH_REPEND_TYPE", user.getLocale());
		
		ScheduleUserConfigVO schUserConfig = schConMgr.getScheduleUserConfig(user.getUserId(), user.getCompanyId());

		svrData.setObject("repFreqList", repFreqList)
			.setObject("repEndTypeList", repEndTypeList)
			.setObject("schUserConfig", schUserConfig);
	}
	
	/**
	 * Converts one date and returns it as yyyy-MM-dd together with a label. solType "S" uses
	 * solarTranse and label SCHEDULE-000106. Any other value, including null, uses LunarTranse
	 * with the leap flag (default "N") and label SCHEDULE-000105.
	 */
	public void getLunarDateAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try {
			String strStartDate = formData.getString("startDate");
			String solType = formData.getString("solType");
			String leapYn = StringUtils.getString(formData.getString("leapYn"), "N");
			String strTransDate = "";
			String solTypeStr = "";
			
			if("S".equals(solType)) {
				// Dashes are stripped before conversion, for example "2024-03-05" becomes
				// "20240305". The converted yyyyMMdd result is reformatted with dashes.
				strTransDate = LunarTranser.solarTranse(strStartDate.replaceAll("-", ""));
				solTypeStr = MessageServiceManager.getInstance().getValue("SCHEDULE-000106", user.getLocale());
			}else {
				strTransDate = LunarTranser.LunarTranse(strStartDate.replaceAll("-", ""), "Y".equals(leapYn));
				solTypeStr = MessageServiceManager.getInstance().getValue("SCHEDULE-000105", user.getLocale());
			}
			
			Date transDate = DateUtils.getDate(strTransDate, "yyyyMMdd");
			strTransDate = DateUtils.getStrDate(transDate, "yyyy-MM-dd");
			JSONObject obj = new JSONObject();
			obj.put("transDate", strTransDate);
			obj.put("solTypeStr", solTypeStr);
			svrData.setObject("ajax_result_data", obj.toString());
			
		} catch (JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
		
	}
	
	/**
	 * Returns the user's schedule configuration as JSON, with BaseVO.class passed to the
	 * serializer alongside the VO.
	 */
	public void viewUserConfigAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		try {
			ScheduleUserConfigVO userConfigVO = ScheduleConfigMgr.getInstance().getScheduleUserConfig(user.getUserId(), user.getCompanyId());
			
			svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromObject(userConfigVO, BaseVO.class));
		}catch(JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(IntrospectionException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(InvocationTargetException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}catch(IllegalAccessException e){
		    throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Returns the count from selectCntByUseCalendar for the request as {"cnt": "<n>"}, with the
	 * number as a string.
	 */
	public void viewCntByUseCalendar(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		ScheduleDayDAO schDayDAO = (ScheduleDayDAO)DAOFactory.getDAO(ScheduleDayDAO.class);

		int cnt = schDayDAO.selectCntByUseCalendar(formData);
		String rtnStr = JSONObject.makeJSONString("cnt", String.valueOf(cnt));
		svrData.setObject("ajax_result_data", rtnStr);
	}
		
	/**
	 * Builds an Excel file from the same list listScheduleAjax returns. makeExcelFile yields the
	 * path at index 0 and the file name at index 1. Both go into formData, not svrData, under
	 * down_path and down_filename.
	 */
	public void excelDownload(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		List<ScheduleVO> scheduleVOs = ScheduleMgr.getInstance().getScheduleList(formData, user);

		String[] filePath = ScheduleMgr.getInstance().makeExcelFile(scheduleVOs, user);
		formData.setObject("down_path", filePath[0]);
		formData.setObject("down_filename", filePath[1]);

	}
	
	/**
	 * Gathers the search page's target list, type and kind codes, and the configured default
	 * period for that page ("*" and the user's company).
	 */
	public void listSearchCondition(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		List<CodeVO> scheduleTypeList = new ArrayList<CodeVO>();
		List<CodeVO> scheduleKindList = new ArrayList<CodeVO>();
		
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("SCHLISTDETAIL", user.getLocale());
		scheduleTypeList = sysBroker.getCdList("SCH_TYPE", user.getLocale());
		scheduleKindList = sysBroker.getCdList("SCH_KIND", user.getLocale());
		SrchPeriodVO srchPeriodVO = sysBroker.getSrchPeriod("/schedule/scheduleSrchList.jsp", "*", user.getCompanyId());

		svrData.setObject("srchTargetList", srchTargetList)
		       .setObject("scheduleTypeList",scheduleTypeList)
		       .setObject("scheduleKindList",scheduleKindList)
		       .setObject("srchStartDate",srchPeriodVO.getFromDate())
		       .setObject("srchEndDate",srchPeriodVO.getToDate())
		       .setObject("srchAllDate",srchPeriodVO.getWholeYn());
	}
	
	/**
	 * Runs the detailed search and returns the raw SQLData rows with the code lists and user
	 * config the result page needs.
	 */
	public void listSearchSchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		ScheduleUserConfigVO userConfigVO = ScheduleConfigMgr.getInstance().getScheduleUserConfig(user.getUserId(), user.getCompanyId());
		
		List<CodeVO> scheduleTypeList = sysBroker.getCdList("SCH_TYPE", user.getLocale());
		List<CodeVO> scheduleKindList = sysBroker.getCdList("SCH_KIND", user.getLocale());
		
		SQLData scheduleList = ScheduleMgr.getInstance().getScheduleSearchList(formData, user);

		svrData.setObject("scheduleList", scheduleList)
		       .setObject("scheduleTypeList", scheduleTypeList)
		       .setObject("scheduleKindList", scheduleKindList)
		       .setObject("userConfigVO", userConfigVO);
	}
	
	/**
	 * Deletes the schedules whose ids arrive separated by form-feed characters. editOpt defaults
	 * to "ALL". When SCHEDULE sync is on, DEL entries are queued first, while the rows can still
	 * be read.
	 */
	public void delSchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			List<String> scheduleIdList = formData.getList("scheduleIdList", "\f"); 
			String editOpt = StringUtils.getString(formData.getString("editOpt"), "ALL");
			String scheduleDate = formData.getString("scheduleDate");
			
			
			if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SCHEDULE")) {
				SyncHashMap syncAddParam = new SyncHashMap();
				ScheduleDayDAO schDayDAO = (ScheduleDayDAO)DAOFactory.getDAO(ScheduleDayDAO.class);
				
				syncAddParam.put("editOpt", editOpt);
				// The sync date is the start date of the day row selected by the request, not the
				// form's scheduleDate string used for the delete itself.
				syncAddParam.put("scheduleDate", schDayDAO.select(formData).getDate("startdate"));
				
				ScheduleVO scheduleVO = null;
				for(int i=0;i< scheduleIdList.size();i++){
					scheduleVO = new ScheduleVO();
					
					String timeZone = formData.getString("timeZone");
					// Each id is loaded in full, so the owner, type, share and
					// approval/representative values can be tested with the same rule as
					// addSchedule.
					scheduleVO = ScheduleMgr.getInstance().getScheduleInfo(scheduleIdList.get(i).toString(), "Y", timeZone, "VIEW");
					
					if ("USER".equals(scheduleVO.getOwnerType())) {
						if ("ABSENCE".equals(scheduleVO.getScheduleType())) {
							if ("Y".equals(scheduleVO.getSchApprepVO().get(0).getRepappYn()) 
									|| "Y".equals(scheduleVO.getShareYn())) {
								SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "DEL", syncAddParam, user);
							}
						} else {
							if ("Y".equals(scheduleVO.getShareYn())) {
								SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "DEL", syncAddParam, user);
							}
						}
					} else if (!"USER".equals(scheduleVO.getOwnerType())) {
						SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "DEL", syncAddParam, user);
					}
				}
				
			}
			
			// The delete runs after the sync loop, whether or not sync is on.
			ScheduleMgr.getInstance().delMultiSchedule(scheduleIdList, editOpt, scheduleDate);
		} 		
	}
	
	/**
	 * Deletes the schedules of every calendar id in the form-feed-separated list.
	 */
	public void delScheduleByCalendarId(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			List<String> calendarIdList = formData.getList("calendarIdList", "\f"); 
			
			ScheduleMgr.getInstance().delMultiScheduleByCalendarId(calendarIdList);
		}
	}
	
	/**
	 * Lists anniversaries for one year. The year comes from the form, else the current year.
	 * Example: "2024" gives the range "20240101" to "20241231".
	 */
	public void listAnniversarySchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SysBroker broker = SysBrokerFactory.getBroker();
		ScheduleQueryDAO queryDAO = (ScheduleQueryDAO)DAOFactory.getDAO(ScheduleQueryDAO.class);
		String year = StringUtils.getString(formData.getString("year"), DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(),"yyyy"));
		
		String startDate = year + "0101";
		String endDate = year + "1231";
		

		String userId = user.getUserId();
		// The range and user id are written into formData because makeSearchDate and
		// queryAnniversary both read their values from it. makeSearchDate must run before the
		// query.
		formData.setObject("startDate", startDate);
		formData.setObject("endDate", endDate);
		formData.setObject("userId", userId);
		
		List<CodeVO> scheduleKindList = broker.getCdList("SCH_KIND", user.getLocale());
		List<CodeVO> solTypeList = broker.getCdList("SOL_TYPE", user.getLocale());
		ScheduleComConfigVO schComConfig = ScheduleConfigMgr.getInstance().getScheduleComConfig(user.getCompanyId());
		ScheduleUserConfigVO schUserConfig = ScheduleConfigMgr.getInstance().getScheduleUserConfig(userId, user.getCompanyId());
		
		ScheduleMgr.getInstance().makeSearchDate(formData);
		
		List<ScheduleCalendarVO> calendarVOList = ScheduleConfigMgr.getInstance().getScheduleCalendarList(user.getUserId(), "Y", "");
		
		SQLData anniverList = queryDAO.queryAnniversary(formData);
	
		svrData.setObject("scheduleKindList", scheduleKindList)
			   .setObject("solTypeList", solTypeList)
			   .setObject("schComConfig", schComConfig)
			   .setObject("schUserConfig", schUserConfig)
			   .setObject("calendarVOList", calendarVOList)
			   .setObject("year", year)
			   .setObject("anniverList", anniverList);
	}
	
	
	/**
	 * Returns the READER share targets of a calendar followed by its exceptions in one JSON array.
	 * Each item carries "TARGET" or "EXCEPT" in its target field.
	 */
	public void listCalendarShareAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
			String calendarId = formData.getString("calendarId");
			SQLData targetList = authBroker.getDtAuthList("AUTH_SCHEDULE_CLNDR", calendarId, "READER", "TARGET", user.getLocale());
			SQLData exctList = authBroker.getDtAuthList("AUTH_SCHEDULE_CLNDR", calendarId, "READER", "EXCEPT", user.getLocale());
			
			JSONArray joList = new JSONArray();
			// A null SQLData is treated as no rows. Missing columns become empty strings through
			// the "" default.
			for(int i=0; targetList!=null && i<targetList.size();i++){
				JSONObject jo =  new JSONObject();
				
				jo.put("authIdType",targetList.getString(i,"authIdType",""));
				jo.put("authName",targetList.getString(i,"authname",""));
				jo.put("titleName",targetList.getString(i,"titleName",""));
				jo.put("deptName",targetList.getString(i,"deptname",""));
				jo.put("companyName",targetList.getString(i,"companyname",""));
				jo.put("subIncludeYn",targetList.getString(i,"subincludeyn",""));
				jo.put("authDatas",targetList.getString(i,"authDatas",""));
				jo.put("target","TARGET");

				joList.put(jo);
			}
			
			// Exceptions are appended after all targets, so the client gets targets first.
			for(int i=0; exctList!=null && i<exctList.size();i++){
				JSONObject jo =  new JSONObject();
				
				jo.put("authIdType",exctList.getString(i,"authIdType",""));
				jo.put("authName",exctList.getString(i,"authname",""));
				jo.put("titleName",exctList.getString(i,"titleName",""));
				jo.put("deptName",exctList.getString(i,"deptname",""));
				jo.put("companyName",exctList.getString(i,"companyname",""));
				jo.put("subIncludeYn",exctList.getString(i,"subincludeyn",""));
				jo.put("authDatas",exctList.getString(i,"authDatas",""));
				jo.put("target","EXCEPT");
				
				joList.put(jo);
			}
			
			svrData.setObject("ajax_result_data", joList.toString());
		} catch(JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
	
	
	/**
	 * Lists absence schedules for one month. Year and month default to the current ones, and a
	 * one-digit month is padded. Example: year 2024, month "2" gives "20240201" and "20240231".
	 */
	public void listAbsenceSchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		String year = StringUtils.getString(formData.getString("year"), DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(),"yyyy"));
		String month = StringUtils.getString(formData.getString("month"), DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(),"MM"));	
		
		if(month.length() == 1)
			month = "0" + month;
		
		String startDate = year + month + "01";
		String endDate = year + month + "31";
		String userId = user.getUserId();
		formData.setObject("userId", user.getUserId());
		formData.setObject("startDate", startDate);
		formData.setObject("endDate", endDate);
		
		ScheduleComConfigVO schComConfig = ScheduleConfigMgr.getInstance().getScheduleComConfig(user.getCompanyId());
		ScheduleUserConfigVO schUserConfig = ScheduleConfigMgr.getInstance().getScheduleUserConfig(userId, user.getCompanyId());
		
		SQLData absenceList = ScheduleMgr.getInstance().getAbsenceScheduleList(formData);
		
		svrData.setObject("schComConfig", schComConfig)
			   .setObject("schUserConfig", schUserConfig)
			   .setObject("absenceList", absenceList);
	}
	
	/**
	 * Returns the user's additional job list for the page.
	 */
	public void listAddJob(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		List<UserAddJobVO> addJobVOs = aclBroker.getUserAddJobList(user.getUserId(), user.getLocale());
		
		svrData.setObject("addJobVOs", addJobVOs);
	}	
	
	/**
	 * Exposes the same admin check viewSchedule uses for canEdit, for the user's company and the
	 * optional copId.
	 */
	public void isScheduleAdmin(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		boolean isScheduleAdmin = ScheduleMgr.getInstance().isAdmin(user, user.getCompanyId(), formData.getString("copId"));
		svrData.setObject("isScheduleAdmin", isScheduleAdmin);
	}
	
	/**
	 * Edits one occurrence from a partial request, with editOpt fixed to ONLYTHIS. A non-repeating
	 * schedule (repFrequencyType "NO") is rewritten in place with "ALL". A repeating one is split
	 * into a new schedule that copies the original's share rights and attachments.
	 */
	public void editScheduleAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException{
		try {
			if(formData.isValidTransaction()) {
				ScheduleMgr schMgr = ScheduleMgr.getInstance();
				ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
				ScheduleFileManager fileManager = new ScheduleFileManager();
				ScheduleDayDAO schDayDAO = (ScheduleDayDAO)DAOFactory.getDAO(ScheduleDayDAO.class);
				
				String editOpt = "ONLYTHIS";
				String scheduleId = formData.getString("scheduleId");
				String timeZone = formData.getString("timeZone", user.getTimeZone());
				ScheduleVO scheduleVO = new ScheduleVO();
				// The stored schedule is loaded first, so makeEditScheduleVO only overlays the
				// request's changes on the existing values. The timeZone comes from the form, else
				// the user's zone.
				scheduleVO = ScheduleMgr.getInstance().getScheduleInfo(scheduleId, "Y", timeZone, "EDIT");
				
				scheduleVO.setUserId(user.getUserId());

				ScheduleDayVO oldScheduleDayVO = new ScheduleDayVO();
				oldScheduleDayVO = (ScheduleDayVO)schDayDAO.select(formData).getVO();
				
				if("NO".equals(scheduleVO.getRepFrequencyType())) {
					schMgr.makeEditScheduleVO(formData,scheduleVO, oldScheduleDayVO, editOpt, timeZone);
					ScheduleMgr.getInstance().editScheduleInfo(scheduleVO, "ALL");
				} else {
					// The split gets a fresh "SE" id. Share rights and files are then copied from
					// scheduleId, the original, to the new id.
					String newScheduleId = UUID.generateId("SE");
					scheduleVO.setScheduleId(newScheduleId);
					
					schMgr.makeEditScheduleVO(formData, scheduleVO, oldScheduleDayVO, editOpt, timeZone);
					ScheduleMgr.getInstance().procSplitScheduleInfo(editOpt, scheduleVO, oldScheduleDayVO);
					
					if("Y".equals(scheduleVO.getShareYn())) {
						List<FormData> dtauthList = new ArrayList<FormData>();
						FormData authForm = new FormData();
						
						authForm.setObject("catId", "AUTH_SCHEDULE_SHARE");
						authForm.setObject("targetId", scheduleId);
						authForm.setObject("destId", scheduleVO.getScheduleId());
						dtauthList.add(authForm);
						
						aclAuthBroker.copyMultiDtAuthInfo(dtauthList);
					}
					
					fileManager.copyAttachFile(scheduleVO, scheduleId);
				}

				String linkUrl = makeTODOLinkUrl(scheduleVO);
				ScheduleTodoService.updateTODOLinkUrl(linkUrl, scheduleVO.getScheduleId());
				
				if("SEND".equals(scheduleVO.getMailSendType())) {
					ScheduleVO mailScheduleVO = schMgr.getScheduleInfo(scheduleVO.getScheduleId(), "Y", user.getTimeZone(), "EDIT");
					
					final String userLocale = user.getLocale();
					final String userSessionId = user.getSessionId();
					XClickTransaction xt = XClickContext.getTransaction();
					xt.addListener(new TransactionListener(){     
						@Override
						public void afterCommit() throws SystemException {
							ScheduleSendMailWorker smtpThread = new ScheduleSendMailWorker(userLocale, userSessionId, "EDIT", mailScheduleVO);
							smtpThread.setDaemon(false);
							smtpThread.setPriority(Thread.NORM_PRIORITY);
							smtpThread.start();
						}
						@Override
						public void afterRollback() throws SystemException {}
						@Override
						public void beforeCommit() throws SystemException {}
						@Override
						public void beforeRollback() throws SystemException {}
					});				
				}
				
				// The AJAX reply is an empty string whatever the outcome below.
				svrData.setObject("ajax_result_data", "");
				if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("SCHEDULE")) {

					SyncHashMap syncAddParam = new SyncHashMap();
					// Because editOpt is fixed, editOptIsAll is false and editOptIsNotAll is true
					// here. Unlike editSchedule, only an EDIT entry is queued; no DEL is queued
					// for the original.
					syncAddParam.put("editOptIsAll", ("ALL".equals(editOpt))? true : false);
					syncAddParam.put("editOptIsNotAll", ("ONLYTHIS".equals(editOpt) || "AFTERALL".equals(editOpt))? true : false);
					syncAddParam.put("oldScheduleId", oldScheduleDayVO.getScheduleId());
					syncAddParam.put("delFileIdLists", formData.getString("delFileIdLists"));
					
					if ("USER".equals(scheduleVO.getOwnerType())) {
						if ("ABSENCE".equals(scheduleVO.getScheduleType())) {
							if ("Y".equals(scheduleVO.getSchApprepVO().get(0).getRepappYn()) 
									|| "Y".equals(scheduleVO.getShareYn())) {
								SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "EDIT", syncAddParam, user);
							}
						} else {
							if ("Y".equals(scheduleVO.getShareYn())) {
								SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "EDIT", syncAddParam, user);
							}
						}
					} else if (!"USER".equals(scheduleVO.getOwnerType())) {
						SyncSCHEDULEProcess.addSyncModule(scheduleVO.getScheduleId(), "EDIT", syncAddParam, user);
					}
				}
				
				if("SCHEDULE".equals(scheduleVO.getScheduleType())) {
					CWGwScheduleMgr.getInstance().procAddSchedule(scheduleVO, user.getLocale());
				}
			}

		} catch (VolumeException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
		
	}
	
	/**
	 * Exchanges googleAuthCode through GoogleSyncMgr.init, then exports when syncMethod is
	 * "EXPORT" and imports for any other value. If init fails, the result stays "FAIL" and
	 * syncData stays null.
	 */
	public void syncGoogle(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			String strResult = "FAIL";
			List<HashMap<String, String>> syncData = null;
			String googleAuthCode = formData.getString("googleAuthCode");

			GoogleSyncMgr googleSync = new GoogleSyncMgr(user);
			
			if(googleSync.init(googleAuthCode)) {
				if("EXPORT".equals(formData.getString("syncMethod"))) {
					syncData =googleSync.exportSchedule(formData);
				} else {
					syncData = googleSync.importSchedule(formData);
				}
				strResult = "SUCCESS";
			}
			
			svrData.setObject("result", strResult);
			svrData.setObject("syncData", syncData);
			svrData.setObject("refreshYn", "Y");
		}
	}
	
	/**
	 * Syncs selected items. Each chkid value holds three form-feed-separated parts, passed in
	 * order to exportList or importList. refreshYn "N" distinguishes this reply from syncGoogle's.
	 */
	public void syncGoogleList(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if(formData.isValidTransaction()) {
			String strResult = "FAIL";
			List<String> chkIds = formData.getList("chkid");
			String googleAuthCode = formData.getString("googleAuthCode");

			GoogleSyncMgr googleSync = new GoogleSyncMgr(user);
			
			if(googleSync.init(googleAuthCode)) {
				for(String chkId : chkIds) {
					// Each chkid needs at least three parts, or indexing arChkId[2] throws
					// ArrayIndexOutOfBoundsException.
					String[] arChkId = chkId.split("\f");
					if("EXPORT".equals(formData.getString("syncMethod"))) {
						googleSync.exportList(arChkId[0],arChkId[1],arChkId[2]);
					} else {
						googleSync.importList(arChkId[0],arChkId[1],arChkId[2]);
					}
				}
				strResult = "SUCCESS";
			}
			
			svrData.setObject("result", strResult);
			svrData.setObject("refreshYn", "N");
		}
	}
	
	/**
	 * Upserts the user's status row: an update first, then an insert when no row matched. The
	 * reply is "SUCCESS" only when one of them reports a positive count. An invalid transaction
	 * always replies "FAIL".
	 */
	public void editImptEndYnAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		String strResult = "FAIL";
		if(formData.isValidTransaction()) {
			ScheduleUserStatusDAO statusDAO = (ScheduleUserStatusDAO)DAOFactory.getDAO(ScheduleUserStatusDAO.class);
			
			int updateCnt = statusDAO.update(formData);
			if(updateCnt == 0) {
				updateCnt = statusDAO.insert(formData);
			}
			if(updateCnt > 0){
				strResult = "SUCCESS";
			}
			svrData.setObject("ajax_result_data", "{\"result\":\"" + strResult + "\"}");
		}else {
			svrData.setObject("ajax_result_data", "{\"result\":\"" + strResult + "\"}");
		}
	}
	
	/**
	 * Counts overlapping absences for the given dates. Each yyyy-MM-dd date is read as midnight in
	 * the user's zone and shifted into the server default zone before the query, so the comparison
	 * uses server-zone timestamps.
	 */
	public void existsAbsentDateAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		ScheduleDAO schDAO = (ScheduleDAO)DAOFactory.getDAO(ScheduleDAO.class);
		
		String strStartDate = StringUtils.replace(formData.getString("startdate"), "-", "");
		String strEndDate = StringUtils.replace(formData.getString("enddate"), "-", "");
		String strTimeZone = formData.getString("timeZone", user.getTimeZone());
		
		Timestamp startDate = DateUtils.getDetailTimestamp(strStartDate, "000000");
		startDate = FrameworkUtils.timeConvert(TimeZone.getTimeZone(strTimeZone), TimeZone.getDefault(), startDate);
		
		Timestamp endDate = DateUtils.getDetailTimestamp(strEndDate, "000000");
		endDate = FrameworkUtils.timeConvert(TimeZone.getTimeZone(strTimeZone), TimeZone.getDefault(), endDate);
		
		// These keys overwrite any startDate/endDate already in formData, so selectAbsDupCount
		// sees the converted Timestamps.
		formData.setObject("startDate", startDate);
		formData.setObject("endDate", endDate);
		int dupCnt = schDAO.selectAbsDupCount(formData);
		svrData.setObject("ajax_result_data", JSONObject.makeJSONString("result", String.valueOf(dupCnt)));
	}
	
	/**
	 * Returns the names of approval/representative users found for the user in the given range,
	 * joined with " , ". An empty string means none were found. Dates are converted from the
	 * user's zone as in existsAbsentDateAjax.
	 */
	public void isAlreadyRepUserAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		String strTimeZone = formData.getString("timeZone", user.getTimeZone());
		String strStartDate = StringUtils.replace(formData.getString("startDate"), "-", "");
		String strEndDate = StringUtils.replace(formData.getString("endDate"), "-", "");
		Timestamp startDate = DateUtils.getDetailTimestamp(strStartDate, "000000");
		startDate = FrameworkUtils.timeConvert(TimeZone.getTimeZone(strTimeZone), TimeZone.getDefault(), startDate);
		
		Timestamp endDate = DateUtils.getDetailTimestamp(strEndDate, "000000");
		endDate = FrameworkUtils.timeConvert(TimeZone.getTimeZone(strTimeZone), TimeZone.getDefault(), endDate);
		
		List<ScheduleApprepVO> list = ScheduleService.listAppRep(user.getUserId(), startDate, endDate, user.getLocale());
		StringBuffer buf = new StringBuffer("");
		if(list != null && list.size() > 0) {
			for(ScheduleApprepVO apprepVO :list) {
				if(buf.length() > 0) {
					buf.append(" , ");
				}
				buf.append(apprepVO.getUserName());
			}
		}
		
		svrData.setObject("ajax_result_data", JSONObject.makeJSONString("result", buf.toString()));
	}

	public void addTodoListAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, UnsupportedEncodingException{
		if(formData.isValidTransaction()) {
			
			String strScheduleId = formData.getString("scheduleId");
			// The link reopens viewSchedule through the controller. Each value is URL-encoded as
			// UTF-8, so an '&' or '=' inside a value cannot break the query string.
			String strURL = getRequest().getContextPath() + "/XClickController?facade=ScheduleFacade&command=viewSchedule";
			
			strURL += "&nextpage="	+ URLEncoder.encode(formData.getString("nextpage"), "UTF-8");
			strURL += "&scheduleType=" + URLEncoder.encode(formData.getString("scheduleType"), "UTF-8");
			strURL += "&scheduleId=" + URLEncoder.encode(strScheduleId, "UTF-8");
			strURL += "&scheduleDate=" + URLEncoder.encode(formData.getString("scheduleDate"), "UTF-8");
			strURL += "&msgId=" + URLEncoder.encode(formData.getString("msgId"), "UTF-8");
			strURL += "&addmsg=" + URLEncoder.encode(formData.getString("addmsg"), "UTF-8");
			
			ScheduleTodoService.addTODOList(formData.getString("title"), user.getUserId(), strURL, strScheduleId);
			
			svrData.setObject("ajax_result_data", JSONObject.makeJSONString("result", "SUCCESS"));	
		}
	}
	
	protected String makeTODOLinkUrl(ScheduleVO scheduleVO) throws BusinessException{
		
		String strNextPage = "/schedule/pop/scheduleViewPop.jsp";
		String strAddMsgId = "SCHEDULE-000032";
		
		if("ANNIVERSARY".equals(scheduleVO.getScheduleType())) {
			strNextPage = "/schedule/pop/scheduleAnniversaryViewPop.jsp";
			strAddMsgId = "SCHEDULE-000033";
		} else if("ABSENCE".equals(scheduleVO.getScheduleType())) {
			strNextPage = "/schedule/pop/scheduleAbsenceViewPop.jsp";
			strAddMsgId = "SCHEDULE-000032";
		} else if("RESOURCES".equals(scheduleVO.getScheduleType())) {
			strNextPage = "/sr/share/pop/shareReqViewPop.jsp";
			strAddMsgId = "";
		}else if("WORKSCH".equals(scheduleVO.getScheduleType())) {
			strNextPage = "/schedule/pop/scheduleViewPop.jsp";
			strAddMsgId = "SCHEDULE-000032";
		}
		
		// The message is resolved in the schedule's own locale, not the session user's.
		String addMsg = MessageServiceManager.getInstance().getValue(strAddMsgId, scheduleVO.getLocale());
		
		String strURL = getRequest().getContextPath() + "/XClickController?facade=ScheduleFacade&command=viewSchedule";
		// scheduleDate is the schedule's start date as yyyyMMdd, for example a 2024-03-05 10:00
		// start gives "20240305".
		String scheduleDate = DateUtils.getTimeStampStr(scheduleVO.getStartDate(), "yyyyMMdd");
		
		try{
			strURL += "&nextpage="	+ URLEncoder.encode(strNextPage, "UTF-8");
			strURL += "&scheduleType=" + URLEncoder.encode(scheduleVO.getScheduleType(), "UTF-8");
			strURL += "&scheduleId=" + URLEncoder.encode(scheduleVO.getScheduleId(), "UTF-8");
			strURL += "&scheduleDate=" + URLEncoder.encode(scheduleDate, "UTF-8");
			strURL += "&msgId=" + URLEncoder.encode("SCHEDULE-000265", "UTF-8");
			strURL += "&addmsg=" + URLEncoder.encode(addMsg, "UTF-8");
			
		}catch(UnsupportedEncodingException e){
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
		
		return strURL;
	}
	
	/**
	 * Lists the user's schedules for today only, in the user's zone, with paging. Defaults are 4
	 * entries per page and page 1.
	 */
	public void userListSchedule(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		Date timeZoneCurDate = FrameworkUtils.timeConvert(TimeZone.getDefault(), TimeZone.getTimeZone(user.getTimeZone()), new Date());
		String currentDate = DateUtils.getDateStr(timeZoneCurDate, "yyyyMMdd");
		formData.setObject("startDate", currentDate);
		formData.setObject("endDate", currentDate);
		
		// The page size is read from PAGING_LISTCNT and written back as a string under
		// paging_listcnt, the key the list queries read.
		int listCnt = formData.getInt("PAGING_LISTCNT", 4);
		int pageNo = formData.getInt("currpage_no", 1);
		formData.setObject("paging_listcnt", String.valueOf(listCnt));
		formData.setObject("currpage_no", String.valueOf(pageNo));
		
		// The user config here comes from the schedule broker by user id, not from
		// ScheduleConfigMgr as in the other commands.
		ScheduleUserConfigVO userConfigVO = ScheduleBrokerFactory.getBroker().getScheduleUserConfig(user.getUserId());
		List<ScheduleVO> scheduleVOs = ScheduleMgr.getInstance().getUserScheduleList(formData, user);
		// Both the VO list and the SQLData list are built from the same formData, so they share
		// today's range and the paging values.
		SQLData listList = ScheduleMgr.getInstance().getUserScheduleSQLDataList(formData, user, false);
		
		svrData.setObject("scheduleVOs", scheduleVOs);
		svrData.setObject("listList", listList);
		svrData.setObject("userConfigVO", userConfigVO);
		svrData.setObject("currentDate", currentDate);
	}
}
