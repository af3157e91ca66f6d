/*
 * Immutable event that pairs consent HTML with its ConsentType; AcceptInvitationFragment posts it
 * when a terms or privacy link is clicked.
 */
package de.tellero.carnet.app.account.permissions.events;

import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;

public final class ShowConsentEvent
{
    public final String htmlData;
    public final ConsentType consentType;

    public ShowConsentEvent(String htmlData, ConsentType consentType)
    {
        this.htmlData = htmlData;
        this.consentType = consentType;
    }
}
