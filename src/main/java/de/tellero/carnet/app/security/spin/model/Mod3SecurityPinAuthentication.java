/*
 * Pairs a challenge with a spin hash, set through the constructor. Jackson maps both values to
 * JSON properties of the same names.
 */
package de.tellero.carnet.app.security.spin.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Mod3SecurityPinAuthentication {

    /**
     * The JsonProperty names match the field names, so the JSON keys stay fixed even if the
     * getters are renamed.
     */
    @JsonProperty("challenge")
    private String challenge;
    @JsonProperty("spinHash")
    private String spinHash;

    public Mod3SecurityPinAuthentication(String challenge, String spinHash) {
        this.challenge = challenge;
        this.spinHash = spinHash;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getSpinHash() {
        return spinHash;
    }

    public void setSpinHash(String spinHash) {
        this.spinHash = spinHash;
    }

}
