/*
 * Body of revokeSecondaryUser, naming the primary account's SSO id, the secondary user's SSO id
 * and the identity token, while the vin travels separately in the URL path.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

import com.fasterxml.jackson.annotation.JsonGetter;

public class RevokeSecondaryUserRequest {

    private String ssoIdPrimary;
    private String ssoIdSecondary;
    private String identityToken;

    public RevokeSecondaryUserRequest(String ssoIdPrimary, String ssoIdSecondary, String identityToken) {
        this.ssoIdPrimary = ssoIdPrimary;
        this.ssoIdSecondary = ssoIdSecondary;
        this.identityToken = identityToken;
    }

    /**
     * Jackson emits this under idP_IT, matching the token key of the other request bodies.
     */
    @JsonGetter("idP_IT")
    public String getIdentityToken() {
        return identityToken;
    }

    public String getSsoIdPrimary() {
        return ssoIdPrimary;
    }

    public String getSsoIdSecondary() {
        return ssoIdSecondary;
    }
}
