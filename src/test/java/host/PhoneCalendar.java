package host;

import android.provider.CalendarContract;

import de.tellero.carnet.app.commuter.TestCalendarProvider;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/**
 * The phone's calendar, served under the calendar provider's authority. A step
 * {@code calendar TITLE | ADDRESS | START} adds an event of an hour; START is {@code yyyy-MM-dd HH:mm}
 * or a time from now, {@code +N} with {@code m}, {@code h} or {@code d}. The app reads the calendar
 * when its main screen resumes.
 */
final class PhoneCalendar {

	private static TestCalendarProvider calendar;
	private static long events;

	private PhoneCalendar() {
	}

	static void start() {
		calendar = Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
	}

	static void add(String entry) {
		String[] fields = entry.split("\\|");
		calendar.addEvent(++events, fields[0].trim(), fields[1].trim(), start(fields[2].trim()));
	}

	private static long start(String when) {
		if (when.startsWith("+")) {
			long amount = Long.parseLong(when.substring(1, when.length() - 1));
			char unit = when.charAt(when.length() - 1);
			return System.currentTimeMillis()
					+ (unit == 'm' ? TimeUnit.MINUTES : unit == 'h' ? TimeUnit.HOURS : TimeUnit.DAYS).toMillis(amount);
		}
		return LocalDateTime.parse(when.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
