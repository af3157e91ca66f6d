/*
 * Empty final class with no fields; only its type carries any meaning.
 */
package de.tellero.carnet.app.alerts.geofence.events;

public final class GeofenceDefinitionsMarkedDirtyEvent {
}
