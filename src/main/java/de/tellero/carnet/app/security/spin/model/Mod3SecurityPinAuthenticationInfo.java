/*
 * Mutable holder for a challenge, a hash procedure, the remaining tries and a security token. All
 * four start null until set.
 */
package de.tellero.carnet.app.security.spin.model;

public class Mod3SecurityPinAuthenticationInfo {

    private String challenge;
    private String hashProcedure;
    /**
     * Kept as a String, so callers must parse it themselves before treating it as a count.
     */
    private String remainingTries;
    private String securityToken;

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getHashProcedure() {
        return hashProcedure;
    }

    public void setHashProcedure(String hashProcedure) {
        this.hashProcedure = hashProcedure;
    }

    public String getRemainingTries() {
        return remainingTries;
    }

    public void setRemainingTries(String remainingTries) {
        this.remainingTries = remainingTries;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

}
