/*
 * Mutable Joda date-time used for the daily start and end of a periodic schedule. The constructors
 * place a LocalDateTime or a LocalTime in the default zone, and a LocalTime lands on today's date,
 * so the date part depends on when the object is made.
 */
package de.tellero.carnet.app.alerts.base.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;

public class PeriodicScheduleTime extends MutableDateTime {

	/**
	 * Like MutableDateTime, the no-argument form starts at the current instant in the default
	 * zone.
	 */
	public PeriodicScheduleTime() {
	}

	PeriodicScheduleTime(LocalDateTime localDateTime) {
		super(localDateTime.toDateTime(DateTimeZone.getDefault()));
	}

	public PeriodicScheduleTime(LocalTime localTime) {
		super(localTime.toDateTimeToday(DateTimeZone.getDefault()));
	}

	public PeriodicScheduleTime(final DateTime dateTime) {
		super(dateTime);
	}

	/**
	 * Narrows the return type; the copy is a separate mutable object, so changing it leaves the
	 * original alone.
	 */
	@Override
	public PeriodicScheduleTime clone() {
		return (PeriodicScheduleTime) super.clone();
	}
}
