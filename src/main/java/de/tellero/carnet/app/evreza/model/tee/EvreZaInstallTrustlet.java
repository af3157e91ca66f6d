/*
 * Request body with the root name "installTrustlet" that carries a deployment kind, a secure
 * element and a TEE id. The deployment kind is stored as the wire string of the nested
 * DeploymentKind enum.
 */
package de.tellero.carnet.app.evreza.model.tee;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;

@JsonRootName("installTrustlet")
public class EvreZaInstallTrustlet {

    @JsonProperty("deploymentKind")
    private String deploymentKind;

    @JsonProperty("secureElement")
    private EvreZaSecureElement secureElement;

    @JsonProperty("teeId")
    private String teeId;

    public void setSecureElement(EvreZaSecureElement secureElement) {
        this.secureElement = secureElement;
    }

    public EvreZaSecureElement getSecureElement() {
        return secureElement;
    }

    public void setTeeId(String teeId) {
        this.teeId = teeId;
    }

    /**
     * Stores the enum's wire string instead of the constant, so RE_PERSONALIZATION is written as
     * "REPERSONALIZATION". The argument must not be null.
     */
    public void setDeploymentKind(DeploymentKind deploymentKind) {
        this.deploymentKind = deploymentKind.value();
    }

    public enum DeploymentKind {
        INITIAL_DEPLOYMENT("INITIALDEPLOYMENT"),
        RE_DEPLOYMENT("REDEPLOYMENT"),
        RE_PERSONALIZATION("REPERSONALIZATION"),
        UNKNOWN("UNKNOWN");

        private final String value;

        DeploymentKind(String value) {
            this.value = value;
        }

        public final String value() {
            return value;
        }

        /**
         * Matches the wire string exactly and is case-sensitive, so "REDEPLOYMENT" gives
         * RE_DEPLOYMENT, while "redeployment", null or an unlisted string gives UNKNOWN.
         */
        public static DeploymentKind fromValue(String value) {
            for (DeploymentKind type : DeploymentKind.values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
