/*
 * Auxiliary heater states: heating, ventilation or pre-heating active, inactive, INVALID or
 * UNDEFINED.
 */
package de.tellero.carnet.app.smartwatch.model;

public enum AuxiliaryHeatingState {
    AUXILIARY_HEATING_ACTIVE,
    AUXILIARY_VENTILATION_ACTIVE,
    AUXILIARY_HEATING_INACTIVE,
    INVALID,
    UNDEFINED,
    AUXILIARY_PRE_HEATING_ACTIVE
}
