/*
 * Five possible outcomes of a confirmation, including remaining-attempt states.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice;

public enum ConfirmationStatus {
    SUCCESS,
    EXPIRED,
    ERROR,
    TRY_LEFT,
    NO_TRY_LEFT

}
