/*
 * Wraps a list of TourReference entries read from XML as tourRef children placed directly under
 * the root, with no wrapper element. Equality and hash follow the list, and clone returns a deep
 * copy with each reference cloned.
 */
package de.tellero.carnet.app.vehicle.tourimport.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(strict = false)
public final class TourReferences extends ModelBase implements Cloneable {
    /**
     * With no tourRef entries present, this field can remain null.
     */
    @ElementList(entry = "tourRef", required = false, inline = true)
    public List<TourReference> tourReferences;

    /**
     * Declared to throw, yet deepCopy catches the exception itself, so nothing is thrown from
     * here.
     */
    @Override public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TourReferences that = (TourReferences) o;

        return Objects.equals(tourReferences, that.tourReferences);
    }

    @Override public int hashCode() {
        return Objects.hash(tourReferences);
    }

    private TourReferences deepCopy() {
        TourReferences result;
        try {
            result = (TourReferences) super.clone();
        } catch (CloneNotSupportedException e) {
            result = new TourReferences();
        }

        if (this.tourReferences != null) {
            result.tourReferences = new ArrayList<>();
            for (TourReference tourReference : this.tourReferences) {
                result.tourReferences.add(tourReference.clone());
            }
        }

        return result;
    }
}
