package de.tellero.carnet.app.alerts.geofence.events;

import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;

/**
 * The user clicked on an item of the list
 */
public final class GeofenceListItemClickedEvent {

    /**
     * Holds the reference passed to the constructor, not a copy, so changes made by a receiver
     * show up in the list item's definition.
     */
    public final GeofencingDefinition geofenceDefinition;

    public GeofenceListItemClickedEvent(final GeofencingDefinition geofenceDefinition) {
        this.geofenceDefinition = geofenceDefinition;
    }
}
