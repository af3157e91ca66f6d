/*
 * A mutable Joda date-time type for the package data, paired with a Simple XML transform that
 * converts its text form. Reading parses the text as UTC and shifts the result into the time zone
 * the injected provider reports. Writing converts back to UTC and prints without milliseconds. The
 * transform's provider field is set during construction, so read depends on that injection having
 * succeeded.
 */
package de.tellero.carnet.app.pref.dataplan.model;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.utils.L;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.DateTimeParser;
import org.simpleframework.xml.transform.Transform;

public class BundledConnectivityDateTime extends MutableDateTime {

    public BundledConnectivityDateTime() {
        super();
    }

    public BundledConnectivityDateTime(DateTime dateTime) {
        super(dateTime);
    }

    @Override
    public BundledConnectivityDateTime clone() {
        // Object cloning keeps the runtime class, so the cast holds, and the copy can be changed
        // without affecting this mutable instance.
        return (BundledConnectivityDateTime) super.clone();
    }

    /**
     * Serializer which transforms the datetime values of the different objects in the complete
     * object tree (of the BundledConnectivityDataPackages) to/from DateTime objects.
     * @see de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDateTime
     */
    public static class BundledConnectivityDateTimeTransform implements Transform<BundledConnectivityDateTime> {

        @Inject
        ITimeZoneProvider timeZoneProvider;

        private static final DateTimeParser[] DATE_TIME_PARSERS = new DateTimeParser[]{
                DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").getParser(),
                DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").getParser()
        };

        /**
         * Parsing tries each pattern in turn; printing writes the form without milliseconds.
         */
        private static final DateTimeFormatter DATE_TIME_FORMATTER = new DateTimeFormatterBuilder()
                .append(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").getPrinter(), DATE_TIME_PARSERS)
                .toFormatter();

        public BundledConnectivityDateTimeTransform() {
            // Fills timeZoneProvider through the app component; read consults it for every value.
            Injector.INSTANCE.getAppComponent().inject(this);
        }

        @Override
        public BundledConnectivityDateTime read(String value) {
            try {
                // Example: a value ending in 12:00:00 is read as 12:00 UTC and becomes 13:00 in a
                // zone one hour ahead of UTC.
                DateTime dateTime = DATE_TIME_FORMATTER.withZone(DateTimeZone.UTC)
                        .parseDateTime(value).withZone(timeZoneProvider.getCurrentTimeZone());

                return new BundledConnectivityDateTime(dateTime);
            } catch (Exception e) {
                L.e(e, "Could not transform value '%s' to BundledConnectivityDateTime", value);
            }
            return null;
        }

        @Override
        public String write(BundledConnectivityDateTime value) {

            if (value == null) {
                return null;
            } else {
                return DATE_TIME_FORMATTER.print(
                        value.toDateTime(DateTimeZone.UTC)
                );
            }
        }
    }
}
