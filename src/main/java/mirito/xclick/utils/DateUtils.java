package mirito.xclick.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * 날짜 Utility 클래스
 * <p>
 * 문자열 날짜(getDetailTimestamp, getDetailCalendar)는 숫자만 골라 yyyyMMddHHmmss(SSS) 순으로 읽는다.
 * 예: "20110302", "2011-03-02", "20110302130000", "2011-03-02 13:00:00.123"
 */
public class DateUtils {

	private static Logger log = Logger.getLogger(DateUtils.class);

	/**
	 * 생성자
	 */
	private DateUtils() {
	}

	/**
	 * 현재 일시
	 * @return 현재 Timestamp
	 */
	public static Timestamp getCurTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * 날짜를 형식에 맞춰 문자열로
	 * @param date
	 * @param format SimpleDateFormat 형식 (예 yyyy-MM-dd HH:mm:ss)
	 * @return 문자열 (date 가 null 이면 "")
	 */
	public static String getStrDate(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 날짜를 형식에 맞춰 문자열로 (getStrDate 와 같다)
	 * @param date
	 * @param format
	 * @return 문자열
	 */
	public static String getDateStr(Date date, String format) {
		return getStrDate(date, format);
	}

	/**
	 * Timestamp 를 형식에 맞춰 문자열로
	 * @param ts
	 * @param format
	 * @return 문자열
	 */
	public static String getTimeStampStr(Timestamp ts, String format) {
		return getStrDate(ts, format);
	}

	/**
	 * Timestamp 의 날짜를 yyyyMMdd 문자열로
	 * @param ts
	 * @return yyyyMMdd
	 */
	public static String getTimeStampStr(Timestamp ts) {
		return getStrDate(ts, "yyyyMMdd");
	}

	/**
	 * Calendar 의 날짜를 yyyyMMdd 문자열로
	 * @param cal
	 * @return yyyyMMdd
	 */
	public static String getCalendarStr(Calendar cal) {
		if (cal == null) {
			return "";
		}
		return getStrDate(cal.getTime(), "yyyyMMdd");
	}

	/**
	 * 문자열을 형식에 맞춰 날짜로
	 * @param str
	 * @param format
	 * @return 날짜 (읽을 수 없으면 null)
	 */
	public static Date getDate(String str, String format) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		try {
			return sdf.parse(str);
		} catch (ParseException e) {
			log.warn("date parse error : " + str + " (" + format + ")");
			return null;
		}
	}

	/**
	 * 날짜에 일, 시, 분, 초를 더한다
	 * @param date
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @return 더한 날짜
	 */
	public static Date getAddDate(Date date, int day, int hour, int minute, int second) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, day);
		cal.add(Calendar.HOUR_OF_DAY, hour);
		cal.add(Calendar.MINUTE, minute);
		cal.add(Calendar.SECOND, second);
		return cal.getTime();
	}

	/**
	 * 날짜에 년을 더한다
	 * @param date
	 * @param year
	 * @return 더한 날짜
	 */
	public static Date getAddYear(Date date, int year) {
		return add(date, Calendar.YEAR, year);
	}

	/**
	 * Timestamp 에 일을 더한다
	 * @param ts
	 * @param day
	 * @return 더한 Timestamp
	 */
	public static Timestamp getAddDateTimetamp(Timestamp ts, int day) {
		return toTimestamp(add(ts, Calendar.DATE, day));
	}

	/**
	 * Timestamp 에 주를 더한다
	 * @param ts
	 * @param week
	 * @return 더한 Timestamp
	 */
	public static Timestamp getAddWeekTimetamp(Timestamp ts, int week) {
		return toTimestamp(add(ts, Calendar.DATE, week * 7));
	}

	/**
	 * Timestamp 에 월을 더한다
	 * @param ts
	 * @param month
	 * @return 더한 Timestamp
	 */
	public static Timestamp getAddMonthTimetamp(Timestamp ts, int month) {
		return toTimestamp(add(ts, Calendar.MONTH, month));
	}

	/**
	 * Timestamp 에 년을 더한다
	 * @param ts
	 * @param year
	 * @return 더한 Timestamp
	 */
	public static Timestamp getAddYearTimetamp(Timestamp ts, int year) {
		return toTimestamp(add(ts, Calendar.YEAR, year));
	}

	/**
	 * Timestamp 에 시, 분, 초를 더한다
	 * @param ts
	 * @param hour
	 * @param minute
	 * @param second
	 * @return 더한 Timestamp (ts 가 null 이면 null)
	 */
	public static Timestamp getAddHHmmTimetamp(Timestamp ts, int hour, int minute, int second) {
		return toTimestamp(getAddDate(ts, 0, hour, minute, second));
	}

	/**
	 * 날짜 문자열(yyyyMMddHHmmss, 구분자 허용)을 Timestamp 로
	 * @param str
	 * @return Timestamp (비어있거나 읽을 수 없으면 null)
	 */
	public static Timestamp getDetailTimestamp(String str) {
		Calendar cal = getDetailCalendar(str);
		return cal == null ? null : new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * 날짜 문자열과 시간 문자열(HHmmss 또는 HH:mm:ss)을 Timestamp 로
	 * @param date
	 * @param time
	 * @return Timestamp
	 */
	public static Timestamp getDetailTimestamp(String date, String time) {
		if (StringUtils.isEmpty(date)) {
			return null;
		}
		return getDetailTimestamp(digits(date, 8) + digits(time, 6));
	}

	/**
	 * 날짜, 시, 분으로 Timestamp 를 만든다
	 * @param date
	 * @param hour
	 * @param minute
	 * @return Timestamp
	 */
	public static Timestamp getDetailTimestamp(String date, String hour, String minute) {
		return getDetailTimestamp(date, hour, minute, "00");
	}

	/**
	 * 날짜, 시, 분, 초로 Timestamp 를 만든다
	 * @param date
	 * @param hour
	 * @param minute
	 * @param second
	 * @return Timestamp
	 */
	public static Timestamp getDetailTimestamp(String date, String hour, String minute, String second) {
		Calendar cal = getDetailCalendar(date, hour, minute, second);
		return cal == null ? null : new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * Calendar 를 Timestamp 로
	 * @param cal
	 * @return Timestamp
	 */
	public static Timestamp getDetailTimestamp(Calendar cal) {
		return cal == null ? null : new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * 밀리초까지 있는 날짜 문자열(예 2011-03-02 13:00:00.123)을 Timestamp 로
	 * @param str
	 * @return Timestamp
	 */
	public static Timestamp getDetailMiliSecondTimestamp(String str) {
		return getDetailTimestamp(str);
	}

	/**
	 * 날짜 문자열(yyyyMMdd[HHmmss[SSS]], 구분자 허용)을 Calendar 로
	 * @param str
	 * @return Calendar (비어있거나 읽을 수 없으면 null)
	 */
	public static Calendar getDetailCalendar(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		String d = str.replaceAll("[^0-9]", "");
		if (d.length() < 8) {
			log.warn("date parse error : " + str);
			return null;
		}
		StringBuilder sb = new StringBuilder(d);
		while (sb.length() < 17) {
			sb.append('0');
		}
		d = sb.toString();
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)) - 1,
				Integer.parseInt(d.substring(6, 8)), Integer.parseInt(d.substring(8, 10)),
				Integer.parseInt(d.substring(10, 12)), Integer.parseInt(d.substring(12, 14)));
		cal.set(Calendar.MILLISECOND, Integer.parseInt(d.substring(14, 17)));
		return cal;
	}

	/**
	 * 날짜, 시, 분으로 Calendar 를 만든다
	 * @param date
	 * @param hour
	 * @param minute
	 * @return Calendar
	 */
	public static Calendar getDetailCalendar(String date, String hour, String minute) {
		return getDetailCalendar(date, hour, minute, "00");
	}

	/**
	 * 날짜, 시, 분, 초로 Calendar 를 만든다
	 * @param date
	 * @param hour
	 * @param minute
	 * @param second
	 * @return Calendar
	 */
	public static Calendar getDetailCalendar(String date, String hour, String minute, String second) {
		if (StringUtils.isEmpty(date)) {
			return null;
		}
		return getDetailCalendar(digits(date, 8) + digits(hour, 2) + digits(minute, 2) + digits(second, 2));
	}

	/**
	 * 날짜를 Calendar 로
	 * @param date
	 * @return Calendar
	 */
	public static Calendar getDetailCalendar(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * 두 날짜 사이의 일 수 (시각은 보지 않고 날짜만 센다: 같은 날이면 0)
	 * @param start
	 * @param end
	 * @return 일 수
	 */
	public static int getDurationDays(Calendar start, Calendar end) {
		Calendar s = Calendar.getInstance();
		s.clear();
		s.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
		Calendar e = Calendar.getInstance();
		e.clear();
		e.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
		// 일광절약시간이 있어도 반올림으로 맞춘다
		return (int) Math.round((e.getTimeInMillis() - s.getTimeInMillis()) / (24d * 60 * 60 * 1000));
	}

	/**
	 * 요일 이름 (예 ko: 화요일, en: Tuesday)
	 * @param date
	 * @param locale 언어 코드
	 * @return 요일 이름
	 */
	public static String getDayOfWeek(Date date, String locale) {
		if (date == null) {
			return "";
		}
		Locale loc = StringUtils.isEmpty(locale) ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
		return new SimpleDateFormat("EEEE", loc).format(date);
	}

	/**
	 * 서버 시각을 주어진 시간대의 시각으로 바꾼다 (벽시계 시각)
	 * @param timeZone
	 * @param date 서버 시간대의 날짜
	 * @return 주어진 시간대의 날짜
	 */
	public static Date getTimeZoneDate(TimeZone timeZone, Date date) {
		if (date == null || timeZone == null) {
			return date;
		}
		java.time.LocalDateTime wall = java.time.LocalDateTime.ofInstant(date.toInstant(), timeZone.toZoneId());
		return new Date(Timestamp.valueOf(wall).getTime());
	}

	/**
	 * 사용자 시간대의 시각을 서버 시간대의 시각으로 바꾼다
	 * @param timeZone 사용자 시간대 ID (비어있으면 바꾸지 않는다)
	 * @param ts 사용자 시간대의 일시
	 * @return 서버 시간대의 일시
	 */
	public static Timestamp getSystemTimeZoneTimestamp(String timeZone, Timestamp ts) {
		if (ts == null || StringUtils.isEmpty(timeZone)) {
			return ts;
		}
		java.time.ZoneId zone = TimeZone.getTimeZone(timeZone).toZoneId();
		return Timestamp.from(ts.toLocalDateTime().atZone(zone).toInstant());
	}

	/**
	 * 사용자 시간대의 날짜(yyyyMMdd)와 시각(HHmmss)을 서버 시간대의 Timestamp 로
	 * @param timeZone
	 * @param date
	 * @param time
	 * @return Timestamp
	 */
	public static Timestamp getTimeZoneTimestamp(String timeZone, String date, String time) {
		return getSystemTimeZoneTimestamp(timeZone, getDetailTimestamp(date, time));
	}

	private static Date add(Date date, int field, int amount) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return cal.getTime();
	}

	private static Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/** 숫자만 남긴다. 날짜(len 8)는 앞 8 자리만, 시/분/초는 앞을 0 으로 채운다 */
	private static String digits(String str, int len) {
		String d = str == null ? "" : str.replaceAll("[^0-9]", "");
		if (len == 8) {
			return d.length() > 8 ? d.substring(0, 8) : d;
		}
		return StringUtils.lpad(d, len, "0");
	}
}
