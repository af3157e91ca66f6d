/*
 * Simple XML Transform that maps departure-timer timestamps in yyyy-MM-dd'T'HH:mm form to
 * TimerDateTime and back. For vehicles with ICT timers the wall-clock value passes through
 * unchanged. For all others the string is parsed as UTC and shifted by the current zone offset on
 * read, and shifted back on write. The vehicle check reads the injected session context, and the
 * offset comes from the injected time-zone provider.
 */
package de.tellero.carnet.app.electric.timer.model.transform;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.electric.timer.model.TimerDateTime;
import de.tellero.carnet.app.state.SessionContext;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.simpleframework.xml.transform.Transform;

/**
 * Converter for the departure timer date time
 */
public class TimerDateTimeTransform implements Transform<TimerDateTime> {

    /**
     * Joda formatters are immutable, so withZone below returns a new formatter and leaves this
     * shared one unchanged.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm");

    SessionContext sessionContext;

    ITimeZoneProvider timeZoneProvider;

    public TimerDateTimeTransform() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public TimerDateTime read(String value) throws Exception {
        // The pattern prints exactly 16 characters, so longer input, such as one with seconds or a
        // zone suffix, is cut to minutes before parsing.
        if (value.length() > 16) {
            value = value.substring(0, 16);
        }
        if (isIctVehicle()) {
            DateTime dateTime = DATE_TIME_FORMATTER.parseDateTime(value);    // no time zone conversion
            return new TimerDateTime(dateTime);
        } else {
            DateTime dateTime = DATE_TIME_FORMATTER.withZone(DateTimeZone.UTC).parseDateTime(value);
            // The offset is added as milliseconds: with an offset of 3,600,000, a stored 07:30 is
            // read as 08:30.
            return new TimerDateTime(dateTime.plusMillis((int) timeZoneProvider.getUtcOffsetOfCurrentTimeZone()));
        }
    }

    @Override
    public String write(TimerDateTime timerDateTime) throws Exception {
        DateTime dateTime = timerDateTime.toDateTime();
        // avoid time zone handling for ICT timers
        if (isIctVehicle()) {
            return DATE_TIME_FORMATTER.print(dateTime);      // no time zone conversion
        } else {
            // Subtracts the same offset that read adds, so 08:30 is written back as 07:30.
            return DATE_TIME_FORMATTER.print(dateTime.minusMillis((int) timeZoneProvider.getUtcOffsetOfCurrentTimeZone()));
        }
    }

    private boolean isIctVehicle() {
        if (sessionContext == null) {
            return false;
        }
        if (sessionContext.getCurrentVehicle() == null) {
            return false;
        }
        if (sessionContext.getCurrentVehicle().getMetadata() == null) {
            return false;
        }
        if (sessionContext.getCurrentVehicle().getMetadata().getFeatureDepartureTimer() == null) {
            return false;
        }
        return sessionContext.getCurrentVehicle().getMetadata().getFeatureDepartureTimer().isIctTimersVehicle();
    }
}
