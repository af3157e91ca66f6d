/*
 * Coarse engine kinds; VehicleRangeInfo stores ranges for each except UNKNOWN.
 */
package de.tellero.carnet.app.vehicle.model;

public enum SimpleEngineType {
    COMBUSTION,
    ELECTRIC,
    CNG,
    UNKNOWN
}
