package de.tellero.carnet.app.vehicle.model;

/**
 * Remote jobs that give positive feedback when they succeed.
 */
public enum RemoteJobFeedbackType {
    SEND_TO_CAR
}
