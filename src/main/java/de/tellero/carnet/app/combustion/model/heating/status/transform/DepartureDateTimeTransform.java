package de.tellero.carnet.app.combustion.model.heating.status.transform;

import de.tellero.carnet.app.combustion.model.heating.status.DepartureDateTime;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.transform.Transform;

/**
 * Simple XML transform between DepartureDateTime and ISO-8601 text. Incoming offsets are honoured
 * and the value is moved to the device's zone; outgoing values are printed as UTC.
 */
public class DepartureDateTimeTransform implements Transform<DepartureDateTime> {

    private final DateTimeFormatter dateFormatIn = ISODateTimeFormat.dateTimeParser().withOffsetParsed();

    private final DateTimeFormatter dateFormatOut = ISODateTimeFormat.dateTimeNoMillis().withZone(DateTimeZone.UTC);

    @Override
    public DepartureDateTime read(String value) throws Exception {
        return new DepartureDateTime(dateFormatIn.parseDateTime(value).withZone(DateTimeZone.getDefault()));
    }

    @Override
    public String write(DepartureDateTime value) throws Exception {
        return dateFormatOut.print(value.toDateTime());
    }
}
