/*
 * Keeps a cyclic timer's daily departure time in the "HH:mm" text form that Simple XML reads and
 * writes. The getter parses that text into a LocalTime on every call, and the setter prints a
 * LocalTime back into it. The field holds the text as it was read or as it was last set, or null.
 */
package de.tellero.carnet.app.combustion.model.heating.status;

import de.tellero.carnet.app.utils.L;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Daily departure time of a cyclic aux heating timer, as "HH:mm" text.
 */
@Root(name = "departureTimeCyclic", strict = false)
public class DepartureTimeCyclic implements Cloneable {

    /**
     * Joda formatters are immutable, so one static instance serves every object. HH is the 24-hour
     * clock: "07:05" parses to 7:05, and printing 07:05:30 gives "07:05" because seconds are
     * dropped.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("HH:mm");

    @Element(name = "departureTimeOfDay", required = false)
    private String departureTimeOfDay;

    public LocalTime getDepartureTimeOfDay() {
        // A text that does not match HH:mm makes parseLocalTime throw an IllegalArgumentException.
        // The parse is repeated on every call rather than stored.
        return departureTimeOfDay == null ? null : TIME_FORMAT.parseLocalTime(departureTimeOfDay);
    }

    public void setDepartureTimeOfDay(LocalTime time) {
        this.departureTimeOfDay = time == null ? null : TIME_FORMAT.print(time);
    }

    /**
     * Hour of the departure time, 0 when none is set.
     */
    public int getHour() {
        LocalTime time = getDepartureTimeOfDay();
        // A time in the midnight hour also gives 0, so callers cannot tell 00:30 from a timer with
        // no time.
        return time == null ? 0 : time.getHourOfDay();
    }

    @Override
    public DepartureTimeCyclic clone() {
        try {
            return (DepartureTimeCyclic) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e(e);
            DepartureTimeCyclic clone = new DepartureTimeCyclic();
            clone.departureTimeOfDay = departureTimeOfDay;
            return clone;
        }
    }
}
