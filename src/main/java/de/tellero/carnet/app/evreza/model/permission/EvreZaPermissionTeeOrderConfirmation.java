/*
 * Request body carrying the confirmation data message for a TEE permission order, set once in the
 * constructor with no way to change or read it.
 */
package de.tellero.carnet.app.evreza.model.permission;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("permissionTeeConf")
public class EvreZaPermissionTeeOrderConfirmation {

    @JsonProperty("confirmDataMessage")
    private String confirmDataMessage;

    public EvreZaPermissionTeeOrderConfirmation(String confirmDataMessage) {
        this.confirmDataMessage = confirmDataMessage;
    }
}
