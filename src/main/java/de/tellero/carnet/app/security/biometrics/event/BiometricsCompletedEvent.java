package de.tellero.carnet.app.security.biometrics.event;

/**
 * The fingerprint question after a login was answered; the next dialogs may follow.
 */
public class BiometricsCompletedEvent {
}
