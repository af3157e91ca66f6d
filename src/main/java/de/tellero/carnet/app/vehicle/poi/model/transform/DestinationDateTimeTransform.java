/*
 * Converts destination timestamps between XML strings and DestinationDateTime values for the
 * Simple XML framework. Reading parses a timestamp with a zone offset, fixes the instant in UTC,
 * and then moves it into the zone given by the injected ITimeZoneProvider. Writing converts to UTC
 * and prints it with a literal Z suffix. The provider field is filled by the constructor through
 * the app's Dagger component, so the Injector must be set up before any instance is created.
 */
package de.tellero.carnet.app.vehicle.poi.model.transform;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.vehicle.poi.model.DestinationDateTime;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.simpleframework.xml.transform.Transform;

public class DestinationDateTimeTransform implements Transform<DestinationDateTime> {
    @Inject
    ITimeZoneProvider timeZoneProvider;

    // Writes a literal 'Z' suffix after the milliseconds
    private final DateTimeFormatter dateFormatOut = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    // Reads a zone offset after the milliseconds
    private final DateTimeFormatter dateFormatIn = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    public DestinationDateTimeTransform() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public DestinationDateTime read(String source) throws Exception {
        // Parsing in UTC turns any offset into the same instant. For example,
        // "2020-03-01T10:00:00.000+0100" becomes 09:00 UTC, which is then shown in the provider's
        // zone without changing the instant.
        DateTime result = dateFormatIn.withZone(DateTimeZone.UTC)
                .parseDateTime(source)
                .withZone(timeZoneProvider.getCurrentTimeZone());
        return new DestinationDateTime(result);
    }

    @Override
    public String write(DestinationDateTime destinationDateTime) throws Exception {
        // Converting to UTC first makes the printed 'Z' match the time, so 10:00 at +01:00 is
        // written as 09:00:00.000Z.
        return dateFormatOut.print(destinationDateTime.toDateTime(DateTimeZone.UTC));
    }
}
