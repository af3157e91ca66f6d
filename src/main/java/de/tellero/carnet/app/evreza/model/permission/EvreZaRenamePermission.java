/*
 * Holds an immutable permission id and new name that Jackson writes as "permissionId" and "name",
 * wrapped in "renamePermission" when root wrapping is enabled.
 */
package de.tellero.carnet.app.evreza.model.permission;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Request body of a rename: the permission and its new name.
 */
@JsonRootName("renamePermission")
public class EvreZaRenamePermission {

    @JsonProperty("permissionId")
    private String permissionId;

    @JsonProperty("name")
    private String name;

    public EvreZaRenamePermission(String permissionId, String name) {
        this.permissionId = permissionId;
        this.name = name;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public String getName() {
        return name;
    }
}
