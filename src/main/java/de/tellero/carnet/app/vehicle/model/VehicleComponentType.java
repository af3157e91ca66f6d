/*
 * Component kinds, each with a string fragment held in the field named type; for example, SUNROOF
 * carries "solar_".
 */
package de.tellero.carnet.app.vehicle.model;

public enum VehicleComponentType {
    WINDOW("window_"),
    PARKING_LIGHTS("p_lights_"),
    DOOR("door_"),
    TRUNK("trunk_"),
    BONNET("bonnet_"),
    SUNROOF("solar_"),
    CONVERTIBLETOP("roof_");

    public final String type;

    VehicleComponentType(String type) {
        this.type = type;
    }
}
