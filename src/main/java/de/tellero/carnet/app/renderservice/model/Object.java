package de.tellero.carnet.app.renderservice.model;

/**
 * Which view of the car the picture shows.
 */
public enum Object {
    front, side
}
