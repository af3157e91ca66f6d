/*
 * Device description for eligibility checks whose imei field is filled from a secure element id
 * rather than a real IMEI, next to a fixed msisdn.
 */
package de.tellero.carnet.app.evreza.model.eligibility;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("mobileDevice")
public class EvreZaMobileDevice {

    @JsonProperty("msisdn")
    private final String msisdn = "4912345";

    @JsonProperty("imei")
    private String imei;


    /**
     * A null id leaves imei unchanged. A non-null id must have at least 36 characters, or
     * substring throws StringIndexOutOfBoundsException; a 40-character id loses its last 4.
     */
    public void setSEIdAsImeiField(String secureElementId) {
        if (secureElementId != null) {
            int versionBorder = 36; // keep only the first 36 characters of the secure element id
            imei = secureElementId.substring(0, versionBorder);
        }
    }

    public String getImei() {
        return this.imei;
    }

}
