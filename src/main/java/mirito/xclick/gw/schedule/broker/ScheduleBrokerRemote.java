/*
 * Implements the schedule broker with real work in only two methods: addTODOList and listHoliday
 * pass their arguments to ScheduleTodoService and ScheduleHolidayService and return the result.
 * Every other method does no work. The object-returning ones give back null, the two counts give
 * back 0, and the void ones return at once. The class keeps no state, so calls can come in any
 * order.
 */
package mirito.xclick.gw.schedule.broker;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.schedule.service.ScheduleHolidayService;
import mirito.xclick.gw.schedule.service.ScheduleTodoService;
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

public class ScheduleBrokerRemote implements ScheduleBroker {

	/**
	 * Same delegation as in ScheduleBrokerLocal: the four arguments reach
	 * ScheduleTodoService.addTODOList in order, and its int result is returned.
	 */
	@Override
	public int  addTODOList( String strTitle, String userID, String linkUri, String linkKey ) throws BusinessException
	{
		return ScheduleTodoService.addTODOList(strTitle, userID, linkUri, linkKey);
	}
	
	/**
	 * Returns null without looking anything up, so a caller using this broker must handle a
	 * missing config.
	 */
	@Override
	public ScheduleUserConfigVO getScheduleUserConfig(String userId)
			throws BusinessException {
		return null;
	}
	
	@Override
	public Map<String, String> linkAddScheduleBySR(SRShareReqVO cbVO)
			throws BusinessException {
		return null;
	}

	/**
	 * Uses the same ScheduleHolidayService call as ScheduleBrokerLocal, so holiday lookups behave
	 * alike through either broker.
	 */
	@Override
	public List<ScheduleHolidayVO> listHoliday(String strStartDate,
			String strEndDate, String strLocale, String strUserID)
			throws BusinessException {
		return ScheduleHolidayService.listHoliday(strStartDate, strEndDate, strLocale, strUserID);
	}

	/**
	 * Returns without touching the reference IDs, edit option or date, so nothing is deleted
	 * through this broker.
	 */
	@Override
	public void linkDelScheduleBySR(List<String> refIds, String editOpt, String regday)
			throws BusinessException {
		
	}

	@Override
	public List<ScheduleApprepVO> listAppRep(String userID, Timestamp date,
			String strLocale) throws BusinessException {
		return null;
	}

	@Override
	public void delUserScheduleData(String userId) throws BusinessException {
	}

	@Override
	public void linkDelSchedule(List<String> scheduleIds) throws BusinessException {
	}

	@Override
	public int getPortletTodayShareCnt(SessionUser userSessions)
			throws BusinessException {
		return 0;
	}

	@Override
	public List<ScheduleVO> getScheduleList(String strStartDate,
			String strEndDate, SessionUser user) throws BusinessException {
		return null;
	}

	@Override
	public ScheduleOutlookVO[] getScheduleOulookList(String strStartDate, String strEndDate,
			String userId) throws RemoteException {
		return null;
	}

	@Override
	public ScheduleOutlookVO getScheduleOutlookByItemId(String itemId)
			throws RemoteException {
		return null;
	}

	@Override
	public void importOutlookSchedule(ScheduleOutlookVO outlookSchedule,
			FileDataHandler[] fdSource, String userId) throws RemoteException {
	}

	@Override
	public int getPortletTodayShareCntByUserId(String userId, String locale)
			throws BusinessException {
		return 0;
	}

	/**
	 * Returns null rather than per-item results, so a caller must not index into the result.
	 */
	@Override
	public int[] delMultiSchedule(List<String> scheduleIdList, String editOpt, String scheduleDate)
			throws BusinessException {
		return null;
	}

	@Override
	public ScheduleApprepVO selectAppRepUser(String userId, String deptId,
			Timestamp date) throws BusinessException {
		return null;
	}

}
