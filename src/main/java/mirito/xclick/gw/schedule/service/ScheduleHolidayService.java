package mirito.xclick.gw.schedule.service;

import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.business.ScheduleHolidayMgr;
import mirito.xclick.gw.schedule.dao.ScheduleHolidayDAO;
import mirito.xclick.gw.schedule.vo.ScheduleHolidayVO;
import mirito.xclick.utils.DateUtils;

import java.sql.Timestamp;
import java.util.List;

/**
 * <p>
 * Title : ScheduleHolidayService.java
 * </p>
 * <p>
 * Description : 공휴일 조회 서비스
 * </p>
 **/
public class ScheduleHolidayService
{

	/**
	 * 목록 조회.
	 * @param strStartDate 검색 시작일
	 * @param strEndDate 검색 종료일
	 * @param strLocale 로케일
	 * @param strUserId 회원 아이디
	 * @return 공휴일 목록
	 */
	 public static List<ScheduleHolidayVO> listHoliday(String strStartDate, String strEndDate, String strLocale, String strUserId)   throws BusinessException{
		 
		ScheduleHolidayDAO queryDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
		FormData formData = new FormData();
		
        // The range covers whole days, from 00:00:00 on the start date through 23:59:59 on the end
        // date.
        Timestamp startDate = DateUtils.getDetailTimestamp(strStartDate, "000000");
        Timestamp endDate = DateUtils.getDetailTimestamp(strEndDate, "235959");
		
        formData.setObject("startDate", startDate);
        formData.setObject("endDate", endDate);
        formData.setObject("userId", strUserId);
		
		List<ScheduleHolidayVO> holidayVOs =  queryDAO.queryScheduleHoliday(formData).getVOList();
		// Locale processing runs only on a non-empty result, and a null or empty list is returned
		// unchanged.
		if(holidayVOs != null && holidayVOs.size() > 0){
			holidayVOs = ScheduleHolidayMgr.getInstance().makeHolidayListData(holidayVOs, strLocale);
		}
		
		return  holidayVOs;
	 }
	
	
}
