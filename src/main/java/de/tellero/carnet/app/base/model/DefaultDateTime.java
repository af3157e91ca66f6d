/*
 * Joda mutable date-time used by the transforms here; the LocalDateTime constructor fixes the
 * value in the JVM default zone, and clone keeps the subtype so callers need no cast.
 */
package de.tellero.carnet.app.base.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.MutableDateTime;

public class DefaultDateTime extends MutableDateTime {

    public DefaultDateTime() {
    }

    public DefaultDateTime(LocalDateTime dateTime) {
        super(dateTime.toDateTime(DateTimeZone.getDefault()));
    }

    public DefaultDateTime(DateTime dateTime) {
        super(dateTime);
    }

    @Override
    public final DefaultDateTime clone() {
        return (DefaultDateTime) super.clone();

    }
}
