/*
 * Mutable holder for a challenge, a spin hash and a new spin value. Each field stays null until
 * its setter is called.
 */
package de.tellero.carnet.app.security.spin.model;

public class ChangeSpinData {

    private String challenge;
    private String spinHash;
    private String newSpin;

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

    public String getNewSpin() {
        return newSpin;
    }

    public void setNewSpin(String newSpin) {
        this.newSpin = newSpin;
    }

}
