/*
 * Shared base for violations: it keeps the viewed flag, sorts violations by timestamp, and turns
 * UTC timestamp strings into epoch milliseconds or a short local display string. The timestamp
 * text is the date and time to the second, an optional fraction and a literal Z. compareTo relies
 * on the subclass's getTimestampForComparison for the sort.
 */
package de.tellero.carnet.app.alerts.base.model;

import de.tellero.carnet.app.utils.L;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.DateTimeParser;

public abstract class ViolationBase implements Violation {

    private boolean viewed = false;

    /**
     * Matches a dot followed by 0 to 9 fraction digits. It is appended as optional, so timestamps
     * with and without fractional seconds both parse.
     */
    private static final DateTimeParser FRACTION_PARSER = new DateTimeFormatterBuilder().appendLiteral('.').appendFractionOfSecond(0,9).toParser();

    @Override
    public int compareTo(Violation violation) {
        // Compares other against own, so sorted lists put the newest first. A null timestamp sorts
        // after any non-null one, and two nulls compare equal.
        Long otherTimestamp = violation.getTimestampForComparison();
        Long ownTimestamp = this.getTimestampForComparison();
        if (otherTimestamp == null) {
            return ownTimestamp == null ? 0 : -1;
        }
        if (ownTimestamp == null) {
            return 1;
        }
        return otherTimestamp.compareTo(ownTimestamp);
    }

    protected Long getTimestampFromTimezonedDateString(String dateString) {
        if (dateString == null) {
            return null;
        }

        // Requires the full date-time with a trailing 'Z', read as UTC. Any parse failure is
        // logged and yields null rather than an exception.
        try {
            DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                    .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
                    .appendOptional(FRACTION_PARSER)
                    .appendLiteral('Z')
                    .toFormatter()
                    .withZoneUTC();
            DateTime dateTime = formatter.parseDateTime(dateString);
            return dateTime.getMillis();
        } catch (Exception e) {
            L.e(e, "Could not parse violation timestamp %s", dateString);
            return null;
        }
    }

    protected String getShortDateTime(String timestamp) {
        DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
                .appendOptional(FRACTION_PARSER)
                .appendLiteral('Z')
                .toFormatter()
                .withZoneUTC();

        // Parsing sits outside the try, so a malformed or null timestamp throws to the caller.
        // Only formatting failures fall through to the empty string.
        DateTime dateTimeUTC = formatter.parseDateTime(timestamp);



        //Convert to local time
        DateTime dateTimeLocal = dateTimeUTC.toDateTime(DateTimeZone.getDefault());

        DateTimeFormatter fmt;
        LocalDateTime dateTimeForToday = LocalDateTime.now();
        try {
            // The date is compared in the device's default zone, so a UTC time late in the evening
            // can already count as today locally.
            boolean sameDay = dateTimeLocal.toLocalDateTime().toLocalDate().equals(dateTimeForToday.toLocalDate());
            if (sameDay) {
                fmt = DateTimeFormat.shortTime();
                return fmt.print(dateTimeLocal);
            } else {
                fmt = DateTimeFormat.shortDateTime();
                return fmt.print(dateTimeLocal).trim().replaceFirst(" ", ", ");
            }
        } catch (Exception e) {
            L.e(e, "Could not parse violation timestamp %s", timestamp);
        }

        return "";

    }

    @Override
    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    @Override
    public boolean isViewed() {
        return viewed;
    }
}
