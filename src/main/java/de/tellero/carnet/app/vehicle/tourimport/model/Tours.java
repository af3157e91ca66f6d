/*
 * Holds a list of Tour objects in memory and has no XML mapping of its own. The accessors turn a
 * missing list into an empty one, equality follows the list, and clone copies every tour.
 */
package de.tellero.carnet.app.vehicle.tourimport.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import de.tellero.carnet.app.backend.model.ModelBase;

public final class Tours extends ModelBase implements Cloneable {

    private List<Tour> tours;

    public Tours() {
    }

    public Tours(List<Tour> tours) {
        this.tours = tours;
    }

    /**
     * Returns the held list itself, so callers can change it; when no list is held, a new empty
     * list is returned and changes to it are not kept.
     */
    public List<Tour> getTours() {
        if (this.tours != null) {
            return this.tours;
        } else {
            return new ArrayList<>();
        }
    }

    public List<String> getAllTourNames() {
        if (tours == null) {
            return new ArrayList<>();
        }

        List<String> allTourNames = new ArrayList<>();
        for (Tour t : tours) {
            // A tour with a null name adds a null entry.
            allTourNames.add(t.name);
        }

        return allTourNames;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tours tours1 = (Tours) o;

        return Objects.equals(tours, tours1.tours);
    }

    @Override public int hashCode() {
        return Objects.hash(tours);
    }

    @Override public Tours clone() {
        Tours result;
        try {
            result = (Tours) super.clone();
        } catch (CloneNotSupportedException e) {
            result = new Tours();
        }

        // Cloning each tour in turn clones that tour's waypoints.
        if (this.tours != null) {
            result.tours = new ArrayList<>();
            for (Tour tour : this.tours) {
                result.tours.add(tour.clone());
            }
        }

        return result;
    }
}
