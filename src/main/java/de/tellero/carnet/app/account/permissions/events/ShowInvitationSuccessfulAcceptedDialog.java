/*
 * Marker event with no fields; its type alone is the signal.
 */
package de.tellero.carnet.app.account.permissions.events;

public final class ShowInvitationSuccessfulAcceptedDialog
{
}
