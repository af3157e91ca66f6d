/*
 * Holds a single SSO id, set at construction and exposed only through getSsoId.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

public class RevokeInvitationRequest {

    private String ssoId;

    public RevokeInvitationRequest(String ssoId) {
        this.ssoId = ssoId;
    }

    public String getSsoId() {
        return ssoId;
    }

}
