/*
 * Mirrors schedule entries onto the primary calendar of the user's Google Calendar account: it can
 * read, create, update and delete single events, and list confirmed events in a time range. Every
 * operation builds a fresh Calendar client through getCalendarService. That client uses the OAuth
 * token kept in the current request's HTTP session under "GoogleTokenResponse", so calls must run
 * inside a request whose session already holds that token. Mapping between ScheduleGoogleSyncVO
 * and Event fields is done by GoogleSyncUtils. In insert, update and query, checked failures are
 * logged and rethrown as BusinessException.
 */
package mirito.xclick.gw.schedule.google;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleGoogleSyncVO;
import mirito.xclick.utils.DateUtils;

import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GoogleSyncPost {
	private final static Logger log = Logger.getLogger(GoogleSyncPost.class.getName());

	/**
	 * OAuth client id and secret for the Google Calendar API, read from the "xclick-system"
	 * configuration at the given paths.
	 */
	protected String CLIENT_ID = ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/clientId");
	protected String CLIENT_SECRET = ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/clientSecret");

	public GoogleSyncPost() {
		this.CLIENT_ID = ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/clientId");
		this.CLIENT_SECRET = ConfigServiceManager.getInstance().getValue("xclick-system", "//schedule/google-calendar/clientSecret");
	}

	/**
	 * Builds a new HTTP transport, credential and Calendar client on every call, so no client
	 * state is shared between operations. The credential pairs the configured client secrets with
	 * the token response stored in the current request's session.
	 */
	private Calendar getCalendarService() throws GeneralSecurityException, IOException {
		HttpTransport HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
		JacksonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

        GoogleCredential credential = new GoogleCredential.Builder()
            .setTransport(HTTP_TRANSPORT)
            .setJsonFactory(JSON_FACTORY)
            .setClientSecrets(this.CLIENT_ID, this.CLIENT_SECRET)
            .build()
            .setFromTokenResponse((TokenResponse) XClickContext.getRequest().getSession().getAttribute("GoogleTokenResponse"));

        return new Calendar.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential).setApplicationName("Mirito").build();
	}

	/**
	 * Fetches the event with the given Google id from the primary calendar. If an IOException or
	 * GeneralSecurityException occurs, it returns null instead.
	 */
	public Event select(String strGoogleKey) {
		try {
			Event event = getCalendarService().events().get("primary", strGoogleKey).execute();

			return event;
		} catch(IOException ioe) {
		} catch(GeneralSecurityException gse) {
		}

		return null;
	}

	/**
	 * Creates a new event from the VO's title, content, location and dates. It returns the id that
	 * Google assigns, which callers can keep for later select, update or delete calls.
	 */
	public String insert(ScheduleGoogleSyncVO googleSyncVO) throws BusinessException {
		try {
			Event event = new Event();

			event.setSummary(googleSyncVO.getTitle());
			event.setDescription(googleSyncVO.getContent());
			event.setLocation(googleSyncVO.getLocation());

			// GoogleSyncUtils turns the VO's start date, end date and all-day flag into the
			// event's start and end fields.
			GoogleSyncUtils.setStartEndDate(event, googleSyncVO.getStartDate(), googleSyncVO.getEndDate(), googleSyncVO.getAllDayYn());

   			Event createdEvent = getCalendarService().events().insert("primary", event).execute();
   			String strGoogleKey = createdEvent.getId();

  			return strGoogleKey;
		} catch(IOException ioe) {
			log.error(ioe.getLocalizedMessage(), ioe);

   			throw new BusinessException(ioe.getLocalizedMessage(), ioe);
		} catch(GeneralSecurityException gse) {
			log.error(gse.getLocalizedMessage(), gse);

			throw new BusinessException(gse.getLocalizedMessage(), gse);
		}
	}

	/**
	 * Overwrites the summary, description, location and dates on the given event, usually one
	 * obtained from select. It then sends the whole event as a replacement, keyed by
	 * event.getId(), so the event must already carry its Google id.
	 */
	public void update(String strGoogleKey, Event event, ScheduleGoogleSyncVO googleSyncVO) throws BusinessException {
		try {
			event.setSummary(googleSyncVO.getTitle());
			event.setDescription(googleSyncVO.getContent());
			event.setLocation(googleSyncVO.getLocation());

			GoogleSyncUtils.setStartEndDate(event, googleSyncVO.getStartDate(), googleSyncVO.getEndDate(), googleSyncVO.getAllDayYn());

			getCalendarService().events().update("primary", event.getId(), event).execute();
		} catch(IOException ioe) {
			log.error(ioe.getLocalizedMessage(), ioe);

   			throw new BusinessException(ioe.getLocalizedMessage(), ioe);
		} catch(GeneralSecurityException gse) {
			log.error(gse.getLocalizedMessage(), gse);

			throw new BusinessException(gse.getLocalizedMessage(), gse);
		}
	}

	/**
	 * Removes the event with the given Google id from the primary calendar. No result or error is
	 * passed back to the caller.
	 */
	public void delete(String strGoogleKey) {

   		try {
   			getCalendarService().events().delete("primary", strGoogleKey).execute();
		} catch(IOException ioe) {
		} catch(GeneralSecurityException gse) {
		}

	}

	/**
	 * Lists events between formData's "startDate" and "endDate", which must both be Timestamps. It
	 * reads page after page, following each response's next-page token, and collects the events as
	 * VOs.
	 */
	public List<ScheduleGoogleSyncVO> query(FormData formData) throws BusinessException {
		try {
	   		List<ScheduleGoogleSyncVO> googleSyncVOs = new ArrayList<>();

	   		Timestamp tsStartDate = (Timestamp) formData.getObject("startDate");
	   		Timestamp tsEndDate = (Timestamp) formData.getObject("endDate");

	   		String pageToken = null;

	   		do {
	   			// Each timestamp is formatted as "yyyy-MM-dd HH:mm:ss" and its space is replaced
	   			// with "T", giving the "yyyy-MM-ddTHH:mm:ss" form that DateTime parses.
	   			Events events = getCalendarService().events().list("primary")
	   									.setPageToken(pageToken)
	   									.setTimeMin(new DateTime(DateUtils.getTimeStampStr(tsStartDate, "yyyy-MM-dd HH:mm:ss").replace(" ", "T")))
	   									.setTimeMax(new DateTime(DateUtils.getTimeStampStr(tsEndDate, "yyyy-MM-dd HH:mm:ss").replace(" ", "T")))
	   									.execute();

	   			List<Event> items = events.getItems();

	   	   		for (Event event : items) {
	   	   			ScheduleGoogleSyncVO googleSyncVO = GoogleSyncUtils.makeGoogleSyncVO(event);

		   			// Only events whose status is "confirmed" are kept; any other status, such as
		   			// cancelled, is dropped.
		   			if("confirmed".equals(googleSyncVO.getStatus())) {
		   				googleSyncVOs.add(googleSyncVO);
		   			}
	   	   		}

	   			// A null token means the last page has been read, which ends the loop.
	   			pageToken = events.getNextPageToken();
	   		} while (pageToken != null);

			return googleSyncVOs;
		} catch(IOException ioe) {
			log.error(ioe.getLocalizedMessage(), ioe);

   			throw new BusinessException(ioe.getLocalizedMessage(), ioe);
		} catch(GeneralSecurityException gse) {
			log.error(gse.getLocalizedMessage(), gse);

			throw new BusinessException(gse.getLocalizedMessage(), gse);
		}
	}
}
