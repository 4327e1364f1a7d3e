/*
 * Converts schedule data between the Google Calendar Event model, ScheduleGoogleSyncVO and
 * ScheduleGoogleVO. setStartEndDate writes a VO's dates onto an Event, and makeGoogleSyncVO(Event)
 * reads them back; each shifts an all-day end by one day in opposite directions, so an inclusive
 * end survives a round trip. The SQLData overloads copy one database row, chosen by rowIndex and
 * read by upper-case column names, into a VO, and the ScheduleGoogleVO builders pair a schedule id
 * with its Google key.
 */
package mirito.xclick.gw.schedule.google;

import mirito.framework.db.SQLData;
import mirito.xclick.gw.schedule.vo.ScheduleGoogleSyncVO;
import mirito.xclick.gw.schedule.vo.ScheduleGoogleVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import java.sql.Timestamp;

public class GoogleSyncUtils {
	public static void setStartEndDate(Event event, Timestamp tsStartDate, Timestamp tsEndDate, String strAllDayYn) {
		// Only the exact string Y selects the all-day branch; null or any other value produces a
		// timed start and end.
		if("Y".equals(strAllDayYn)) {
			String strStartDate = DateUtils.getTimeStampStr(tsStartDate, "yyyy-MM-dd");

			// all-day events use an exclusive end date
			tsEndDate = DateUtils.getAddDateTimetamp(tsEndDate, 1);

			// Example: an all-day schedule that starts and ends on the same day D is sent with
			// start date D and end date D plus one day.
			String strEndDay = DateUtils.getTimeStampStr(tsEndDate, "yyyy-MM-dd");

			DateTime startDateTime = new DateTime(strStartDate);
			DateTime endDateTime = new DateTime(strEndDay);

			event.setStart(new EventDateTime().setDate(startDateTime));
			event.setEnd(new EventDateTime().setDate(endDateTime));
		} else {
			// Timed events pass the Timestamps to DateTime as instants, so Google receives full
			// date-times rather than dates.
			DateTime start = new DateTime(tsStartDate);

			event.setStart(new EventDateTime().setDateTime(start));

			DateTime end = new DateTime(tsEndDate);

			event.setEnd(new EventDateTime().setDateTime(end));
		}
	}

	/**
	 * Builds the link between a schedule and its Google event from a database row plus the key
	 * Google returned; no title or content is copied.
	 */
	public static ScheduleGoogleVO makeGoogleVO(String strGoogleKey, SQLData exportData, int rowIndex) {
		ScheduleGoogleVO googleVO = new ScheduleGoogleVO();

		googleVO.setScheduleId(exportData.getString(rowIndex, "SCHEDULEID"));
		googleVO.setScheduleDate(exportData.getString(rowIndex, "SCHEDULEDATE"));
		googleVO.setStartDate(exportData.getTimestamp(rowIndex, "STARTDATE"));
		googleVO.setEndDate(exportData.getTimestamp(rowIndex, "ENDDATE"));
   		googleVO.setGoogleKey(strGoogleKey);

		return googleVO;
	}

	/**
	 * Builds the same link record from a sync VO, with the schedule id supplied separately.
	 */
	public static ScheduleGoogleVO makeGoogleVO(String strScheduleId, ScheduleGoogleSyncVO googleSyncVO) {
		ScheduleGoogleVO googleVO = new ScheduleGoogleVO();

		googleVO.setScheduleId(strScheduleId);
		googleVO.setScheduleDate(googleSyncVO.getScheduleDate());
		googleVO.setStartDate(googleSyncVO.getStartDate());
		googleVO.setEndDate(googleSyncVO.getEndDate());
		googleVO.setGoogleKey(googleSyncVO.getGoogleKey());

		return googleVO;
	}

	/**
	 * Reads one row into a sync VO ready for insert or update, with the ALLYN column becoming
	 * allDayYn. Status and Google key are left unset.
	 */
	public static ScheduleGoogleSyncVO makeGoogleSyncVO(SQLData exportData, int rowIndex) {
		ScheduleGoogleSyncVO googleSyncVO = new ScheduleGoogleSyncVO();

		googleSyncVO.setScheduleId(exportData.getString(rowIndex, "SCHEDULEID"));
		googleSyncVO.setScheduleDate(exportData.getString(rowIndex, "SCHEDULEDATE"));
		googleSyncVO.setTitle(exportData.getString(rowIndex, "TITLE"));
		googleSyncVO.setContent(exportData.getString(rowIndex, "CONTENT"));
		googleSyncVO.setLocation(exportData.getString(rowIndex, "LOCATION"));
		googleSyncVO.setStartDate(exportData.getTimestamp(rowIndex, "STARTDATE"));
		googleSyncVO.setEndDate(exportData.getTimestamp(rowIndex, "ENDDATE"));
		googleSyncVO.setAllDayYn(exportData.getString(rowIndex, "ALLYN"));
		googleSyncVO.setRepeatYn(exportData.getString(rowIndex, "REPEATYN"));

		return googleSyncVO;
	}

	public static ScheduleGoogleSyncVO makeGoogleSyncVO(Event event) {
	  	ScheduleGoogleSyncVO googleSyncVO = new ScheduleGoogleSyncVO();
		// events that are not confirmed only carry their status
	  	if(event.getStatus().equals("confirmed")) {

			String strGoogleKey = event.getId();

			googleSyncVO.setGoogleKey(strGoogleKey);

	  		// The title is cut by StringUtils.SubstringInByte with a limit of 100.
	  		String eventTitle = StringUtils.SubstringInByte(event.getSummary(), 100);

	  		googleSyncVO.setTitle(eventTitle);
	  		googleSyncVO.setContent((event.getDescription() != null ? event.getDescription() : ""));
	  		googleSyncVO.setLocation((event.getLocation() != null ? event.getLocation() : ""));

	  		// A timed event carries dateTime and an all-day event carries only date, so the string
	  		// is taken from whichever one is set.
	  		String startTime = (event.getStart().getDateTime() != null ? event.getStart().getDateTime().toString() : event.getStart().getDate().toString());
	  		String endTime = (event.getEnd().getDateTime() != null ? event.getEnd().getDateTime().toString() : event.getEnd().getDate().toString());

	  		// A date-only string in yyyy-MM-dd form has 10 characters, or 8 once the dashes are
	  		// removed; an RFC 3339 date-time string is longer, and the check below relies on this.
	  		googleSyncVO.setStartDate(DateUtils.getDetailTimestamp(startTime));

	  		// a date-only start (yyyyMMdd) marks an all-day event whose end date is exclusive
	  		if(startTime.replace("-", "").length() == 8) {
	  			googleSyncVO.setAllDayYn("Y");

	  			// Example: an all-day event on day D comes back with end D plus one, and
	  			// subtracting one day restores the inclusive end D that setStartEndDate started
	  			// from.
	  			googleSyncVO.setEndDate(DateUtils.getAddDateTimetamp(DateUtils.getDetailTimestamp(endTime), -1));
	  		} else {
	  			googleSyncVO.setAllDayYn("N");

	  			googleSyncVO.setEndDate(DateUtils.getDetailTimestamp(endTime));
	  		}

	  		// The schedule date is the first eight characters once the dashes are removed, which
	  		// is the start's year, month and day; for date-time strings the time part is dropped.
	  		googleSyncVO.setScheduleDate(startTime.replace("-", "").substring(0, 8));
	  		googleSyncVO.setStatus(event.getStatus());

	  	} else {
	  		googleSyncVO.setStatus(event.getStatus());
	  	}

		return googleSyncVO;
	}
}
