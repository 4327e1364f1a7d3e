/*
 * Expands one repeat rule, read from form data by the constructor, into a list of RepeatDayVO
 * occurrences. getRepeatDaysList moves a start and end Calendar pair forward, mostly one day at a
 * time. Each time the current day fits the daily, weekly, monthly, yearly or fixed-step rule, it
 * passes the pair to makeScheduleDayVO. That method copies the pair, converts it from lunar to
 * solar when solType is "L", and fills the value object. A run ends when the start passes the end
 * bound (ENDDATE) or when repEndCnt occurrences exist (ENDCNT).
 */
package mirito.xclick.gw.common.service;

import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.vo.RepeatDayVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.LunarTranser;
import mirito.xclick.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 반복 요청에 대한 계산을 수행한다
 * 중요 규칙
 * 1. 한 주가 월요일이 아닐 경우는 한주의 위치는 반복의 첫주 위치이다.
 * 2. 매월 첫째주 요일는 그 달의 첫번째 날이어야 한다.
 * 3. 매년 첫째주 요일는 그 달의 첫번째 날이어야 한다.
 *  
 */
public class RepeatManager {
	
	private String refId;
	private Timestamp startDate;
	private Timestamp endDate;
	private String solType;
	private String leapYn;
	private Timestamp orgStartDate;
	private Timestamp orgEndDate;
	private String allDayYn = "N";
	private String repFrequencyType = "";
	/**
	 * Kept at 1 or more by the constructor, so every step moves the dates forward.
	 */
	private int repeatCycle = 1;
	private String repEndMethod = "";
	private String repEndType = "";
	private int repEndCnt = 0;
	/**
	 * Only bounds ENDDATE runs; when null, the event's own end serves as the bound.
	 */
	private Timestamp repEndDate;
	/**
	 * Encoded rule: day-of-week numbers joined by "|" for WEEK, or parts joined by "^" for MONTH
	 * and YEAR.
	 */
	private String repeat = "";

	/**
	 * repeat관련 정보가 모두 담겨있는  formadta 
	 * @param formData
	 */
	public RepeatManager(FormData formData) {
		this.refId = formData.getString("refId");
		this.startDate = (Timestamp) formData.getObject("startDate");
		this.endDate = (Timestamp) formData.getObject("endDate");
		this.solType = formData.getString("solType");
		this.leapYn = formData.getString("leapYn");
		this.orgStartDate = (Timestamp) formData.getObject("orgStartDate");
		this.orgEndDate = (Timestamp) formData.getObject("orgEndDate");
		this.allDayYn = formData.getString("alldayYn");
		this.repFrequencyType = formData.getString("repFrequencyType");
		// Values below 1 become 1; the cast unboxes, so the form must hold an Integer here.
		this.repeatCycle = Math.max(1, (Integer)formData.getObject("repeatCycle"));
		this.repEndMethod = formData.getString("repEndMethod");
		this.repEndType = formData.getString("repEndType");
		// Negative counts become 0, and with ENDCNT a count of 0 yields an empty list, because the
		// loop test repCntChk != 0 fails at once.
		this.repEndCnt = Math.max(0, (Integer)formData.getObject("repEndCnt"));
		Timestamp ts = (Timestamp) formData.getObject("repEndDate");
		// Adds 23:59:59 to the chosen end day through DateUtils, so an occurrence that starts
		// later that same day is not after the bound.
		this.repEndDate = DateUtils.getAddHHmmTimetamp(ts, 23, 59, 59);
		this.repeat = formData.getString("repeat");
	}	
	

	public List<RepeatDayVO> getRepeatDaysList() throws BusinessException {

		List<RepeatDayVO> scheduleDayVOList = new ArrayList<RepeatDayVO>();
		
		Calendar startCa = DateUtils.getDetailCalendar(startDate);
		Calendar endCa = DateUtils.getDetailCalendar(endDate);

        // In lunar mode the loop walks the original dates, and makeScheduleDayVO converts each hit
        // to solar.
        if( "L".equals(solType)){
        	startCa = DateUtils.getDetailCalendar(orgStartDate);
        	endCa = DateUtils.getDetailCalendar(orgEndDate);
        }
        
        // 반복의 종료일
        Calendar repeatEndCa = endCa != null ? (Calendar) endCa.clone() : null;
        if ( repEndDate != null ) repeatEndCa = DateUtils.getDetailCalendar(repEndDate);
        
        // Counts occurrences added so far; ENDCNT loops test it with != and stop exactly at
        // repEndCnt.
        int repCntChk = 0;
        
        // 일 반복
        if( "DAY".equals(repFrequencyType) ) {

        	// With repEndType neither ENDDATE nor ENDCNT, or ENDDATE with no bound, the loop never
        	// runs. Example: start 03-02, bound 03-05 23:59:59 and cycle 2 give 03-02 and 03-04,
        	// and then 03-06 is past the bound.
        	while ( ( "ENDDATE".equals(repEndType) &&   repeatEndCa != null && !startCa.after(repeatEndCa) )
        			 || ( "ENDCNT".equals(repEndType) && ( repCntChk != repEndCnt ) ) ) {
	        	// The VO gets copies of the calendars, so advancing them afterwards leaves stored
	        	// entries unchanged.
	        	RepeatDayVO scheduleDayVO = makeScheduleDayVO(startCa, endCa);
	        	scheduleDayVOList.add(scheduleDayVO);

	        	repCntChk++;
	        	startCa.add(Calendar.DATE, repeatCycle);
	    		endCa.add(Calendar.DATE, repeatCycle);
        	}
        	
        // 주 반복
        } else if( "WEEK".equals(repFrequencyType) ) {
        	
           	// Entries use Calendar.DAY_OF_WEEK numbering (Sunday = 1), so "2|5" means Monday and
           	// Thursday.
           	String[] repeatDaysList = StringUtils.tokenizeString2Array( repeat, "|" );
           	int chkRepeatCycle = 0;
           	
           	if(repeatDaysList.length > 0) {

            	while ( ( "ENDDATE".equals(repEndType) && repeatEndCa != null && !startCa.after(repeatEndCa) )
            				|| ( "ENDCNT".equals(repEndType) && ( repCntChk != repEndCnt ) ) ) {
            		for( int i = 0; i < repeatDaysList.length; i++ ) {
                    	// The start moves by one day per pass, so at most one entry matches per
                    	// day unless the list repeats a number.
                    	if( startCa.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(repeatDaysList[i]) ) {
                        	RepeatDayVO scheduleDayVO = makeScheduleDayVO(startCa, endCa);
                        	scheduleDayVOList.add(scheduleDayVO);
                        	
                        	repCntChk++;
                        	
                        	chkRepeatCycle++;
                        	
                        	// 주기가 1 주 이상일 경우  1주간의 반복 count만큼 반복이 되면 
                        	// 현재 날짜에서 반복 주기 - 1주 만큼(이전 루프에서 하루를 증가 시킴) add하여 차주의 첫날부터 시작하게 한다.
                        	if( ( chkRepeatCycle  % repeatDaysList.length ) == 0 ) {
                        		// Example: rule "2|5", cycle 2, start Wed 2011-03-02. Thu 03-03 is
                        		// hit 1 and Mon 03-07 is hit 2. Hit 2 adds 7 days to reach 03-14,
                        		// and the day step then gives 03-15. The next hits are Thu 03-17
                        		// and Mon 03-21.
                        		startCa.add(Calendar.DATE, (repeatCycle-1) * 7 );
                        		endCa.add(Calendar.DATE, (repeatCycle-1) * 7 );
                        	}
                    	}
            		}
                    // The daily step happens on every pass, matched or not; the skip above only
                    // adds the extra weeks.
                    startCa.add(Calendar.DATE, 1);
                    endCa.add(Calendar.DATE, 1);
                    
            	}
        	} 
        	  
        // 월 반복
        } else if( "MONTH".equals(repFrequencyType) ) {
        	
           	// For the DAY method, [0] is the day of month; otherwise [0] is the week of month and
           	// [1] is Calendar's day-of-week number.
           	String[] repeatDaysList = StringUtils.tokenizeString2Array( repeat, "^" );

           	if (repeatDaysList != null && repeatDaysList.length > 0) {
           	
            	while ( ( "ENDDATE".equals(repEndType) && repeatEndCa != null && !startCa.after(repeatEndCa) )
        				|| ( "ENDCNT".equals(repEndType) && ( repCntChk != repEndCnt ) ) ) {
            		if( "DAY".equals(repEndMethod) ) {
		               	// V_STR[0] N일, 
		            	if( repeatDaysList != null && repeatDaysList.length > 0
		            		&& startCa.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(repeatDaysList[0]) ) {
		                    RepeatDayVO scheduleDayVO = makeScheduleDayVO(startCa, endCa);
		                    scheduleDayVOList.add(scheduleDayVO);
		                    
		                    repCntChk++;
		                    
		                    // The jump lands past the next hit, and the daily walk finds it.
		                    // Example: day 15, cycle 2, hit on 03-15: plus 1 month gives 04-15,
		                    // plus 14 days gives 04-29, and the day step gives 04-30. Walking then
		                    // finds 05-15.
		                    startCa.add(Calendar.MONTH, repeatCycle -1 );
		                    startCa.add(Calendar.DATE, Integer.parseInt(repeatDaysList[0]) -1 );
		                    endCa.add(Calendar.MONTH, repeatCycle -1 );
		                    endCa.add(Calendar.DATE, Integer.parseInt(repeatDaysList[0]) -1 );
		            	} 	
            		} else {
    	            	// V_STR[0] N주의, V_STR[1] 요일일,
    	            	if( repeatDaysList != null && repeatDaysList.length > 1
    	            		&& startCa.get(Calendar.WEEK_OF_MONTH) == Integer.parseInt(repeatDaysList[0])
    	            		&& startCa.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(repeatDaysList[1])) {
    	                    RepeatDayVO scheduleDayVO = makeScheduleDayVO(startCa, endCa);
    	                    scheduleDayVOList.add(scheduleDayVO);
    	                    
    	                    repCntChk++;
    	                    
    	                    // Skips repeatCycle - 1 months plus week - 1 weeks before the daily
    	                    // walk resumes.
    	                    startCa.add(Calendar.MONTH, repeatCycle -1 );
    	                    startCa.add(Calendar.WEEK_OF_MONTH,  Integer.parseInt(repeatDaysList[0])-1 );
    	                    endCa.add(Calendar.MONTH, repeatCycle -1 );
    	                    endCa.add(Calendar.WEEK_OF_MONTH,  Integer.parseInt(repeatDaysList[0])-1 );
    	            	} 
            		}

            		// The daily step is shared by both methods and also moves past a day that did
            		// not match.
            		startCa.add(Calendar.DATE, 1);
            		endCa.add(Calendar.DATE, 1);
            	}
           	}

        // 연 반복        	
        } else if( "YEAR".equals(repFrequencyType) ) {

           	// For the DAY method, [0] is month 1 to 12 and [1] is the day; otherwise [0] is the
           	// month, [1] the week of month and [2] the day-of-week number.
           	String[] repeatDaysList = StringUtils.tokenizeString2Array( repeat, "^" );
	
           	if (repeatDaysList != null && repeatDaysList.length > 0) {
           	
            	while ( ( "ENDDATE".equals(repEndType) && repeatEndCa != null && !startCa.after(repeatEndCa) )
        				|| ( "ENDCNT".equals(repEndType) && ( repCntChk != repEndCnt ) ) ) {
            		if( "DAY".equals(repEndMethod) ) {
		               	// V_STR[0] N월(1~12), V_STR[1] N일,
		            	if( repeatDaysList != null && repeatDaysList.length > 1
		            		&& startCa.get(Calendar.MONTH) == Integer.parseInt(repeatDaysList[0]) - 1
		            		&& startCa.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(repeatDaysList[1]))	{
		                    RepeatDayVO scheduleDayVO = makeScheduleDayVO(startCa, endCa);
		                    scheduleDayVOList.add(scheduleDayVO);
		                    
		                    repCntChk++;
		                    
		                    // Example: month 3, day 10, cycle 1, hit on 2011-03-10. Adding 2
		                    // months and 9 days gives 05-19, and the day step gives 05-20. The
		                    // walk then finds 2012-03-10.
		                    startCa.add(Calendar.YEAR, repeatCycle -1 );
		                    startCa.add(Calendar.MONTH, Integer.parseInt(repeatDaysList[0]) - 1 );
		                    startCa.add(Calendar.DATE, Integer.parseInt(repeatDaysList[1]) - 1 );
		                    endCa.add(Calendar.YEAR, repeatCycle -1 );
		                    endCa.add(Calendar.MONTH, Integer.parseInt(repeatDaysList[0]) - 1 );
		                    endCa.add(Calendar.DATE, Integer.parseInt(repeatDaysList[1]) - 1 );
		            	}	            			
		            	
            		} else {
    	            	// V_STR[0] N월(1~12), V_STR[1] N주차, V_STR[2] 요일 
    	            	if( repeatDaysList != null && repeatDaysList.length > 2
    	            		&& startCa.get(Calendar.MONTH) == Integer.parseInt(repeatDaysList[0]) - 1
    	            		&& startCa.get(Calendar.WEEK_OF_MONTH) ==  Integer.parseInt(repeatDaysList[1])
    	            		&& startCa.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(repeatDaysList[2])) {
    	            		
    	                    RepeatDayVO scheduleDayVO = makeScheduleDayVO(startCa, endCa);
    	                    scheduleDayVOList.add(scheduleDayVO);
    	                    
    	                    repCntChk++;

    	                    // Same jump as the day method, but by weeks; matching again relies on
    	                    // WEEK_OF_MONTH.
    	                    startCa.add(Calendar.YEAR, repeatCycle -1 );
    	                    startCa.add(Calendar.MONTH, Integer.parseInt(repeatDaysList[0]) - 1 );
    	                    startCa.add(Calendar.WEEK_OF_MONTH, Integer.parseInt(repeatDaysList[1]) - 1 );
    	                    endCa.add(Calendar.YEAR, repeatCycle -1 );
    	                    endCa.add(Calendar.MONTH, Integer.parseInt(repeatDaysList[0]) - 1 );
    	                    endCa.add(Calendar.WEEK_OF_MONTH, Integer.parseInt(repeatDaysList[1]) - 1 );
    	            	} 
            		}

            		startCa.add(Calendar.DATE, 1);
            		endCa.add(Calendar.DATE, 1);
            	}
           	}
        }
        // 100단위, 1000단위의 경우는  repeatCycle만큼 일수를 추가함.
        else if( "100UNIT".equals(repFrequencyType) || "1000UNIT".equals(repFrequencyType)) {
        	
        	// Only ENDCNT ends these types, so ENDDATE yields an empty list. Example: cycle 100
        	// and count 3 give the start, +100 days and +200 days.
        	while ( ( "ENDCNT".equals(repEndType) && ( repCntChk != repEndCnt ) ) ) {
	        	RepeatDayVO scheduleDayVO = makeScheduleDayVO(startCa, endCa);
	        	scheduleDayVOList.add(scheduleDayVO);

	        	repCntChk++;
	        	startCa.add(Calendar.DATE, repeatCycle);
	    		endCa.add(Calendar.DATE, repeatCycle);
        	}
        	
        }

        // Empty when the frequency type matches no branch.
        return scheduleDayVOList;
	}
	
	/**
	 * 계산된 반복 날짜 vo를 생성한다.
	 * @param startCa
	 * @param endCa
	 * @return
	 * @throws BusinessException
	 */
	private RepeatDayVO makeScheduleDayVO(Calendar startCa, Calendar endCa  ) throws BusinessException {
		RepeatDayVO scheduleDayVO = new RepeatDayVO();

		// Copies keep the caller's loop calendars unchanged, including when they are replaced by
		// converted dates below.
		Calendar sCa = (Calendar) startCa.clone();
		Calendar eCa = (Calendar) endCa.clone();		
		if( "L".equals(solType)){
			// The lunar date is converted through its string form, with leapYn "Y" selecting the
			// leap month.
			sCa = DateUtils.getDetailCalendar( LunarTranser.LunarTranse ( DateUtils.getCalendarStr(startCa), "Y".equals(leapYn) ) );				
			eCa = DateUtils.getDetailCalendar( LunarTranser.LunarTranse ( DateUtils.getCalendarStr(endCa), "Y".equals(leapYn)  ) );					
		}
        
		String allYn = "N";
		
		// 일정 날짜는 시분초가 모두 '0'으로 한다
		Calendar scheduleCa = Calendar.getInstance();
		// clear() zeroes fields that set() leaves alone, such as milliseconds, so repeatDate holds
		// only the day at midnight.
		scheduleCa.clear();
		scheduleCa.set(sCa.get(Calendar.YEAR), sCa.get(Calendar.MONTH), sCa.get(Calendar.DATE), 0, 0, 0);			
		Timestamp repScheduleDate = DateUtils.getDetailTimestamp(scheduleCa);
		
		Timestamp repStartDate = DateUtils.getDetailTimestamp(sCa);
		
		Timestamp repEndDate = DateUtils.getDetailTimestamp(eCa);
		
		// Marks the occurrence all-day when the form says so or when it spans one or more days.
		// For example, 03-02 13:00 to 03-03 15:00 is marked Y.
		if( "Y".equals(allDayYn) || DateUtils.getDurationDays(sCa, eCa) > 0 ) {
			allYn = "Y";
		}
		
		scheduleDayVO.setRefId(refId);
		scheduleDayVO.setRepeatDate(DateUtils.getDateStr(repScheduleDate, "yyyyMMdd"));
		scheduleDayVO.setStartDate(repStartDate);
		scheduleDayVO.setEndDate(repEndDate);
		scheduleDayVO.setAllYn(allYn);
		
		return scheduleDayVO;
	}

	/**
	 * Only assigns sample values for a two-weekly Monday/Thursday rule; it builds no RepeatManager
	 * and computes nothing.
	 */
	public static void main( String[]args ) throws Exception{
		// day를 계산하지 않고 실제 요일만 계산함으로 임시 년 date는 설정하기 쉽게 작성함
		
		Calendar eNow = DateUtils.getDetailCalendar("2011-03-02");
		int iDayOfWeek = eNow.get(Calendar.DAY_OF_WEEK);
		Timestamp startDate = DateUtils.getDetailTimestamp("20110302130000");
		Timestamp endDate = DateUtils.getDetailTimestamp("20110303150000");
		Timestamp repEndDate = DateUtils.getDetailTimestamp("20110425150000");

		String repFrequencyType = "WEEK";

		// 반복 유형이 WEEK, MONTH 일 경우만 사용
		// WEEK - 매 0주.	MONTH - 매 0일
		int repeatCycle = 2;
		String repeatMethod = "WEEK";
		
		// WEEK : V_STR 에 요일을 구분한다.
		// weekDay=2&repeat=2|5&repEndType=ENDDATE&repEndDate=2011-04-25	
		String repeat = "2|5";
	
	}
	
}
