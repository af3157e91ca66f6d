package de.tellero.carnet.app.cookies.events;

/**
 * All cookie types were accepted at once.
 */
public class CookiesAcceptAllEvent {
}
