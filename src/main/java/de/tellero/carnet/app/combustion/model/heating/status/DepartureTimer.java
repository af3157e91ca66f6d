/*
 * Holds one aux heating timer as Simple XML reads it from the status: an id attribute, the on/off
 * flag, and a one-off DepartureDateTime, a daily DepartureTimeCyclic, or both. The one-off time is
 * exposed as a LocalDateTime and wrapped back on set. isInvalid flags a timer with neither time.
 * clone gives a copy whose two time objects are separate from the original's.
 */
package de.tellero.carnet.app.combustion.model.heating.status;

import de.tellero.carnet.app.utils.L;

import org.joda.time.LocalDateTime;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One aux heating timer: either a single departure date-time or a daily departure time, and
 * whether it is switched on.
 */
@Root(name = "departureTimer", strict = false)
public class DepartureTimer implements Cloneable {

    /**
     * With required set to false, missing XML leaves the Java defaults: id 0 and active false.
     */
    @Attribute(name = "id", required = false)
    private int id;

    @Element(name = "active", required = false)
    private boolean active;

    @Element(name = "departureDateTime", required = false)
    private DepartureDateTime departureDateTime;

    @Element(name = "departureTimeCyclic", required = false)
    private DepartureTimeCyclic departureTimeCyclic;

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * A timer without any departure time carries no data.
     */
    public boolean isInvalid() {
        return departureDateTime == null && departureTimeCyclic == null;
    }

    public DepartureTimeCyclic getDepartureTimeCyclic() {
        return departureTimeCyclic;
    }

    public LocalDateTime getDepartureDateTime() {
        // toDateTime keeps the zone the value carries, and DepartureDateTimeTransform moved that
        // to the device zone on reading. So a stored 06:00 UTC read on a device at UTC+2 comes
        // back as local 08:00.
        return departureDateTime == null ? null : departureDateTime.toDateTime().toLocalDateTime();
    }

    public void setDepartureDateTime(LocalDateTime departureDateTime) {
        // The LocalDateTime constructor of DepartureDateTime resolves the value in the device's
        // default zone.
        this.departureDateTime = departureDateTime == null ? null : new DepartureDateTime(departureDateTime);
    }

    @Override
    public DepartureTimer clone() {
        DepartureTimer clone;
        try {
            clone = (DepartureTimer) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e(e);
            clone = new DepartureTimer();
            clone.id = id;
            clone.active = active;
        }
        // super.clone copies references only. DepartureDateTime is a MutableDateTime, so without
        // its own clone the copy and the original would share one object and change together.
        clone.departureDateTime = departureDateTime == null ? null : departureDateTime.clone();
        clone.departureTimeCyclic = departureTimeCyclic == null ? null : departureTimeCyclic.clone();
        return clone;
    }
}
