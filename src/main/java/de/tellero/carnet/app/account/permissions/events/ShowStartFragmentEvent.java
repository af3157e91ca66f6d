/*
 * Marker event with no fields; AcceptInvitationFragment_ posts it right after accepting a
 * secondary-user invitation.
 */
package de.tellero.carnet.app.account.permissions.events;

public final class ShowStartFragmentEvent
{
}
