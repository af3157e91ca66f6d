package de.tellero.carnet.app.vehicle.poi.model;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.MutableDateTime;

/**
 * Time stamp of a destination change; read and written by DestinationDateTimeTransform.
 */
public class DestinationDateTime extends MutableDateTime {

    public DestinationDateTime() { }

    public DestinationDateTime(DateTime dateTime) { super(dateTime); }

    public DestinationDateTime(LocalDateTime localDateTime) {
        // A null local date-time gives the current time, as MutableDateTime does for a null instant.
        super(localDateTime != null ? localDateTime.toDateTime() : null);
    }

    @Override
    public DestinationDateTime clone() {
        return (DestinationDateTime) super.clone();
    }
}
