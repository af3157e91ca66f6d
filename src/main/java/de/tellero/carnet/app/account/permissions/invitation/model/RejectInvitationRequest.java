/*
 * Wraps the rejecting user's e-mail as the body posted by rejectInvitation, the same shape
 * AcceptInvitationRequest has.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

public class RejectInvitationRequest {

    private String email;

    public RejectInvitationRequest(String emailAsUserName) {
        email = emailAsUserName;
    }

    public String getEmail() {
        return email;
    }

}
