/*
 * Component states, each with a string fragment. INVALID and NOT_SUPPORTED share CLOSED's "closed"
 * fragment, so the fragment alone can't tell them apart, and NONE has an empty one.
 */
package de.tellero.carnet.app.vehicle.model;

public enum VehicleComponentStatus {
    INVALID("closed"),
    OPEN("open"),
    CLOSED("closed"),
    NOT_SUPPORTED("closed"),
    NONE(""),
    ON("on");

    public final String drawableStringPart;

    VehicleComponentStatus(String componentStatus) {
        this.drawableStringPart = componentStatus;
    }

    public final boolean isOpen() {
        return this == OPEN;
    }

    public final boolean isInvalid() {
        return this == INVALID;
    }
}
