/*
 * Request body confirming that a mobile key was created for one secure element, sending the task
 * data back with it.
 */
package de.tellero.carnet.app.evreza.model.key;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;

@JsonRootName("mkCreationConfirmation")
public class EvreZaConfirmInstallation {

    @JsonProperty("secureElement")
    private EvreZaSecureElement secureElement;

    @JsonProperty("taskData")
    private String taskData;

    /**
     * The empty constructor lets Jackson build instances when reading JSON.
     */
    public EvreZaConfirmInstallation() {
    }

    /**
     * Wraps the id in a fresh EvreZaSecureElement each time; taskData has no getter and is only
     * sent in the body.
     */
    public EvreZaConfirmInstallation(String secureElementId, String taskData) {
        this.secureElement = new EvreZaSecureElement(secureElementId);
        this.taskData = taskData;
    }

    public EvreZaSecureElement getSecureElement() {
        return secureElement;
    }

}
