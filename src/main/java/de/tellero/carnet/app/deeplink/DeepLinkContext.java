package de.tellero.carnet.app.deeplink;

/**
 * Where a deep link came from; the manager keeps it until the screen it names is open.
 */
public interface DeepLinkContext {

    enum DeepLinkType {
        LOUD_PUSH,
        APPOINTMENT_REMINDER,
        EXTERNAL_APP
    }

    DeepLinkType getDeepLinkType();
}
