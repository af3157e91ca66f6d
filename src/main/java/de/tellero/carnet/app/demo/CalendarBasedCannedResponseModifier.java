/*
 * Adds Joda-Time helpers for canned response modifiers: a shared timestamp formatter, a way to
 * push a wall-clock time forward past gaps in the default zone, and a way to move a date-time onto
 * today's date.
 */
package de.tellero.carnet.app.demo;

import org.joda.time.DateTimeZone;
import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class CalendarBasedCannedResponseModifier<T> extends SimpleCannedResponseModifier<T>
{
    final DateTimeFormatter dateTimeFormatter;

    CalendarBasedCannedResponseModifier(final String requestIdPrefix, final String requestIdSuffix, Class<T> dataClass)
    {
        super(requestIdPrefix, requestIdSuffix, dataClass);
        // The Z is quoted, so it is matched as a literal character and parsed values carry no
        // zone.
        dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * Loops until the time exists today in the default zone, e.g. 02:30 on a spring-forward day is
     * retried as 03:30, and that value is returned.
     */
    static LocalTime adjustTimeToTimeZone(LocalTime localTime)
    {
        while (true)
            try
            {
                return localTime.toDateTimeToday(DateTimeZone.getDefault()).toLocalTime();
            }
            catch (IllegalInstantException e)	//localTime does not exist in the default zone. Try one hour later
            {
                localTime = localTime.plusHours(1);
            }
    }

    /**
     * Same loop for a full date-time, so a value in a gap on its own date moves forward by whole
     * hours until it is valid.
     */
    static LocalDateTime adjustTimeToTimeZone(LocalDateTime localTime)
    {
        while (true)
            try
            {
                return localTime.toDateTime(DateTimeZone.getDefault()).toLocalDateTime();
            }
            catch (IllegalInstantException e)	//localTime does not exist in the default zone. Try one hour later
            {
                localTime = localTime.plusHours(1);
            }
    }

    /**
     * Keeps the response's time of day but takes year, month and day from the current local date.
     */
    static LocalDateTime setToday(final LocalDateTime localDateTimeFromResponse)
    {
        LocalDateTime now = LocalDateTime.now();
        return localDateTimeFromResponse.withYear(now.getYear())
                .withMonthOfYear(now.getMonthOfYear()).withDayOfMonth(now.getDayOfMonth());
    }
}
