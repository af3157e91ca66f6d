package de.tellero.carnet.app.alerts.messagecenter.events;

/**
 * Used to trigger showing the remove alerts dialog.
 */
public final class ShowDeleteAlertDialogEvent
{

}
