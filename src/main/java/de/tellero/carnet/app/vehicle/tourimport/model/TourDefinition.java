/*
 * Maps a tourDef XML element holding an optional name and a destinations list of
 * DestinationReference entries. Equality and hash use both fields, and clone hands off to a deep
 * copy that gives the result its own list of cloned references.
 */
package de.tellero.carnet.app.vehicle.tourimport.model;

import java.util.ArrayList;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "tourDef", strict = false)
@Order(elements = {"name", "destinations"})
public final class TourDefinition implements Cloneable {
    @ElementList(name = "destinations")
    public ArrayList<DestinationReference> destinations;
    @Element(required = false)
    public String name;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TourDefinition that = (TourDefinition) o;

        return Objects.equals(name, that.name) &&
                Objects.equals(destinations, that.destinations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, destinations);
    }

    private TourDefinition deepCopy() {
        TourDefinition result;
        try {
            result = (TourDefinition) super.clone();
        } catch (CloneNotSupportedException e) {
            result = new TourDefinition();
            result.name = this.name;
        }

        // A null destinations list stays null in the copy; otherwise each reference is cloned, so
        // edits to one copy do not reach the other.
        if (this.destinations != null) {
            result.destinations = new ArrayList<>();
            for (DestinationReference destinationReference : this.destinations) {
                result.destinations.add(destinationReference.clone());
            }
        }

        return result;
    }
}
