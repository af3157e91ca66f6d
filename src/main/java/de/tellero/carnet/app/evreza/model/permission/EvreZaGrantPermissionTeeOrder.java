/*
 * Request body ordering a permission onto an embedded secure element and TEE, built entirely in
 * the constructor. Besides the caller's values, it fixes the secure element type, hashes the
 * lower-cased user name and draws a fresh client transaction id. Two orders with the same inputs
 * therefore still differ in that id.
 */
package de.tellero.carnet.app.evreza.model.permission;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.utils.EvreZaUtils;
import de.tellero.carnet.app.utils.L;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

@JsonRootName("permissionTeeOrder")
public class EvreZaGrantPermissionTeeOrder {

    @JsonProperty("mkNutzerUserName")
    private String mkNutzerUserName;

    @JsonProperty("mkVerwalterUserName")
    private String mkVerwalterUserName;

    @JsonProperty("secureElementId")
    private String secureElementId;

    @JsonProperty("teeId")
    private String teeId;

    @JsonProperty("secureElementType")
    private String secureElementType;

    @JsonProperty("mkNutzerUserNameHash") // sha256 hash of the lower-cased user name
    private String mkNutzerUserNameHash;

    @JsonProperty("clientTransactionId")
    private String clientTransactionId;


    public EvreZaGrantPermissionTeeOrder(String mkNutzerUserName, String mkVerwalterUserName,
                                             String secureElementId, String teeId) {
        this.mkNutzerUserName = mkNutzerUserName;
        this.mkVerwalterUserName = mkVerwalterUserName;
        this.secureElementId = secureElementId;
        this.teeId = teeId;
        // Every order from this class carries the same type; there is no way to choose another.
        this.secureElementType = "EMBEDDED";
        // calculate hash from mkNutzerUserName
        try {
            // mkNutzerUserName must be non-null, or the lowercasing here throws
            // NullPointerException.
            this.mkNutzerUserNameHash = EvreZaUtils.sha256(mkNutzerUserName.toLowerCase(Locale.ROOT));
        } catch (NoSuchAlgorithmException e) {
            // If the SHA-256 algorithm is missing, only a log entry is written and the hash
            // remains null.
            L.e(e);
        }
        // Called once per instance, so serializing the same object again reuses its id.
        this.clientTransactionId = getTransactionId();
    }

    /**
     * Generate a random client transaction id from a UUID without dashes.
     *
     * @return randomly generated transaction id from uuid
     */
    private String getTransactionId() {
        // A UUID string has 36 characters including four dashes, so the result is 32 hex digits;
        // for example 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567e89b12d3a456426614174000.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Same rule as in EvreZaGrantPermission: a case-sensitive, null-tolerant comparison of the two
     * user names.
     */
    public boolean isInvitation() {
        return !TextUtils.equals(mkNutzerUserName, mkVerwalterUserName);
    }
}
