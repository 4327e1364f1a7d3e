package mirito.xclick.gw.schedule.vo;

/**
 * Mapping of a groupware schedule day (scheduleId, scheduleDate, startDate, endDate) to its
 * Google Calendar event (googleKey). Uses those properties of ScheduleGoogleSyncVO, but two
 * mapping rows are equal only when they are the same object (List.remove relies on this).
 */
public class ScheduleGoogleVO extends ScheduleGoogleSyncVO {
	@Override
	public boolean equals(Object others) {
		return this == others;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
