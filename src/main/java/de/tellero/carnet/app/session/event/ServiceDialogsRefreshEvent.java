package de.tellero.carnet.app.session.event;

/**
 * Asks the main screen to check again whether the service partner dialogs are due.
 */
public class ServiceDialogsRefreshEvent {
}
