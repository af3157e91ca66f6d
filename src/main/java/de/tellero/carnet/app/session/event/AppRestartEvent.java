package de.tellero.carnet.app.session.event;

/**
 * Posted (sticky) when the app goes back to its entry screen, for example after a logout: the main
 * screen hands over to the entry activity and the screens reset themselves.
 */
public class AppRestartEvent {
}
