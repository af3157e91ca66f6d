/*
 * Immutable event object holding one InvitationType, assigned once in the constructor and exposed
 * as a public final field.
 */
package de.tellero.carnet.app.account.permissions.events;

import de.tellero.carnet.app.account.permissions.invitation.InvitationType;

public final class ShowAcceptInvitationFragmentEvent
{
    public final InvitationType invitationType;

    public ShowAcceptInvitationFragmentEvent(InvitationType invitationType)
    {
        this.invitationType = invitationType;
    }
}
