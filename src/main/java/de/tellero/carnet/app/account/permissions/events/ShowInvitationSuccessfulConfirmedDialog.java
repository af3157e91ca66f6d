/*
 * Event carrying one car alias in a public, non-final field that the constructor sets but that
 * stays writable afterwards.
 */
package de.tellero.carnet.app.account.permissions.events;

public final class ShowInvitationSuccessfulConfirmedDialog {
    public String carAlias;

    public ShowInvitationSuccessfulConfirmedDialog(String carAlias)
    {
        this.carAlias = carAlias;
    }
}
