/*
 * Empty marker event posted when a honk or flash request is rejected.
 */
package de.tellero.carnet.app.vehicle.honk.events;

public final class MaxDistanceToVehicleInvalidEvent {
}
