package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleExceptDayVO;

/**
 * <pre>
 * mirito.xclick.gw.schedule.dao  
 * ScheduleExceptDayDAO.java
 * </pre>
 */
public class ScheduleExceptDayDAO extends BaseDAO {
	/**
	 * ScheduleExceptDayDAO XML
	 */
	private static final String ScheduleExceptDayDAO_XML = "GW-SCHEDULE-ScheduleExceptDayDAO";

	/**
	 * ScheduleExceptDay insert-select; does nothing
	 * 
	 * @param scheduleDayVO
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void insertSelect(ScheduleDayVO scheduleDayVO, String editOpt) throws BusinessException {
	}

	/**
	 * ScheduleExceptDay delete; does nothing
	 * @param scheduleExceptDayVO
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void deleteMulti(ScheduleExceptDayVO scheduleExceptDayVO, String editOpt) throws BusinessException {
	}

	/**
	 * ScheduleExceptDay delete (multi); does nothing
	 * 
	 * @param formData
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void deleteMulti(FormData formData, String editOpt) throws BusinessException {
	}
}
