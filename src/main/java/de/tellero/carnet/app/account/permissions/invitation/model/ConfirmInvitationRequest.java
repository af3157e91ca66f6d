/*
 * Holds the challenge, spin hash and identity token that confirmInvitation sends as its body, all
 * fixed at construction and serialized by Jackson through the getters.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

import com.fasterxml.jackson.annotation.JsonGetter;

public class ConfirmInvitationRequest {

    private String challenge;
    private String spinHash;
    private String identityToken;

    public ConfirmInvitationRequest(String challenge, String spinHash, String identityToken) {
        this.challenge = challenge;
        this.spinHash = spinHash;
        this.identityToken = identityToken;
    }

    /**
     * Jackson writes this value under the key idP_IT, not identityToken.
     */
    @JsonGetter("idP_IT")
    public String getIdentityToken() {
        return identityToken;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getSpinHash() {
        return spinHash;
    }

}
