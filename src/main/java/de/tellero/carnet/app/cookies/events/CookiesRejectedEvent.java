package de.tellero.carnet.app.cookies.events;

/**
 * The optional cookie types were rejected.
 */
public class CookiesRejectedEvent {
}
