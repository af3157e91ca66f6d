/*
 * Models a tour read from XML as an ordered waypoint list whose last entry is the destination and
 * whose earlier entries are stopovers. The lastModified text is kept raw and is parsed into a Joda
 * LocalDateTime only on request. Clone copies each waypoint, so the copy can be edited without
 * touching the original.
 */
package de.tellero.carnet.app.vehicle.tourimport.model;

import android.text.TextUtils;

import de.tellero.carnet.app.vehicle.poi.model.Destination;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

/**
 * Unknown XML children are tolerated because strict is false, and when written, name comes before
 * the waypoint list.
 */
@Root(name = "tour", strict = false)
@Order(elements = {"name", "waypoints"})
public final class Tour extends ModelBase implements Cloneable {
    @Attribute(required = false)
    public String fetchStatus;
    @Attribute
    public String id;
    @Attribute(required = false)
    private String lastModified;
    @Element
    public String name;
    @ElementList(entry = "waypoint")
    public ArrayList<Waypoint> waypoints;
    public Tour() {
    }
    public LocalDateTime getLastModified() {
        if (lastModified == null) {
            return null;
        }
        // The pattern needs milliseconds and a numeric zone offset, so text in another shape makes
        // the parse throw.
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parseLocalDateTime(lastModified);
    }

    // Returns the last waypoint, for example index 2 of three, or null when the list is absent or
    // empty.
    public Waypoint getDestination() {
        if (waypoints == null || waypoints.size() <= 0) {
            return null;
        }

        return waypoints.get(waypoints.size() - 1);
    }

    public List<Waypoint> getStopovers() {
        // An absent list, or a list holding only the destination, yields a new empty list.
        if (waypoints == null) {
            return new ArrayList<>();
        } else if (waypoints.size() <= 1) {
            return new ArrayList<>();
        }

        // This is a subList view, so changes to it write through to waypoints; with three
        // waypoints it covers indices 0 and 1.
        return waypoints.subList(0, waypoints.size() - 1);
    }

    public boolean containsDestination(Destination destination) {
        for (Waypoint waypoint : waypoints) {
            // Matches on id alone through TextUtils.equals, which also counts two nulls as equal.
            if (TextUtils.equals(waypoint.id, destination.getDestinationId())) {
                return true;
            }
        }

        return false;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tour tour = (Tour) o;

        return Objects.equals(id, tour.id) &&
                Objects.equals(fetchStatus, tour.fetchStatus) &&
                Objects.equals(lastModified, tour.lastModified) &&
                Objects.equals(name, tour.name) &&
                Objects.equals(waypoints, tour.waypoints);
    }

    @Override public int hashCode() {
        return Objects.hash(id, fetchStatus, lastModified, name, waypoints);
    }

    @Override public Tour clone() {
        Tour result;
        try {
            result = (Tour) super.clone();
        } catch (CloneNotSupportedException e) {
            result = new Tour();
            result.fetchStatus = this.fetchStatus;
            result.id = this.id;
            result.name = this.name;
            result.lastModified = this.lastModified;
        }

        // Replaces the list that super.clone shared with a new list of cloned waypoints; a null
        // list stays null.
        if (waypoints != null) {
            result.waypoints = new ArrayList<>();
            for (Waypoint waypoint : waypoints) {
                result.waypoints.add(waypoint.clone());
            }
        }

        return result;
    }
}
