/*
 * Carries the SSO id sent as the body of the removeInvitation DELETE request.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

public class RemoveInvitationRequest {

    public RemoveInvitationRequest(String ssoId) {
        this.ssoId = ssoId;
    }

    private String ssoId;

    public String getSsoId() {
        return ssoId;
    }

}
