/*
 * Holds a fuel level as an int that defaults to zero.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class FuelStatus {
    public int fuelLevel;
}
