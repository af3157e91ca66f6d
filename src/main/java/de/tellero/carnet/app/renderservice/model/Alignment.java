package de.tellero.carnet.app.renderservice.model;

/**
 * Side of the car the picture is taken from.
 */
public enum Alignment {
    left, right
}
