/*
 * Charging active or inactive, plus INVALID, NOTSUPPORTED and UNDEFINED.
 */
package de.tellero.carnet.app.smartwatch.model;

public enum ChargingState {
    CHARGINGACTIVE,
    CHARGINGINACTIVE,
    INVALID,
    NOTSUPPORTED,
    UNDEFINED
}
