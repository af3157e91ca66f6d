/*
 * Maps a destinationRef XML element to an id attribute and a pos element, and gives it value
 * equality and copying. Equality and hash use both fields, so two references with the same id but
 * different positions are not equal.
 */
package de.tellero.carnet.app.vehicle.tourimport.model;

import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "destinationRef", strict = false)
public final class DestinationReference implements Cloneable {
    @Attribute
    private String id;
    @Element(name = "pos")
    private int position;

    public DestinationReference(String id, int position) {
        this.id = id;
        this.position = position;
    }

    /**
     * Leaves id null and position zero, for the XML deserializer to fill in afterwards.
     */
    public DestinationReference() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DestinationReference that = (DestinationReference) o;

        return position == that.position &&
                Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, position);
    }

    @Override
    public DestinationReference clone() {
        try {
            return (DestinationReference) super.clone();
        } catch (CloneNotSupportedException e) {
            DestinationReference result = new DestinationReference();
            result.id = this.id;
            result.position = this.position;

            return result;
        }
    }
}
