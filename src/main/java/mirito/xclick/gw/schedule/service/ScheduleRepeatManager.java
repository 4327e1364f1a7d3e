/*
 * Adapts a schedule to the shared repeat calculator. The constructor copies the schedule's
 * calendar, lunar, all-day and repeat-rule fields into a FormData. getRepeatDaysList hands that
 * FormData to RepeatManager and maps each returned repeat day to a schedule day. The FormData is
 * filled once per instance, so a later change to the ScheduleVO is not seen.
 */
package mirito.xclick.gw.schedule.service;

import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.service.RepeatManager;
import mirito.xclick.gw.common.vo.RepeatDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.utils.DateUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleRepeatManager {

	/**
	 * Built only in the constructor and read on every getRepeatDaysList call.
	 */
	FormData formData = null;
	
	public ScheduleRepeatManager(ScheduleVO scheduleVO) {
		formData = new FormData();
		formData.setObject("refId", scheduleVO.getScheduleId());
		formData.setObject("startDate", scheduleVO.getStartDate());							// 달력시작일시
		formData.setObject("endDate", scheduleVO.getEndDate());								// 달력종료일시
		formData.setObject("solType", scheduleVO.getSolType());								// 양력 / 음력
		formData.setObject("leapYn", scheduleVO.getLeapYn());									// 윤달 여부
				
		formData.setObject("orgStartDate", scheduleVO.getOrgStartDate());		// 등록시의 시작일시
		formData.setObject("orgEndDate", scheduleVO.getOrgEndDate());				// 등록시의 종료일시
		formData.setObject("allDayYn", scheduleVO.getAlldayYn());							// 종일 여부
		
		// 반복 정보
		// 반복 빈도(DAY:일, WEEK:주, MONTH:월, YEAR:년, JUNIL:기념일) 
		formData.setObject("repFrequencyType", scheduleVO.getRepFrequencyType());		
		formData.setObject("repeatCycle", scheduleVO.getRepeatCycle());						// 반복주기
		formData.setObject("repEndMethod", scheduleVO.getRepEndMethod());					// 종료시점 설정방법
		formData.setObject("repEndType", scheduleVO.getRepEndType());							// 반복종료 설정시 종료 일시 / 종료 횟수 설정
		formData.setObject("repEndCnt", scheduleVO.getRepEndCnt());							// 횟수 설정시 원하는 횟수
		formData.setObject("repEndDate", scheduleVO.getRepEndDate());  		// 날짜 설정시 종료일				
		formData.setObject("repeat", scheduleVO.getRepeat());										// 반복이미지
	}
	
	/**
	 * 반복 설정에 따른 일정 일자 목록을 구한다.
	 * @return List<ScheduleDayVO>
	 * @throws BusinessException
	 */

	public List<ScheduleDayVO> getRepeatDaysList() throws BusinessException{
		// Stays empty and is returned as is when no repeat days come back.
		List<ScheduleDayVO> scheduleDayVOList = new ArrayList<ScheduleDayVO>();
		List<RepeatDayVO> repeatDayVOList = new ArrayList<RepeatDayVO>();
		
		// A new RepeatManager per call, so repeated calls recompute from the same stored fields.
		RepeatManager mgr = new RepeatManager(formData);
		
		repeatDayVOList = mgr.getRepeatDaysList();
		
		for (int i = 0; i < repeatDayVOList.size(); i++) {
			RepeatDayVO repeatDayVO = repeatDayVOList.get(i);
			
			ScheduleDayVO scheduleDayVO = new ScheduleDayVO();
			// refId carries the schedule id set in the constructor. repeatDate becomes the day the
			// occurrence falls on.
			scheduleDayVO.setScheduleId(repeatDayVO.getRefId());
			scheduleDayVO.setScheduleDate(repeatDayVO.getRepeatDate());
			scheduleDayVO.setStartDate(repeatDayVO.getStartDate());
			scheduleDayVO.setEndDate(repeatDayVO.getEndDate());
			scheduleDayVO.setAllYn(repeatDayVO.getAllYn());
			
			scheduleDayVOList.add(scheduleDayVO);
		}
		
		return scheduleDayVOList;
	}
	
	// 일정 위주로 테스트한다.
	public static void main(String[] args) throws Exception{
		
		// Calendar numbers Sunday as 1, so if this parses to 2 March 2011, a Wednesday, the
		// printed value is 4.
		Calendar eNow = DateUtils.getDetailCalendar("2011-03-02"); 	
		int searchDayOfWeek = eNow.get(Calendar.DAY_OF_WEEK);	
		System.out.println("searchDayOfWeek -->" + searchDayOfWeek);
		
		// The one-argument form takes date and time together as a 14-digit string, here 13:00 on 2
		// March 2011.
		Timestamp startDate = DateUtils.getDetailTimestamp("20110302130000");			// 달력시작일시
		Timestamp endDate = DateUtils.getDetailTimestamp("20110303150000");				// 달력종료일시
		Timestamp repEndDate = DateUtils.getDetailTimestamp("20110425150000"); 	// 날짜 설정시 종료일
				
		String repFrequencyType = "WEEK";		
		int repeatCycle = 2;					
		String repeatMethod = "WEEK";
		String repeat = "2|5";
	}
		
	
	
	
	
}
