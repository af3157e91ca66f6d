package de.tellero.carnet.app.account.consent.event;

/**
 * Speech consent has been accepted
 */
public final class SpeechConsentAcceptedEvent {
}
