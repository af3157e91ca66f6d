/*
 * Marker event with no fields, posted by AcceptInvitationFragment when the loaded consent data is
 * invalid.
 */
package de.tellero.carnet.app.account.permissions.events;

public final class TermsAndConditionsPreloadFailureEvent
{
}
