/*
 * Component positions, each carrying a short string fragment in drawableStringPart; NONE carries
 * an empty one.
 */
package de.tellero.carnet.app.vehicle.model;

public enum VehicleComponentPosition {

    FRONTLEFT("ul_"),
    FRONTRIGHT("ur_"),
    REARLEFT("ll_"),
    REARRIGHT("lr_"),
    NONE(""),
    LEFT("left_"),
    RIGHT("right_");


    public final String drawableStringPart;

    VehicleComponentPosition(String drawableStringPart) {
        this.drawableStringPart = drawableStringPart;
    }
}
