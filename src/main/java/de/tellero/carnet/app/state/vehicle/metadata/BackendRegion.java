package de.tellero.carnet.app.state.vehicle.metadata;

/**
 * The backend region a vehicle's data lives in. PRIMARY is the region of the app's own backend,
 * STAGE the region of the stage's own backends (the debug log names the stage by it).
 */
public enum BackendRegion {
    PRIMARY,
    SECONDARY,
    STAGE
}
