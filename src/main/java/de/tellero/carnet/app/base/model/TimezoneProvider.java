/*
 * Answers time-zone questions from the JVM default TimeZone. It converts to a Joda zone on every
 * call, so a changed device zone is picked up at once.
 */
package de.tellero.carnet.app.base.model;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class TimezoneProvider implements ITimeZoneProvider {

    @Override
    public final long getUtcOffsetOfCurrentTimeZone() {
        final DateTime dateTime = DateTime.now();
        final DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());
        // Taken at the current instant, so daylight saving counts. For example, a zone one hour
        // east of UTC gives 7200000 ms in summer.
        return dateTimeZone.getOffset(dateTime);
    }

    @Override
    public final DateTimeZone getCurrentTimeZone() {
        return DateTimeZone.forTimeZone(TimeZone.getDefault());
    }
}
