/*
 * Mutable holder for a challenge and a hash procedure version. Both are null until set.
 */
package de.tellero.carnet.app.security.spin.model;

public class SpinChallenge {

    private String challenge;
    private String hashProcedureVersion;

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getHashProcedureVersion() {
        return hashProcedureVersion;
    }

    public void setHashProcedureVersion(String hashProcedureVersion) {
        this.hashProcedureVersion = hashProcedureVersion;
    }

}
