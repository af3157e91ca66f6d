/*
 * Request body granting a vehicle permission from a managing user to a using user, identified by
 * VIN and portal ids. The constructor fills every field and derives a hash of the using user's
 * name, and isInvitation tells whether the two user names differ.
 */
package de.tellero.carnet.app.evreza.model.permission;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.utils.EvreZaUtils;
import de.tellero.carnet.app.utils.L;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;

@JsonRootName("permission")
public class EvreZaGrantPermission {

    @JsonProperty("vin")
    private String vin;

    @JsonProperty("mkNutzerPortalId")
    private String mkNutzerPortalId;

    @JsonProperty("mkNutzerUserName")
    private String mkNutzerUserName;

    @JsonProperty("mkVerwalterUserName")
    private String mkVerwalterUserName;

    @JsonProperty("mkVerwalterPortalId")
    private String mkVerwalterPortalId;

    @JsonProperty("mkNutzerUserNameHash") // sha256 hash of the lower-cased user name
    private String mkNutzerUserNameHash;


    /**
     * mkNutzerUserName must not be null, because lowercasing it throws NullPointerException before
     * the hash step. Locale.ROOT keeps lowercasing independent of the device language, so "USER"
     * becomes "user" everywhere.
     */
    public EvreZaGrantPermission(String vin, String mkNutzerPortalId, String mkNutzerUserName,
                                     String mkVerwalterUserName, String mkVerwalterPortalId) {
        this.vin = vin;
        this.mkNutzerPortalId = mkNutzerPortalId;
        this.mkNutzerUserName = mkNutzerUserName;
        this.mkVerwalterUserName = mkVerwalterUserName;
        this.mkVerwalterPortalId = mkVerwalterPortalId;
        // calculate hash from mkNutzerUserName
        try {
            this.mkNutzerUserNameHash = EvreZaUtils.sha256(mkNutzerUserName.toLowerCase(Locale.ROOT));
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
    }

    public String getVin() {
        return vin;
    }

    /**
     * TextUtils.equals treats two nulls as equal and compares case-sensitively, so "User" against
     * "user" counts as an invitation while identical names do not.
     */
    public boolean isInvitation() {
        return !TextUtils.equals(mkNutzerUserName, mkVerwalterUserName);
    }
}
