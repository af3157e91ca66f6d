/*
 * Climate status values held by ClimaStatus, including INVALID, NOTSUPPORTED and UNDEFINED.
 */
package de.tellero.carnet.app.smartwatch.model;

public enum ACStatus {
    VENTILATION,
    HEATING,
    COOLING,
    OFF,
    INVALID,
    NOTSUPPORTED,
    UNDEFINED,
    HEATING_AUXILIARY
}
