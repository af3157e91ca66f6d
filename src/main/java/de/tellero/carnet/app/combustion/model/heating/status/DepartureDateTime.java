package de.tellero.carnet.app.combustion.model.heating.status;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.MutableDateTime;

/**
 * Departure time of a single (non-cyclic) aux heating timer; read and written by
 * DepartureDateTimeTransform.
 */
public class DepartureDateTime extends MutableDateTime {

    public DepartureDateTime() { }

    public DepartureDateTime(DateTime dateTime) { super(dateTime); }

    public DepartureDateTime(LocalDateTime localDateTime) {
        super(localDateTime.toDateTime());
    }

    @Override
    public DepartureDateTime clone() {
        return (DepartureDateTime) super.clone();
    }
}
