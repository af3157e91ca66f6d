package de.tellero.carnet.app.cookies.events;

/**
 * One cookie type's toggle was switched.
 */
public class CookiesToggleChangedEvent {
}
