/*
 * Holder class that nests one empty, field-less event type for swapping shapes.
 */
package de.tellero.carnet.app.alerts.geofence.events;

public final class GeofenceEvents {

    public static final class SwapGeofenceShapeEvent { }
}
