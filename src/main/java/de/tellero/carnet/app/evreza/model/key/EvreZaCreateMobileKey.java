/*
 * Mobile key creation message. It is built with a secure element id and task data for sending,
 * while mkBinary is read from the response.
 */
package de.tellero.carnet.app.evreza.model.key;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;

@JsonRootName("mkCreation")
public class EvreZaCreateMobileKey {

    @JsonProperty("mkBinary")
    private String mkBinary;

    @JsonProperty("secureElement")
    private EvreZaSecureElement secureElement;

    @JsonProperty("taskData")
    private String taskData;

    public EvreZaCreateMobileKey() {
    }

    /**
     * Leaves mkBinary null; only Jackson deserialization fills it, since there is no setter.
     */
    public EvreZaCreateMobileKey(String secureElementId, String taskData) {
        this.secureElement = new EvreZaSecureElement(secureElementId);
        this.taskData = taskData;
    }

    public EvreZaSecureElement getSecureElement() {
        return secureElement;
    }

    /**
     * Returns null on an instance created through the two-argument constructor.
     */
    public String getMkBinary() {
        return mkBinary;
    }
}
