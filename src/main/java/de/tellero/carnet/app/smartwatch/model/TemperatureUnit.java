package de.tellero.carnet.app.smartwatch.model;

/**
 * Temperature unit shown on the watch. Written by constant name, so a rename changes the JSON.
 */
public enum TemperatureUnit {
    CELSIUS,
    FAHRENHEIT
}
