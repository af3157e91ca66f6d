package de.tellero.carnet.app.deeplink;

/**
 * contains possible deeplink states
 */
public enum DeeplinkProcessingState {
    /**
     * Declared in lifecycle order, so ordinal() grows as processing advances.
     */
    INITIAL, RUNNING, FINISHED;
}
