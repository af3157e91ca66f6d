/*
 * A mutable Joda date-time. The LocalDateTime constructor reads the value in the default time
 * zone, and clone returns the copy already typed as TimerDateTime.
 */
package de.tellero.carnet.app.electric.timer.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.MutableDateTime;

public class TimerDateTime extends MutableDateTime {
    public TimerDateTime() { }

    public TimerDateTime(DateTime dateTime) { super(dateTime); }

    public TimerDateTime(LocalDateTime localDateTime) {
        super(localDateTime.toDateTime(DateTimeZone.getDefault()));
    }

    @Override
    public TimerDateTime clone() {
        return (TimerDateTime) super.clone();
    }
}
