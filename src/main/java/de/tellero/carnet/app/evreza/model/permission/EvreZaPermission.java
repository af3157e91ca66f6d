/*
 * One permission as returned by the server, mapped by Jackson into raw string fields, plus a local
 * cancellation flag. Only id, vin, state and that flag are exposed.
 */
package de.tellero.carnet.app.evreza.model.permission;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;

@JsonRootName("permission")
public class EvreZaPermission {

    /**
     * Carries no JsonProperty annotation and starts false; setCanceled is the only way this class
     * changes it.
     */
    private boolean isCanceled;

    @JsonProperty("id")
    private String id;

    @JsonProperty("timestampStateChanged")
    private String timestampStateChanged;

    @JsonProperty("vin")
    private String vin;

    @JsonProperty("state")
    private String state;

    @JsonProperty("mkVerwalterUserName")
    private String mkVerwalterUserName;

    @JsonProperty("endingReason")
    private String endingReason;

    @JsonProperty("mkNutzerUserName")
    private String mkNutzerUserName;

    @JsonProperty("frontendAlias")
    private String alias;

    @JsonProperty("vTanExpirationTimestamp")
    private String vTanExpirationTimestamp;

    @JsonProperty("expirationTimestamp")
    private String expirationTimestamp;

    @JsonProperty("mkVerwalterPortalId")
    private String mkVerwalterPortalId;

    @JsonProperty("mkNutzerPortalId")
    private String mkNutzerPortalId;

    public EvreZaPermission() {

    }

    public String getId() {
        return id;
    }

    /**
     * Joins id and vin with no separator, so id "42" and vin "ABC" give "42ABC"; a null id or vin
     * throws NullPointerException.
     */
    public String getPermissionVinId() {
        return id.concat(vin);
    }

    public String getVin() {
        return vin;
    }

    /**
     * The status is derived from the raw state string on each call.
     */
    public MobileKeyElement.Status getState() {
        return MobileKeyElement.Status.fromValue(state);
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }
}
