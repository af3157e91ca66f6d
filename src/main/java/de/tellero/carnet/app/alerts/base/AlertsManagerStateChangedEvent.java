/*
 * Tags an alert state change with the one service it concerns, chosen by a chained for method, so
 * subscribers can filter by service.
 */
package de.tellero.carnet.app.alerts.base;

import de.tellero.carnet.app.state.vehicle.Service;

public final class AlertsManagerStateChangedEvent {
    private Service service;

    public AlertsManagerStateChangedEvent forSpeedAlert() {
        service = Service.REMOTE_SPEED_ALERT;
        return this;
    }

    public AlertsManagerStateChangedEvent forGeoFence() {
        service = Service.GEOFENCE_ALERT;
        return this;
    }

    public AlertsManagerStateChangedEvent forMessageCenter() {
        service = Service.ANTI_THEFT_ALERT;
        return this;
    }

    /**
     * A null query matches every event; otherwise a for method must run first, since equals is
     * called on the stored service.
     */
    public boolean containsService(Service service) {
        if (service == null) {
            return true;
        }
        return this.service.equals(service);
    }
}
