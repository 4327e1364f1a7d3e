/*
 * Serves every schedule-broker operation by handing each call straight to the schedule services or
 * managers and returning their result untouched. Most methods call static methods on
 * ScheduleService, ScheduleTodoService, ScheduleHolidayService or ScheduleUserConfigService. The
 * user-config lookup and the multi-delete instead go through singleton managers obtained with
 * getInstance(). The class holds no fields, so calls share no state here and need no set order.
 * Nothing is caught, so any exception the delegates throw reaches the caller as is.
 */
package mirito.xclick.gw.schedule.broker;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.schedule.business.ScheduleConfigMgr;
import mirito.xclick.gw.schedule.business.ScheduleMgr;
import mirito.xclick.gw.schedule.service.ScheduleHolidayService;
import mirito.xclick.gw.schedule.service.ScheduleService;
import mirito.xclick.gw.schedule.service.ScheduleTodoService;
import mirito.xclick.gw.schedule.service.ScheduleUserConfigService;
import mirito.xclick.gw.schedule.vo.ScheduleApprepVO;
import mirito.xclick.gw.schedule.vo.ScheduleHolidayVO;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserConfigVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.gw.sr.vo.SRShareReqVO;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class ScheduleBrokerLocal implements ScheduleBroker {

	/**
	 * The four arguments go to ScheduleTodoService.addTODOList in the same order, so the
	 * interface's title, user ID, link URI and link key arrive there under these local names; the
	 * int it returns is passed back unchanged.
	 */
	@Override
	public int addTODOList(String messages, String userID, String mapURL, String messageRefId) throws BusinessException {
		return ScheduleTodoService.addTODOList(messages, userID, mapURL, messageRefId);
	}

	/**
	 * Looks the config up through the ScheduleConfigMgr singleton and always passes an empty
	 * string as the second argument, so callers cannot choose that value through this broker.
	 */
	@Override
	public ScheduleUserConfigVO getScheduleUserConfig(String userId)
			throws BusinessException {
		return ScheduleConfigMgr.getInstance().getScheduleUserConfig(userId, "");
	}

	@Override
	public Map<String, String> linkAddScheduleBySR(SRShareReqVO reqVO)
			throws BusinessException {
		return ScheduleService.linkAddScheduleBySR(reqVO);
	}

	@Override
	public List<ScheduleHolidayVO> listHoliday(String strStartDate,
			String strEndDate, String strLocale, String strUserID)
			throws BusinessException {
		return ScheduleHolidayService.listHoliday(strStartDate, strEndDate, strLocale, strUserID);
	}
	
	@Override
	public void linkDelScheduleBySR(List<String> refIds, String editOpt, String regday) throws BusinessException {
		ScheduleService.linkDelScheduleBySR(refIds, editOpt, regday);
	}

	@Override
	public List<ScheduleApprepVO> listAppRep(String userID, Timestamp date,
			String strLocale) throws BusinessException {
		return ScheduleService.listAppRep(userID, date, strLocale);
	}
	
	/**
	 * Deleting a user's schedule data is routed to ScheduleUserConfigService rather than
	 * ScheduleService, unlike the other schedule calls in this class.
	 */
	@Override
	public void delUserScheduleData(String userId) throws BusinessException {
		ScheduleUserConfigService.delUserScheduleData(userId);
	}

	@Override
	public void linkDelSchedule(List<String> scheduleIds) throws BusinessException{
		ScheduleService.linkDelSchedule(scheduleIds);
	}

	@Override
	public int getPortletTodayShareCnt(SessionUser userSessions)
			throws BusinessException {
		return ScheduleService.getPortletTodayShareCnt(userSessions);
	}

	@Override
	public List<ScheduleVO> getScheduleList(String strStartDate,
			String strEndDate, SessionUser user) throws BusinessException{
		return ScheduleService.getScheduleList(strStartDate, strEndDate, user);
	}

	/**
	 * Declares RemoteException instead of BusinessException, as do the two Outlook methods after
	 * it; the array from ScheduleService is returned as is, with no filtering here.
	 */
	@Override
	public ScheduleOutlookVO[] getScheduleOulookList(String strStartDate, String strEndDate,
			String userId) throws RemoteException {
		return ScheduleService.getScheduleOulookList(strStartDate, strEndDate, userId);
	}

	@Override
	public ScheduleOutlookVO getScheduleOutlookByItemId(String itemId)
			throws RemoteException {
		return ScheduleService.getScheduleOutlookByItemId(itemId);
	}

	@Override
	public void importOutlookSchedule(ScheduleOutlookVO outlookSchedule,
			FileDataHandler[] fdSource, String userId) throws RemoteException {
		ScheduleService.importOutlookSchedule(outlookSchedule, fdSource, userId);
	}

	@Override
	public int getPortletTodayShareCntByUserId(String userId, String locale)
			throws BusinessException {
		return ScheduleService.getPortletTodayShareCntByUserId(userId, locale);
	}

	/**
	 * Unlike the other deletes, this one goes through the ScheduleMgr singleton, and its int array
	 * is handed back with nothing added or checked.
	 */
	@Override
	public int[] delMultiSchedule(List<String> scheduleIdList, String editOpt, String scheduleDate)
			throws BusinessException {
		return ScheduleMgr.getInstance().delMultiSchedule(scheduleIdList, editOpt, scheduleDate);
	}

	@Override
	public ScheduleApprepVO selectAppRepUser(String userId, String deptId,
			Timestamp date) throws BusinessException {
		return ScheduleService.selectAppRepUser(userId, deptId, date);
	}

}
