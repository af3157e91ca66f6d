/*
 * Request body that pairs a security token with a challenge and a PIN hash, built from a
 * SecurityPinAuthenticationInfo.
 */
package de.tellero.carnet.app.security.spin.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Jackson uses this root name only when root-value wrapping is enabled on the mapper.
 */
@JsonRootName("securityPinAuthentication")
public class SecurityPinAuthentication {

    @JsonProperty("securityToken")
    private String securityToken;
    @JsonProperty("securityPin")
    private SecurityPin securityPin;

    /**
     * Distinct from the top-level SecurityPin model. It has no annotations, so Jackson serialises
     * it through its two getters.
     */
    public static class SecurityPin {

        private String challenge;
        private String securityPinHash;

        public SecurityPin(String userChallenge, String hashedChallenge) {
            this.challenge = userChallenge;
            this.securityPinHash = hashedChallenge;
        }

        public String getChallenge() {
            return challenge;
        }

        public String getSecurityPinHash() {
            return securityPinHash;
        }
    }

    /**
     * Copies the info's token and the transmission's challenge. The info's transmission must be
     * non-null, or this throws NullPointerException.
     */
    public SecurityPinAuthentication(SecurityPinAuthenticationInfo securityPinAuthenticationInfo, String hashedChallenge) {
        this.securityToken = securityPinAuthenticationInfo.getSecurityToken();
        // Takes getChallenge from the transmission, not getUserChallenge.
        this.securityPin = new SecurityPin(securityPinAuthenticationInfo.getSecurityPinTransmission().getChallenge(), hashedChallenge);
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public SecurityPin getSecurityPin() {
        return securityPin;
    }

}
