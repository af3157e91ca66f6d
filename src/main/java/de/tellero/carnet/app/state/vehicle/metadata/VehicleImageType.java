package de.tellero.carnet.app.state.vehicle.metadata;

/**
 * Where a rendered vehicle image is shown: the garage list (side view), the vehicle overview, the
 * vehicle properties and the splash screen (front view). Stored by name in the image table.
 */
public enum VehicleImageType {
    GARAGE,
    WOB,
    PROPERTIES,
    SPLASH
}
