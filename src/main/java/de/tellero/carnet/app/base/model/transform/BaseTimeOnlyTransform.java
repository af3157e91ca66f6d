/*
 * Base for Simple XML transforms that turn a time-only string into a mutable date-time and back.
 * Subclasses supply the formatter, the pojo factory and the vehicle flag. For non-ICT vehicles,
 * read adds the current default-zone offset and write subtracts it, so the text is kept offset
 * from local time. ICT vehicles use the text unchanged. Out-of-range field values read as null.
 */
package de.tellero.carnet.app.base.model.transform;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.simpleframework.xml.transform.Transform;

public abstract class BaseTimeOnlyTransform<T extends MutableDateTime> implements Transform<T> {

    protected abstract DateTimeFormatter createDateTimeFormatter();

    protected abstract boolean isIctVehicle();

    protected abstract T createPojo(DateTime time);

    /**
     * Runs during base-class construction, before subclass fields are set, so
     * createDateTimeFormatter must not depend on them.
     */
    private final DateTimeFormatter dateTimeFormatter = createDateTimeFormatter();

    @Override
    public T read(final String s) throws Exception {
        try {
            final DateTime dateTime = dateTimeFormatter.parseDateTime(s);
            if (isIctVehicle()) {
                return createPojo(dateTime);
            }
            else {
                // With a +3600000 ms offset, parsed 08:00 becomes 09:00.
                return createPojo(dateTime.plusMillis(getTimeZoneOffset()));
            }
        } catch (IllegalFieldValueException e) {
            return null;
        }
    }

    @Override
    public String write(final T mutableDateTime) throws Exception {
        final LocalTime localTime = mutableDateTime.toDateTime().toLocalTime();
        if (isIctVehicle()) {
            return dateTimeFormatter.print(localTime);
        }
        // LocalTime arithmetic wraps at midnight: 00:30 minus one hour prints 23:30.
        return dateTimeFormatter.print(localTime.minusMillis(getTimeZoneOffset()));
    }

    /**
     * The offset is measured now, not at the parsed time, so it follows today's daylight-saving
     * state.
     */
    protected int getTimeZoneOffset() {
        final DateTime dateTime = DateTime.now();
        final DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());
        return dateTimeZone.getOffset(dateTime);
    }


}
