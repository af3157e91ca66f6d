/*
 * Two empty event types that signal cancel and OK clicks.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites.event;

public final class FavoriteToolbar {

    public static final class CancelClickedEvent {
    }

    public static final class OkClickedEvent {
    }
}
