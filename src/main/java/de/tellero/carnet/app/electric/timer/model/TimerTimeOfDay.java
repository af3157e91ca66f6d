/*
 * Wraps a Joda MutableDateTime so that a timer's time of day can be serialised and copied.
 */
package de.tellero.carnet.app.electric.timer.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.MutableDateTime;

/**
 * class for serialisation and deserialisation of time of day entry.
 */
public class TimerTimeOfDay extends MutableDateTime {

    public TimerTimeOfDay() {
        super();
    }

    public TimerTimeOfDay(final LocalDateTime instant) {
        // Resolves the local value in the default zone, which throws IllegalInstantException for a
        // time inside a daylight-saving gap.
        super(instant.toDateTime(DateTimeZone.getDefault()));
    }

    public TimerTimeOfDay(final DateTime instant) {
        super(instant);
    }

    @Override
    public TimerTimeOfDay clone() {
        return (TimerTimeOfDay) super.clone();
    }
}
