/*
 * Holds the string codes the schedule module compares and stores: auth keys, code-group keys, and
 * value sets for schedule types, views, owners, recurrence, alarms, holidays, mail events and time
 * display. Every member is a public static final String set to a literal, so Java treats it as a
 * compile-time constant and copies the value into each class that reads it; a changed value
 * reaches only the classes recompiled afterwards. Values repeat across groups, so a bare string
 * cannot tell which group it came from.
 */
package mirito.xclick.gw.schedule;

public class ScheduleConstants {

	/****************************************************************************/
	/**                       Auth category                                    **/
	/****************************************************************************/
	public static final String AUTH_SCHEDULE          = "AUTH_SCHEDULE_SHARE";
	public static final String AUTH_SCHEDULE_CALENDAR = "AUTH_SCHEDULE_CLNDR";


	/****************************************************************************/
	/**                          Schedule category                              **/
	/****************************************************************************/
	/**
	 * 编辑方式
	 */
	public static final String SCHEDULE_EDITOPT_ONLYTHIS    = "ONLYTHIS";
	public static final String SCHEDULE_EDITOPT_AFTERALL    = "AFTERALL";
	/**
	 * The value "ALL" is also held by SCHEDULE_TYPE_ALL below, so a check on the value alone
	 * cannot tell an edit scope from a type filter.
	 */
	public static final String SCHEDULE_EDITOPT_ALL         = "ALL";

	/**
	 * 日程类型
	 */
	public static final String SCHEDULE_TYPE_SCHEDULE  = "SCHEDULE";
	public static final String SCHEDULE_TYPE_ANNIVERSARY= "ANNIVERSARY";
	public static final String SCHEDULE_TYPE_ABSENCE    = "ABSENCE";
	public static final String SCHEDULE_TYPE_RESOURCES  = "RESOURCES";
	public static final String SCHEDULE_TYPE_WORKSCH    = "WORKSCH";
	public static final String SCHEDULE_TYPE_ALL        = "ALL";


	/**
	 * 显示类型
	 */
	public static final String SCHEDULE_STYLE_GRPCD     = "SCH_STYLE";
	/**
	 * Unlike SCHEDULE_STYLE_GRPCD, which holds a group key in the SCH_ form, these four hold view
	 * codes; WEEK and DAY also appear as recurrence and repeat-end values.
	 */
	public static final String SCHEDULE_STYLE_MONTH     = "MONTH";
	public static final String SCHEDULE_STYLE_WEEK      = "WEEK";
	public static final String SCHEDULE_STYLE_DAY       = "DAY";
	public static final String SCHEDULE_STYLE_LIST      = "LIST";


	/**
	 * 公共日程拥有者分类
	 */
	public static final String OWNERTYPE_USER      = "USER";
	/**
	 * USER, DEPT and COMPANY recur as SCH_CALENDAR_TYPE values, and COMPANY also as
	 * HOLIDAY_TYPE_COMPANY; COP appears only among owner types, while calendar types have SHARE in
	 * its place.
	 */
	public static final String OWNERTYPE_DEPT      = "DEPT";
	public static final String OWNERTYPE_COMPANY   = "COMPANY";
	public static final String OWNERTYPE_COP       = "COP";


	/**
	 * 公历/阴历
	 */
	public static final String SOLTYPE_SOLAR   = "S";
	public static final String SOLTYPE_LUNAR   = "L";

	/**
	 * 提前提醒单位
	 */
	public static final String ALARM_UNIT_MINBEFORE   = "MI";
	/**
	 * The two-letter units match the middle of the term group keys below: "SCH_" + "MI" + "_TERM"
	 * gives the value of GRPCD_SCHEDULE_MI_TERM, and HH and DD work the same way.
	 */
	public static final String ALARM_UNIT_HOURBEFORE  = "HH";
	public static final String ALARM_UNIT_DAYBEFORE   = "DD";


	/**
	 * 周循环代码
	 */
	public static final String DAYS_SUN  = "1";
	/**
	 * The codes run from "1" for Sunday to "7" for Saturday, the same order as the DAY_OF_WEEK
	 * numbers in java.util.Calendar, but they are strings, so Integer.parseInt is needed before
	 * any arithmetic.
	 */
	public static final String DAYS_MON  = "2";
	public static final String DAYS_TUE  = "3";
	public static final String DAYS_WED  = "4";
	public static final String DAYS_THU  = "5";
	public static final String DAYS_FRI  = "6";
	public static final String DAYS_SAT  = "7";

	/**
	 * 月内第几周代码
	 */
	public static final String WEEK_FIRST  = "1"; //第一个
	public static final String WEEK_SECOND = "2";
	public static final String WEEK_THIRD  = "3";
	public static final String WEEK_FOURTH = "4";
	public static final String WEEK_FIFTH  = "5";
	/**
	 * A sixth code is needed because a month can touch six Sunday-first weeks: a 31-day month that
	 * starts on a Saturday has day 1 in week 1, days 2–8, 9–15, 16–22 and 23–29 in weeks 2 to 5,
	 * and days 30–31 in week 6.
	 */
	public static final String WEEK_SIXTH  = "6";

	/**
	 * 假日类型
	 */
	public static final String HOLIDAY_TYPE_LEGAL   = "LEGAL";
	public static final String HOLIDAY_TYPE_COMPANY = "COMPANY";
	public static final String HOLIDAY_TYPE_GENERAL = "GENERAL";

	/**
	 * 时间显示分类
	 */
	public static final String SCHEDULE_TIME_DISP_GRPCD     = "TIME_DISP_TYPE";
	/**
	 * The clock codes are the digit strings "12" and "24", not numbers; TIME_DISP_TYPE is the key
	 * of their group.
	 */
	public static final String SCHEDULE_TIME_DISP_12        = "12";
	public static final String SCHEDULE_TIME_DISP_24        = "24";

	/**
	 * 代理人分类
	 */
	public static final String SCHEDULE_REP_ALTERNATIVE        = "ALTERNATIVE";
	public static final String SCHEDULE_REP_STANDBY        = "STANDBY";


	/**
	 * 코드그룹명
	 */
	public static final String GRPCD_SCHEDULE_OWNERTYPE        = "SCH_OWNERTYPE";
	/**
	 * Most group keys carry an SCH_ prefix, but SOL_TYPE and HOLIDAY_TYPE do not, and
	 * GRPCD_SCHEDULE_EDITOPT holds SCH_SAVE_TYPE rather than a key containing EDITOPT.
	 */
	public static final String GRPCD_SCHEDULE_TYPE             = "SCH_TYPE";
	public static final String GRPCD_SCHEDULE_KIND             = "SCH_KIND";
	public static final String GRPCD_SCHEDULE_REPFREQ_TYPE     = "SCH_REPFREQ_TYPE";
	public static final String GRPCD_SCHEDULE_MI_TERM          = "SCH_MI_TERM";
	public static final String GRPCD_SCHEDULE_HH_TERM          = "SCH_HH_TERM";
	public static final String GRPCD_SCHEDULE_DD_TERM          = "SCH_DD_TERM";
	public static final String GRPCD_SCHEDULE_REPEND_TYPE      = "SCH_REPEND_TYPE";
	public static final String GRPCD_SCHEDULE_MAIL_SENDTYPE    = "SCH_MAIL_SENDTYPE";
	public static final String GRPCD_SOL_TYPE                  = "SOL_TYPE";
	public static final String GRPCD_SCHEDULE_EDITOPT          = "SCH_SAVE_TYPE";
	public static final String GRPCD_HOLIDAY_TYPE              = "HOLIDAY_TYPE";
	public static final String GRPCD_SCHEDULE_ALARM_UNIT       = "SCH_ALARM_UNIT";


	/**
	 * 일정 등록 구분
	 */
	public static final String SCHEDULE_TYPE_ADD = "ADD";     //개인일정등록
	/**
	 * ADD is also the value of SCH_MAIL_MODE_ADD, and neither value collides with the
	 * SCHEDULE_TYPE_ codes above.
	 */
	public static final String SCHEDULE_TYPE_SYS = "SYS";     //시스템 일정

	/**
	 * 메일 발송 여부
	 */
	public static final String SCH_MAIL_SENDTYPE_NOSEND     = "NOSEND";
	public static final String SCH_MAIL_SENDTYPE_SEND       = "SEND";



	/**
	 * 반복주기 구분
	 */
	public static final String SCH_REPFREQ_TYPE_NO       	= "NO";             //없음
	public static final String SCH_REPFREQ_TYPE_DAY       	= "DAY";          //일
	public static final String SCH_REPFREQ_TYPE_WEEK     	= "WEEK";       //주
	public static final String SCH_REPFREQ_TYPE_MONTH    	= "MONTH";    	//월
	public static final String SCH_REPFREQ_TYPE_YEAR    	= "YEAR";     	//년
	public static final String SCH_REPFREQ_TYPE_100UNIT 	= "100UNIT";    //100일 단위
	public static final String SCH_REPFREQ_TYPE_1000UNIT 	= "1000UNIT";   //1000일 단위


	/**
	 * 캘린더 표시색상 코드그룹
	 */
	public static final String SCHEDULE_CALENDAR_COLOR  	= "SCH_CALENDAR_COLOR";   //캘린더 표시색상


	/**
	 * 반복 종료 방식
	 */
	public static final String SCH_REPEND_METHOD_DAY  	= "DAY";          //일
	/**
	 * DAY and WEEK equal SCH_REPFREQ_TYPE_DAY and SCH_REPFREQ_TYPE_WEEK, so these values alone
	 * cannot tell a frequency from an end method.
	 */
	public static final String SCH_REPEND_METHOD_WEEK  	= "WEEK";       //주
	public static final String SCH_REPEND_METHOD_ENDCNT = "ENDCNT";    //일정완료 횟수
	public static final String SCH_REPEND_METHOD_ENDDATE = "ENDDATE";   //일정완료 일자


	/**
	 * 일정캘린더의 Owner 구분
	 */
	public static final String SCH_CALENDAR_TYPE_USER      = "USER";
	public static final String SCH_CALENDAR_TYPE_DEPT      = "DEPT";
	public static final String SCH_CALENDAR_TYPE_COMPANY   = "COMPANY";
	public static final String SCH_CALENDAR_TYPE_SHARE   = "SHARE";

	/**
	 * 일정 등록 상태
	 */
	public static final String WRITE_NEW  = "NEW";
	/**
	 * WRITE_EDIT, ACTION_TYPE_EDIT and SCH_MAIL_MODE_EDIT all hold "EDIT".
	 */
	public static final String WRITE_EDIT = "EDIT";

	/**
	 * 동작 구분
	 */
	public static final String ACTION_TYPE_VIEW  = "VIEW";
	public static final String ACTION_TYPE_EDIT = "EDIT";

	/**
	 * 일정 목록 분류
	 */
	public static final String SCH_LIST_FILTER  = "FILTER";
	public static final String SCH_LIST_GEN   = "GEN";
	public static final String SCH_LIST_DETAIL  = "DETAIL";


	/**
	 * 달력 시작요일
	 */
	public static final String SCHEDULE_START_DAY_GRPCD       = "SCH_START_DAY";
	/**
	 * These start-day codes are three-letter names, a different form from the digit DAYS_ codes,
	 * so the two sets cannot stand in for each other.
	 */
	public static final String SCHEDULE_START_MON             = "MON";              //월요일
	public static final String SCHEDULE_START_SUN             = "SUN";              //일요일

	/**
	 * 시작시간
	 */
	public static final String SCHEDULE_HOUR_GRPCD       = "SCH_HOUR";

	/**
	 * 캘린더의 일정등록 메일이벤트 sendDiv
	 */
	public static final String SCH_MAIL_TRGTDIV_TARGET  = "TARGET"; //포함
	public static final String SCH_MAIL_TRGTDIV_EXCEPT  = "EXCEPT"; //제외

	/**
	 * 캘린더의 일정등록 메일이벤트의 상태구분
	 */
	public static final String SCH_MAIL_MODE_ADD   = "ADD";     //일정내용추가
	public static final String SCH_MAIL_MODE_EDIT  = "EDIT";    //일정내용수정

	/**
	 * AM/PM
	 */
	public static final String TIME_AM = "AM";
	public static final String TIME_PM = "PM";

	/**
	 * Table names are held as plain strings, so renaming either table means changing the matching
	 * value here.
	 */
	public static final String HOLIDAY_RESTABLENAME = "t_sys_resource";
	public static final String HOLIDAY_TABLEID = "t_schedule_holiday";

	/**
	 * Direction codes for exchange with Google, one for each way.
	 */
	public static final String GOOGLE_METHOD_EXPORT = "EXPORT";
	public static final String GOOGLE_METHOD_IMPORT = "IMPORT";
}
