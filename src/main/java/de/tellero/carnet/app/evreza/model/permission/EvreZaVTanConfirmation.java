/*
 * Request body that sends a single vTan value, fixed at construction and not readable afterwards.
 */
package de.tellero.carnet.app.evreza.model.permission;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("vTanConfirmation")
public class EvreZaVTanConfirmation {

    @JsonProperty("vTan")
    private String vTan;

    public EvreZaVTanConfirmation(String vTan) {
        this.vTan = vTan;
    }
}
