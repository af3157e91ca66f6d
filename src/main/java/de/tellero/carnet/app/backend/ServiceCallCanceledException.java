package de.tellero.carnet.app.backend;

/**
 * A backend call was interrupted because its jobs were canceled.
 */
public class ServiceCallCanceledException extends Exception {

    public ServiceCallCanceledException() {
        super("Service call canceled");
    }
}
