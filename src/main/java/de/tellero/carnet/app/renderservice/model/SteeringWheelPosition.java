package de.tellero.carnet.app.renderservice.model;

/**
 * Left- or right-hand drive, for the interior and front views.
 */
public enum SteeringWheelPosition {
    LHD, RHD
}
