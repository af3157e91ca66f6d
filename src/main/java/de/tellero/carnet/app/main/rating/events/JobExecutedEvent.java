/*
 * Immutable event carrying a service and whether its job succeeded. The constructor is private, so
 * instances come only from the two static factories, which fix the flag to true or false.
 */
package de.tellero.carnet.app.main.rating.events;

import de.tellero.carnet.app.state.vehicle.Service;

/**
 * Fired, when a job finished execution.
 *
 */
public class JobExecutedEvent {

    private final Service service;
    private final boolean successful;

    public static JobExecutedEvent successfulExecutionForService(Service service) {
        return new JobExecutedEvent(service, true);
    }

    public static JobExecutedEvent failedExecutionForService(Service service) {
        return new JobExecutedEvent(service, false);
    }

    private JobExecutedEvent(Service service, boolean successful) {
        this.service = service;
        this.successful = successful;
    }

    public Service getService() {
        return service;
    }

    public boolean isSuccessful() {
        return successful;
    }

}
