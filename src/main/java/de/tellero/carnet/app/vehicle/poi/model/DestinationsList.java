/*
 * Models the XML "destinations" document as one list of destination entries. Simple XML fills the
 * list on reading, or a caller passes one in. The getter hands out that same list object, creating
 * it on first use. Equality and the hash both follow the list contents, and clone gives a copy
 * whose list and entries are separate from the original.
 */
package de.tellero.carnet.app.vehicle.poi.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

/**
 * The destination history of a vehicle as the destination service lists it.
 */
@Root(name = "destinations", strict = false)
public final class DestinationsList extends ModelBase implements Cloneable {

    /**
     * Inline means each "destination" element sits straight under the root with no wrapping
     * element. When none are present the field stays null.
     */
    @ElementList(entry = "destination", inline = true, required = false)
    private List<Destination> destinations;

    public DestinationsList() {
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through this
     * instance.
     */
    public DestinationsList(List<Destination> destinations) {
        this.destinations = destinations;
    }

    /**
     * Never null: an absent list is created empty and kept, so callers may filter it in place.
     */
    public List<Destination> getDestinations() {
        if (destinations == null) {
            destinations = new ArrayList<>();
        }
        return destinations;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares element by element through Destination.equals. A null list and an empty one
        // count as different here, so calling getDestinations can change the result.
        return Objects.equals(destinations, ((DestinationsList) o).destinations);
    }

    @Override public int hashCode() {
        return Objects.hash(destinations);
    }

    @Override public DestinationsList clone() {
        DestinationsList result;
        try {
            // super.clone copies only the reference, which would leave both objects sharing one
            // list; the block below replaces it.
            result = (DestinationsList) super.clone();
        } catch (CloneNotSupportedException e) {
            // The fallback starts empty, but the copy loop below still fills it.
            result = new DestinationsList();
        }

        if (this.destinations != null) {
            result.destinations = new ArrayList<>();
            for (Destination destination : this.destinations) {
                // Null entries stay null, so the copy keeps the same size and order as the
                // original.
                result.destinations.add(destination != null ? destination.clone() : null);
            }
        }

        return result;
    }
}
