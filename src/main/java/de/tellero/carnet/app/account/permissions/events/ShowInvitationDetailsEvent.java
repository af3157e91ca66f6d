/*
 * Immutable event pairing a SecondaryUserInvitation with an isReceiver flag. Both are public final
 * fields set only in the constructor, so subscribers read them directly.
 */
package de.tellero.carnet.app.account.permissions.events;

import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;

public final class ShowInvitationDetailsEvent
{
    public final boolean isReceiver;
    public final SecondaryUserInvitation secondaryUserInvitation;

    public ShowInvitationDetailsEvent(boolean isReceiver, SecondaryUserInvitation secondaryUserInvitation)
    {
        this.isReceiver = isReceiver;
        this.secondaryUserInvitation = secondaryUserInvitation;
    }
}
