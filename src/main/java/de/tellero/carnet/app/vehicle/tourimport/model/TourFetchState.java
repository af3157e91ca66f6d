/*
 * Builds the XML body of a tour element that carries only a fetchState string, taken from the
 * value() of the given FetchStatus.
 */
package de.tellero.carnet.app.vehicle.tourimport.model;

import de.tellero.carnet.app.vehicle.poi.model.FetchStatus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "tour", strict = false)
public final class TourFetchState {
    @Element(name = "fetchState")
    private String fetchState;

    public TourFetchState(FetchStatus newFetchStatus) {
        this.fetchState = newFetchStatus.value();
    }
}
