/*
 * Response model that carries a security token and a nested SecurityPinTransmission. The
 * transmission holds a challenge, a hash procedure version and a user challenge, all mapped by
 * Jackson under the property names given in the annotations.
 */
package de.tellero.carnet.app.security.spin.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("securityPinAuthInfo")
public class SecurityPinAuthenticationInfo {

    @JsonProperty("securityToken")
    private String securityToken;
    @JsonProperty("securityPinTransmission")
    private SecurityPinTransmission securityPinTransmission;

    /**
     * Creates an empty transmission up front, so getSecurityPinTransmission returns non-null
     * unless a caller sets it to null. SecurityPinAuthentication's constructor depends on that.
     */
    public SecurityPinAuthenticationInfo() {
        this.securityPinTransmission = new SecurityPinTransmission();
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public SecurityPinTransmission getSecurityPinTransmission() {
        return securityPinTransmission;
    }

    public void setSecurityPinTransmission(SecurityPinTransmission securityPinTransmission) {
        this.securityPinTransmission = securityPinTransmission;
    }

    /**
     * Nested model whose three strings stay null until set, either by Jackson or by a caller.
     */
    public static class SecurityPinTransmission {

        @JsonProperty("challenge")
        private String challenge;
        @JsonProperty("hashProcedureVersion")
        private String hashProcedureVersion;
        /**
         * SecurityPinAuthentication reads only challenge from this class. userChallenge is exposed
         * through its own getter.
         */
        @JsonProperty("userChallenge")
        private String userChallenge;

        public String getUserChallenge() {
            return userChallenge;
        }

        public void setUserChallenge(String userChallenge) {
            this.userChallenge = userChallenge;
        }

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
}
