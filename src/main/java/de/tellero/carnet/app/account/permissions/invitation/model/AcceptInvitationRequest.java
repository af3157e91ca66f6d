/*
 * Carries the invitee's e-mail as the JSON body that acceptInvitation posts to the accept
 * endpoint.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

public class AcceptInvitationRequest {

    private String email;

    public AcceptInvitationRequest(String emailAsUserName) {
        email = emailAsUserName;
    }

    public String getEmail() {
        return email;
    }

}
