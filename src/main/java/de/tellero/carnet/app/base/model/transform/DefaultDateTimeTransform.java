/*
 * Simple XML transform between UTC timestamps ending in Z and DefaultDateTime. Reading parses the
 * text as UTC, with or without milliseconds, and then moves it into the zone from the injected
 * provider. Writing converts back to UTC and prints whole seconds only, so milliseconds are
 * dropped. Injection happens in the constructor, which must run before read.
 */
package de.tellero.carnet.app.base.model.transform;

import de.tellero.carnet.app.base.model.DefaultDateTime;
import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.dagger.Injector;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.simpleframework.xml.transform.Transform;

public final class DefaultDateTimeTransform implements Transform<DefaultDateTime> {

    /**
     * Either optional pattern may match, so text with a .SSS fraction before Z is accepted as well
     * as plain seconds.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = new DateTimeFormatterBuilder()
            .appendOptional(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").getParser())
            .appendOptional(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").getParser())
            .toFormatter();

    private static final DateTimeFormatter DATE_TIME_WRITE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");


    @Inject
    ITimeZoneProvider timeZoneProvider;

    public DefaultDateTimeTransform() {
        // Fills timeZoneProvider, which read dereferences, so the app component must exist before
        // this transform is built.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public DefaultDateTime read(final String s) throws Exception {
        return readDateTime(s);
    }

    @Override
    public String write(final DefaultDateTime mutableDateTime) throws Exception {

        // Keeps the instant and changes the zone: 10:00 at +02:00 prints as 08:00Z.
        return DATE_TIME_WRITE_FORMATTER.print(mutableDateTime.toDateTime(DateTimeZone.UTC));
    }

    private DefaultDateTime readDateTime(final String dateTimeString) throws Exception {
        try {
            final DateTime dateTime = DATE_TIME_FORMATTER
                    .withZone(DateTimeZone.UTC)
                    .parseDateTime(dateTimeString)
                    .withZone(timeZoneProvider.getCurrentTimeZone());
            return new DefaultDateTime(dateTime);
        } catch (IllegalFieldValueException e) {
            return null;
        }
    }


}
