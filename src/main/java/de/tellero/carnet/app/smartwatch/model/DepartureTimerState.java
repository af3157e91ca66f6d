/*
 * Departure timer modes: charging, climate, both, heating, INVALID or UNDEFINED.
 */
package de.tellero.carnet.app.smartwatch.model;

public enum DepartureTimerState {
    TIMER_CHARGING,
    TIMER_CLIMATE,
    TIMER_CHARGING_CLIMATE,
    TIMER_HEATING,
    INVALID,
    UNDEFINED
}
