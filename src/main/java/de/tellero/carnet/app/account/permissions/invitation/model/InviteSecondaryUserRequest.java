/*
 * Body of the inviteSecondaryUser PUT: the inviting primary user's SSO id, the invitee's e-mail, a
 * free-text message and the identity token, set once in the constructor and read by Jackson
 * through the getters.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

import com.fasterxml.jackson.annotation.JsonGetter;

public class InviteSecondaryUserRequest {

    private String ssoIdPrimary;
    private String email;
    private String text;
    private String identityToken;

    public InviteSecondaryUserRequest(String ssoIdPrimary, String email, String text, String identityToken) {
        this.ssoIdPrimary = ssoIdPrimary;
        this.email = email;
        this.text = text;
        this.identityToken = identityToken;
    }

    /**
     * Serialized as idP_IT, the same key the confirm and revoke bodies use for their token.
     */
    @JsonGetter("idP_IT")
    public String getIdentityToken() {
        return identityToken;
    }

    public String getSsoIdPrimary() {
        return ssoIdPrimary;
    }

    public String getEmail() {
        return email;
    }

    public String getText() {
        return text;
    }
}
