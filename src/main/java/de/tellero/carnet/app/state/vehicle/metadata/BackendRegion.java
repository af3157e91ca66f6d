package de.tellero.carnet.app.state.vehicle.metadata;

/**
 * The backend region a vehicle's data lives in. PRIMARY is the region of the app's own backend.
 */
public enum BackendRegion {
    PRIMARY,
    SECONDARY
}
