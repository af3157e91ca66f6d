/*
 * Plug states, from disconnected to power supply available, plus INVALID and UNDEFINED.
 */
package de.tellero.carnet.app.smartwatch.model;

public enum ChargePlugStatus {
    DISCONNECTED,
    CONNECTED,
    LOCKED,
    POWER_SUPPLY_AVAILABLE,
    INVALID,
    UNDEFINED
}
