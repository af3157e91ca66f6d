/*
 * Start modes for auxiliary heating: heating, ventilation or UNDEFINED.
 */
package de.tellero.carnet.app.smartwatch.model;

public enum AuxHeatingStartMode {
    HEATING,
    VENTILATION,
    UNDEFINED
}
