package de.tellero.carnet.app.account.consent.event;

/**
 * Speech consent has not been accepted
 */
public final class SpeechConsentDeclinedEvent {
}
