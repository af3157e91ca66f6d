/*
 * A Simple XML transform that converts DkyDefaultDateTime to and from text. Reading parses ISO
 * date-times, defaulting to UTC, then shifts them into the zone supplied by an injected provider.
 * Writing always emits UTC with a literal Z suffix. The constructor must run injection before read
 * can work.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice.transform;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.evreza.model.trusteddevice.DkyDefaultDateTime;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.transform.Transform;

public class DkyDefaultDateTimeTransform implements Transform<DkyDefaultDateTime> {

    private static final DateTimeFormatter ISO_DATE_TIME_FORMATTER = ISODateTimeFormat.dateTimeParser();
    private static final DateTimeFormatter WRITER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    @Inject
    ITimeZoneProvider timeZoneProvider;

    @Override
    public DkyDefaultDateTime read(final String value) throws Exception {
        try {
            // A string without an offset is taken as UTC. The result is then re-expressed in the
            // provider's current zone, which keeps the same instant but changes the displayed
            // fields.
            final DateTime dateTime = ISO_DATE_TIME_FORMATTER.withZone(DateTimeZone.UTC)
                    .parseDateTime(value)
                    .withZone(timeZoneProvider.getCurrentTimeZone());

            return new DkyDefaultDateTime(dateTime);
        } catch (IllegalFieldValueException ignored) {
            // a field value out of range yields no date
        }

        return null;
    }

    @Override
    public String write(final DkyDefaultDateTime value) throws Exception {
        // The pattern hard-codes 'Z', so the value must be converted to UTC first or the suffix
        // would be false.
        return WRITER.print(value.toDateTime(DateTimeZone.UTC));
    }

    public DkyDefaultDateTimeTransform() {
        // This fills timeZoneProvider from the application component. Without it, read would fail
        // on the null provider.
        Injector.INSTANCE.getAppComponent().inject(this);
    }
}
