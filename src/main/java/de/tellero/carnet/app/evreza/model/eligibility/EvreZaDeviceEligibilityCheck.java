/*
 * Request body that pairs a mobile device with a secure element under the checkEligibility root.
 * Callers fill both parts through the setters before it is serialized.
 */
package de.tellero.carnet.app.evreza.model.eligibility;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;

@JsonRootName("checkEligibility")
public class EvreZaDeviceEligibilityCheck {

    @JsonProperty("mobileDevice")
    private EvreZaMobileDevice mobileDevice;

    @JsonProperty("secureElement")
    private EvreZaSecureElement secureElement;

    public void setMobileDevice(EvreZaMobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public void setSecureElement(EvreZaSecureElement evreZaSecureElement) {
        this.secureElement = evreZaSecureElement;
    }

    /**
     * Only the secure element can be read back; from outside, the mobile device can only be set.
     */
    public EvreZaSecureElement getSecureElement() {
        return secureElement;
    }
}
