package de.tellero.carnet.app.security.biometrics.event;

/**
 * A security PIN entered by fingerprint was refused: fingerprint use for the PIN is switched off and the stored encrypted PIN dropped.
 */
public class FingerprintDisabledEvent {
}
