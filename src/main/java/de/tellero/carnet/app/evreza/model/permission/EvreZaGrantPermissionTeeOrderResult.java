/*
 * Response to a TEE permission order, filled by Jackson through the no-argument constructor and
 * exposed read-only, since no setters exist. The state string is turned into a
 * MobileKeyElement.Status only when read.
 */
package de.tellero.carnet.app.evreza.model.permission;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;

@JsonRootName("permissionTeeOrderResult")
public class EvreZaGrantPermissionTeeOrderResult {

    @JsonProperty("permissionId")
    private String permissionId;

    @JsonProperty("state")
    private String state;

    @JsonProperty("mkNutzerUserName")
    private String mkNutzerUserName;

    @JsonProperty("orderAuthRequestMessage")
    private String orderAuthRequestMessage;

    public EvreZaGrantPermissionTeeOrderResult() {

    }

    public String getPermissionId() {
        return permissionId;
    }

    /**
     * Converts on every call, so reading never alters the stored raw string.
     */
    public MobileKeyElement.Status getState() {
        return MobileKeyElement.Status.fromValue(state);
    }

    public String getMkNutzerUserName() {
        return mkNutzerUserName;
    }

    public String getOrderAuthRequestMessage() {
        return orderAuthRequestMessage;
    }
}
