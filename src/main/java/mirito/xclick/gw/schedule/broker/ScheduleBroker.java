package mirito.xclick.gw.schedule.broker;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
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

/**
 * Schedule operations exposed to other modules. Callers get an implementation from
 * ScheduleBrokerFactory, and that is always ScheduleBrokerLocal. Most methods throw
 * BusinessException. The Outlook methods (getScheduleOulookList, getScheduleOutlookByItemId,
 * importOutlookSchedule) throw RemoteException instead, so a caller using both kinds must handle
 * both exception types. Two implementations exist. ScheduleBrokerLocal hands every call to the
 * schedule services. ScheduleBrokerRemote reaches the services only for addTODOList and
 * listHoliday.
 */
public interface ScheduleBroker {


	/**
	 * to-do 등록
	 */
	public int  addTODOList( String strTitle, String userID, String linkUri, String linkKey ) throws BusinessException;
	/**
	 * 사용자 관련 일정 설정 정보 获取
	 * 
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public ScheduleUserConfigVO getScheduleUserConfig(String userId) throws BusinessException;
	
	/**
	 * 资源서비스통한关联的to-do등록
	 * 
	 * @param cbVO
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, String> linkAddScheduleBySR(SRShareReqVO cbVO) throws BusinessException ;

	/**
	 * 휴일 목록 조회
	 * 
	 * @param strStartDate
	 * @param strEndDate
	 * @param strLocale
	 * @param strUserID
	 * @return
	 * @throws BusinessException
	 */
	public List<ScheduleHolidayVO> listHoliday( String strStartDate, String strEndDate, String strLocale, String strUserID ) throws BusinessException;
	
	/**
	 * 资源서비스통한关联的to-do삭제
	 * 
	 * @param refIds
	 * @param editOpt
	 * @param regday
	 * @throws BusinessException
	 */
	public void linkDelScheduleBySR(List<String> refIds, String editOpt, String regday) throws BusinessException;

	/**
	 * 대결자 리스트
	 * 
	 * @param userID
	 * @param date
	 * @param strLocale
	 * @return
	 * @throws BusinessException
	 */
	public List<ScheduleApprepVO> listAppRep( String userID, Timestamp date, String strLocale ) throws BusinessException;
	
	/**
	 * 당해 사용자的所有日程删除
	 * 
	 * @param userId
	 * @throws BusinessException
	 */
	public void delUserScheduleData(String userId) throws BusinessException;


	/**
	 * 스케쥴과 관련된 to-do삭제
	 * 
	 * @param scheduleIds
	 * @throws BusinessException
	 */
	public void linkDelSchedule(List<String> scheduleIds) throws BusinessException;

	/**
	 * 포틀릿 당일공유일정수
	 * 
	 * @param userSessions
	 * @return
	 * @throws BusinessException
	 */
	public int getPortletTodayShareCnt(SessionUser userSessions) throws BusinessException;

	/**
	 * 지정된 기간의 당해직원하나의일정리스트
	 * 
	 * @param strStartDate
	 * @param strEndDate
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public List<ScheduleVO> getScheduleList(String strStartDate,String strEndDate,SessionUser user ) throws BusinessException;

	/**
	 * outlook 일정정보 获取
	 * 
	 * @param strStartDate
	 * @param strEndDate
	 * @param userId
	 * @return
	 * @throws RemoteException
	 */
	public ScheduleOutlookVO[] getScheduleOulookList(String strStartDate, String strEndDate, String userId) throws RemoteException;

	/**
	 * Item  IdbasedonOutlook의 일정정보 获取
	 * 
	 * @param itemId
	 * @return
	 * @throws RemoteException
	 */
	public ScheduleOutlookVO getScheduleOutlookByItemId(String itemId) throws RemoteException;

	/**
	 * Outlook 일정 가져오기
	 * 
	 * @param outlookSchedule
	 * @param fdSource
	 * @param userId
	 * @throws RemoteException
	 */
	public void importOutlookSchedule(ScheduleOutlookVO outlookSchedule, FileDataHandler[] fdSource, String userId) throws RemoteException;

	/**
	 * 당일공유일정수 获取
	 * 
	 * @param userId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public int getPortletTodayShareCntByUserId(String userId, String locale) throws BusinessException;
	
	/**
	 * 여러 일정 삭제
	 * 
	 * @param scheduleIdList
	 * @param editOpt
	 * @param scheduleDate
	 * @return
	 * @throws BusinessException
	 */
	public int[] delMultiSchedule(List<String> scheduleIdList, String editOpt, String scheduleDate) throws BusinessException;
	
	/**
	 * Takes a user id, a department id and a point in time, and returns a single ScheduleApprepVO.
	 */
	public ScheduleApprepVO selectAppRepUser(String userId,String deptId,Timestamp date)throws BusinessException;
}
