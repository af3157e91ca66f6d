/*
 * A mutable Joda date-time subtype that serves as the XML-mapped type for vTAN expiry dates.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.MutableDateTime;

public class DkyDefaultDateTime extends MutableDateTime {

    public DkyDefaultDateTime() {
    }

    public DkyDefaultDateTime(final LocalDateTime datetime) {
        // A local date-time is pinned to the JVM default zone, not to any zone from a time-zone
        // provider.
        super(datetime.toDateTime(DateTimeZone.getDefault()));
    }

    public DkyDefaultDateTime(final DateTime datetime) {
        super(datetime);
    }

    @Override
    public DkyDefaultDateTime clone() {
        return (DkyDefaultDateTime) super.clone();
    }
}
