package de.tellero.carnet.app.smartwatch.model;

/**
 * Object holding the preferred aux heater source
 */
public enum HeaterSource {
    ELECTRIC,
    AUXILIARY,
    AUTOMATIC,
    /**
     * UNDEFINED is an ordinary value, so callers must handle it explicitly.
     */
    UNDEFINED
}
