/*
 * Request body with the root name "installCardlet" that carries one secure element under
 * "secureElement", which is set and read through plain accessors.
 */
package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("installCardlet")
public class EvreZaInstallCardlet {

    @JsonProperty("secureElement")
    private EvreZaSecureElement secureElement;

    public void setSecureElement(EvreZaSecureElement secureElement) {
        this.secureElement = secureElement;
    }

    public EvreZaSecureElement getSecureElement() {
        return secureElement;
    }
}
