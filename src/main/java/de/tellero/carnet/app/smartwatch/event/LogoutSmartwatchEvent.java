package de.tellero.carnet.app.smartwatch.event;

/**
 * Posted on the default EventBus when the user is logged out (the login screen is reached); the
 * watch is then told to drop its session state.
 */
public final class LogoutSmartwatchEvent {
}
