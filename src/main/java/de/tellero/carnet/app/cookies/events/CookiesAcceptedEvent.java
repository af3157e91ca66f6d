package de.tellero.carnet.app.cookies.events;

/**
 * The cookie types were accepted.
 */
public class CookiesAcceptedEvent {
}
