/*
 * Immutable pair of a challenge and a security PIN hash, fixed at construction.
 */
package de.tellero.carnet.app.security.spin.model;

public class SecurityPinChallengeData {

    private final String challenge;
    private final String securityPinHash;

    public SecurityPinChallengeData(String challenge, String securityPinHash) {
        this.challenge = challenge;
        this.securityPinHash = securityPinHash;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getSecurityPinHash() {
        return securityPinHash;
    }
}
