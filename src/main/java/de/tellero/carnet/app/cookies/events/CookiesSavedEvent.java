package de.tellero.carnet.app.cookies.events;

/**
 * The cookie choices were stored and the decision was made.
 */
public class CookiesSavedEvent {
}
