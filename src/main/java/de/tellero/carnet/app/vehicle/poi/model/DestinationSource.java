package de.tellero.carnet.app.vehicle.poi.model;

/**
 * Where a destination was created; the XML value is the enum's text.
 */
public enum DestinationSource {
    MOBILE_APP("MobileApp"),
    WEB_PORTAL("WebPortal"),
    VEHICLE("Vehicle"),
    TOUR_IMPORT("TourImport"),
    UNKNOWN("Unknown");

    private final String value;

    DestinationSource(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Unknown or missing text maps to UNKNOWN.
     */
    public static DestinationSource fromValue(String value) {
        for (DestinationSource source : values()) {
            if (source.value.equalsIgnoreCase(value) || source.name().equalsIgnoreCase(value)) {
                return source;
            }
        }
        return UNKNOWN;
    }
}
