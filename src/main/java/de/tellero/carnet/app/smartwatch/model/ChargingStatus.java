/*
 * Charging snapshot: an int soc plus plug and charging state enums.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class ChargingStatus {
    public int soc;
    public ChargePlugStatus chargePlugStatus;
    public ChargingState chargingState;
}
