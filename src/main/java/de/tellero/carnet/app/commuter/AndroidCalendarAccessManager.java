package de.tellero.carnet.app.commuter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.GeoCoderManager;
import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.search.model.calendar.Attendee;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Controls the access to the Android Calendar.<br>
 * Creates a list of events with appointments to the calendar.<br>
 * Adds the geo location to the appointments.
 */
public class AndroidCalendarAccessManager {

	/**
	 * Set by the subclass during init; addGeoLocation depends on it.
	 */
	GeoCoderManager geoCoderManager;

	/**
	 * Loads all calendar Events as Instances that start in the upcoming seven days.<br>
	 * Has to contain all necessary columns from <i>CalendarContract</i> listed in the projection string.<br>
	 * It loads all relevant events per Instance which also includes recurring events
	 * 
	 * @param context used to query the calendar provider
	 */
	public static List<AppointmentGeoModel> getEventsFromCalender(Context context) {

		// The window starts six hours back, so recently started events still appear. It ends seven
		// days ahead with only the hour set to 0, so minutes remain: at 14:35 it ends at 00:35
		// seven days later.
		Map<String, String> instances = getEventIDsOnInstanceQuery(context, DateTime.now()
				.minusHours(6),
				DateTime.now()
						.plusDays(7)
						.withHourOfDay(0));

		// With no instances there would be no IDs to filter on, so return before querying events.
		if (instances.isEmpty()) {
			return new ArrayList<>();
		}

		final String[] EVENT_PROJECTION = new String[] {
				CalendarContract.Events.CALENDAR_ID, // 0
				CalendarContract.Events._ID, // 1
				CalendarContract.Events.TITLE, // 2
				CalendarContract.Events.ALL_DAY, // 3
				CalendarContract.Events.EVENT_LOCATION, // 4
				CalendarContract.Events.HAS_ALARM, // 5
				CalendarContract.Events.DTSTART, // 6
				CalendarContract.Events.RRULE, // 7
				CalendarContract.Events.ORGANIZER // 8
		};

		String whereClause = "";

		// IDs of the events that are returned from instance query
		for (int i = 0; i < instances.size(); i++) {
			// Adds one placeholder per event ID, joined by OR; three IDs give "_id = ? OR _id = ?
			// OR _id = ?".
			whereClause += CalendarContract.Events._ID + " = ?";

			if (i < (instances.size() - 1)) {
				whereClause += " OR ";
			}
		}

		// Arguments bind by position only, so any key order of the map fills the placeholders.
		String[] selectionArgs = new String[instances.size()];
		selectionArgs = instances.keySet()
				.toArray(selectionArgs);

		List<AppointmentGeoModel> events = new ArrayList<>();

		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();

		// Fetch a list of upcoming events from the user calendar
		try {
			cur = cr.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION.length > 0 ? EVENT_PROJECTION : null, whereClause, selectionArgs, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						// Columns are looked up by name in the projection, so reordering
						// EVENT_PROJECTION keeps the reads aligned.
						final String calId = cur.getString(Arrays.asList(EVENT_PROJECTION)
								.indexOf(CalendarContract.Events.CALENDAR_ID)) == null ? null
										: cur.getString(Arrays.asList(EVENT_PROJECTION)
												.indexOf(CalendarContract.Events.CALENDAR_ID));
						final String evtId = cur.getString(Arrays.asList(EVENT_PROJECTION)
								.indexOf(CalendarContract.Events._ID)) == null ? null
										: cur.getString(Arrays.asList(EVENT_PROJECTION)
												.indexOf(CalendarContract.Events._ID));
						// Rows without a calendar ID or event ID are not turned into appointments.
						if ((calId == null) || (evtId == null)) {
							L.w("Skipping event without ID!");
							continue;
						}

						String title = cur.getString(Arrays.asList(EVENT_PROJECTION)
								.indexOf(CalendarContract.Events.TITLE));
						// A null or empty title falls back to the localized default event name.
						if (TextUtils.isEmpty(title)) {
							title = context.getString(R.string.TM_Text_DefaultEventName);
						}
						Address address = Address.newBuilder()
								.withFormattedAddress(cur.getString(Arrays.asList(EVENT_PROJECTION)
										.indexOf(CalendarContract.Events.EVENT_LOCATION)))
								.build();

						AppointmentGeoModel event = new AppointmentGeoModel(evtId, title, address);
						event.setAllDay(cur.getInt(Arrays.asList(EVENT_PROJECTION)
								.indexOf(CalendarContract.Events.ALL_DAY)) == 0 ? false : true);
						event.setRecurringRule(cur.getString(Arrays.asList(EVENT_PROJECTION)
								.indexOf(CalendarContract.Events.RRULE)));
						event.setHostEmail(cur.getString(Arrays.asList(EVENT_PROJECTION)
								.indexOf(CalendarContract.Events.ORGANIZER)));
						addAttendees(event, cr);

						// Since the field "DTSTART" only stores the start time of an event without recurrence we have to create a new calendar instance
						// for recurring events and store the timestamp into the start date of the event.
						long evtInstanceStartTime = Long.parseLong(instances.get(evtId));
						// LocalDateTime(long) interprets the millis in the device's default time
						// zone.
						event.setStartDate(new LocalDateTime(evtInstanceStartTime));

						// An instance counts as first in its series when the event is not
						// recurring or its start equals the series DTSTART.
						boolean firstEvent = !event.isRecurring()
								|| (event.isRecurring() && evtInstanceStartTime == cur.getLong(Arrays
										.asList(EVENT_PROJECTION)
										.indexOf(CalendarContract.Events.DTSTART)));
						event.setFirstEventInThisSeries(firstEvent);
						events.add(event);
					} while (cur.moveToNext());
				}
			}

		} catch (SecurityException se) {
			// Without calendar permission, the events collected so far are returned, possibly
			// none.
			L.e(se);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return events;
	}

	/**
	 * Extracts the attendees of an event from calendar by eventId.
	 * 
	 * @param appointment to load the attendees for
	 * @param cr used to query the attendees
	 */
	private static void addAttendees(final AppointmentGeoModel appointment, final ContentResolver cr) {

		final List<Attendee> attendees = new ArrayList<>();
		final String[] projection = new String[] {
				CalendarContract.Attendees.ATTENDEE_NAME,
				CalendarContract.Attendees.ATTENDEE_EMAIL
		};
		// The event ID came from the _ID column and must parse as a long.
		Cursor attendeeCursor = CalendarContract.Attendees.query(cr, Long.parseLong(appointment.getEventId()), projection);
		if ((attendeeCursor != null) && attendeeCursor.moveToFirst()) {
			try {
				do {
					final int nameIndex = attendeeCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME);
					final int emailIndex = attendeeCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL);

					final String name = attendeeCursor.getString(nameIndex);
					final String email = attendeeCursor.getString(emailIndex);
					attendees.add(new Attendee(name, email));
				} while (attendeeCursor.moveToNext());
			} finally {
				attendeeCursor.close();
			}
		} else if (attendeeCursor != null) {
			attendeeCursor.close();
		}
		// The appointment always receives a non-null list, which is empty when there are no
		// attendees.
		appointment.setAttendees(attendees);
	}

	/**
	 * Add a Address to an Appointment.<br>
	 * Resolves the formatted address of {@link AppointmentGeoModel#getAddress()} to a geocoded address
	 * 
	 * @param appointment
	 */
	public final void addGeoLocation(AppointmentGeoModel appointment) {
		// return if event already lies in the past
		if (appointment.isInThePast()) {
			return;
		}

		// Geocoding runs only for future appointments that have a formatted address, and its
		// result replaces that address.
		boolean hasAddress = appointment.hasAddress() && appointment.getAddress()
				.hasFormattedAddress();
		if (hasAddress) {
			appointment.setAddress(geoCoderManager.getAddressFromString(appointment.getAddress()
					.getFormattedAddress()));
		}
	}

	/**
	 * Required to fetch the correct start times of an event instance.<br>
	 * It is possible to select multiple instances of a recurrent event where the event start time got the timestamp of the first instance.
	 * 
	 * @return map containing the unique event ID as key and start time as string instance in millis from epoch
	 */
	private static Map<String, String> getEventIDsOnInstanceQuery(Context context, DateTime from, DateTime to) {
		// Keys are event IDs, so for a recurring event only the first instance is kept. With BEGIN
		// ascending, the earliest instance in the window remains.
		Map<String, String> instances = new HashMap<>();
		final String[] INSTANCE_PROJECTION = new String[] {
				CalendarContract.Instances.EVENT_ID, // 0
				CalendarContract.Instances.BEGIN, // 1
				CalendarContract.Instances.END, // 2
				CalendarContract.Events.ALL_DAY // 3
		};

		// get all instances of the days "today" any time before
		DateTime allDayBegin = LocalDate.now()
				.toDateTimeAtStartOfDay(DateTimeZone.UTC);
		// AND binds tighter than OR. This reads as BEGIN within from..to, or BEGIN at today's UTC
		// midnight with ALL_DAY = 1, since all-day instances are stored at UTC midnight.
		String whereClause = CalendarContract.Instances.BEGIN + " >= " + from.getMillis()
				+ " AND "
				+ CalendarContract.Instances.BEGIN + " <= " + to.getMillis()
				+ " OR "
				+ CalendarContract.Instances.BEGIN + " == " + allDayBegin.getMillis()
				+ " AND "
				+ CalendarContract.Events.ALL_DAY + " == 1"; // fetching all day without time

		String orderBy = CalendarContract.Instances.BEGIN + " ASC";

		// Construct the query with the BEGIN date range we're interested in.
		Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
		// The Instances URI takes a begin and an end in millis. Starting at today's UTC midnight
		// lets today's all-day instances into the expanded set, and the where clause narrows it.
		ContentUris.appendId(builder, allDayBegin.getMillis());
		ContentUris.appendId(builder, to.getMillis());

		Cursor cursor = null;

		try {
			cursor = context.getContentResolver()
					.query(builder.build(), INSTANCE_PROJECTION.length > 0 ? INSTANCE_PROJECTION : null, whereClause, null, orderBy);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				while (cursor.moveToNext()) {
					final String eventId = cursor.getString(Arrays.asList(INSTANCE_PROJECTION)
							.indexOf(CalendarContract.Instances.EVENT_ID));
					// Column 1 is BEGIN, epoch millis as a string, which the caller parses with
					// Long.parseLong.
					final String begin = cursor.getString(1);
					if (!instances.containsKey(eventId)) {
						instances.put(eventId, begin);
					}
				}
			}
		} catch (SecurityException se) {
			L.e(se);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return instances;
	}

}
