/*
 * A mutable Joda date-time. The LocalTime constructor places the time on today's date in the
 * default time zone, and clone returns the copy already typed as NightRateTime.
 */
package de.tellero.carnet.app.electric.timer.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;

public class NightRateTime extends MutableDateTime {
    public NightRateTime() { }

    public NightRateTime(LocalTime localTime) {
        super(localTime.toDateTimeToday(DateTimeZone.getDefault()));
    }

    public NightRateTime(DateTime dateTime) { super(dateTime); }

    @Override
    public NightRateTime clone() {
        return (NightRateTime) super.clone();
    }
}
