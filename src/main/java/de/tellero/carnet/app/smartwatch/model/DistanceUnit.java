package de.tellero.carnet.app.smartwatch.model;

/**
 * Distance unit shown on the watch. Written by constant name, so a rename changes the JSON.
 */
public enum DistanceUnit {
    KM,
    MILES
}
