/*
 * Represents one entry of the digital-key activity history as Jackson reads it from the backend,
 * with every field kept as a raw string. The getters turn those strings into typed values when
 * asked: a Joda DateTime for the timestamp, an ActivityType for the activity string, and an
 * Android string resource id for display text. getPermissionVinId joins the permission id and the
 * VIN into a combined key. clone gives a shallow copy, which EvreZaActivityList uses for its deep
 * copies.
 */
package de.tellero.carnet.app.evreza.model.activities;

import com.cupra.connectedcar.mod2connectapp.R;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;

import java.util.Date;

import org.joda.time.DateTime;

public class EvreZaActivity implements Cloneable {
    @JsonProperty("mkNutzerPortalId")
    private String mkNutzerPortalId;

    @JsonProperty("mkNutzerUserName")
    private String mkNutzerUserName;

    @JsonProperty("secureElementId")
    private String secureElementId;

    @JsonProperty("id")
    private String id;

    @JsonProperty("vin")
    private String vin;

    @JsonProperty("timestamp")
    private String timestamp;

    @JsonProperty("activityType")
    private String activityType;

    @JsonProperty("permissionId")
    private String permissionId;

    @JsonProperty("frontendAlias")
    private String alias;

    @JsonProperty("expirationTimestamp")
    private String expirationTimestamp;

    /**
     * These are the three groups of history items that EvreZaActivityList keeps lists for.
     */
    public enum ActivationState {
        ACTIVE,
        SHARED_ACTIVE,
        INACTIVE
    }

    /**
     * Each constant carries the exact wire string the backend sends. UNKNOWN uses the lowercase
     * "unknown", so that literal input matches it directly.
     */
    public enum ActivityType {
        PERMISSION_GRANTED("PermissionGranted"),
        PERMISSION_VTAN_REJECTED("PermissionVTanRejected"),
        PERMISSION_REVOKED_VERWALTER("PermissionRevokedVerwalter"),
        PERMISSION_AND_MK_REVOKED_VERWALTER("PermissionAndMkRevokedVerwalter"),
        PERMISSION_RETURNED("PermissionReturned"),
        PERMISSION_DECLINED("PermissionDeclined"),
        MK_INSTALLED("MkInstalled"),
        MK_RETURNED("MkReturned"),
        PERMISSION_EXPIRED("PermissionExpired"),
        PERMISSION_AND_MK_EXPIRED("PermissionAndMkExpired"),
        MK_REMOVAL_SUCCEEDED_VERWALTER("MkRemovalSucceededVerwalter"),
        MK_REMOVAL_FAILED_VERWALTER("MkRemovalFailedVerwalter"),
        MK_EXTENDED("MkExtended"),
        UNKNOWN("unknown");

        private final String value;

        ActivityType(String v) {
            value = v;
        }

        public final String value() {
            return value;
        }

        /**
         * The match is exact and case-sensitive. A null or unlisted value falls back to UNKNOWN,
         * which getTextResourceIdForActivityType maps to -1.
         */
        public static ActivityType fromValue(String value) {
            for (ActivityType item : ActivityType.values()) {
                if (item.value.equals(value)) {
                    return item;
                }
            }

            return UNKNOWN;
        }
    }

    public String getId() {
        return id;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Returns null both when no timestamp was sent and when FormatUtils cannot parse it. Callers
     * must handle null before comparing or formatting.
     */
    public DateTime getTimestamp() {
        DateTime result = null;
        if (timestamp != null) {
            Date d = FormatUtils.getUTCDateStringAsDate(timestamp);
            if (d != null) {
                result = new DateTime(d);
            }
        }
        return result;
    }

    public ActivityType getActivityType() {
        return ActivityType.fromValue(activityType);
    }

    public String getPermissionId() {
        return permissionId;
    }

    /**
     * Concatenates with no separator. For example, permissionId "P7" and vin "WVX1" give "P7WVX1".
     * vin must be non-null here, because String.concat throws on a null argument. A missing
     * permissionId is logged and gives an empty string rather than a key.
     */
    public String getPermissionVinId() {
        if (permissionId == null) {
            L.e("permissionId is NOT set -> backend issue");
            return "";
        }
        return permissionId.concat(vin);
    }

    public String getMkNutzerPortalId() {
        return mkNutzerPortalId;
    }

    public String getMkNutzerUserName() {
        return mkNutzerUserName;
    }

    public String getSecureElementId() {
        return secureElementId;
    }

    public String getAlias() { return alias; }

    /**
     * Every ActivityType except UNKNOWN has a case below. So -1, which is never a valid resource
     * id, comes back only for unrecognised activity strings. Callers must check for -1 before
     * passing the result to a resource lookup.
     */
    public int getTextResourceIdForActivityType() {
        int id = -1;
        switch (getActivityType()) {
            case MK_INSTALLED: {
                id = R.string.DKY_State_KeyCreated;
                break;
            }
            case MK_REMOVAL_SUCCEEDED_VERWALTER: {
                id = R.string.DKY_State_KeyDeletion;
                break;
            }
            case MK_REMOVAL_FAILED_VERWALTER: {
                id = R.string.DKY_State_KeyDeletionFailed;
                break;
            }
            case MK_RETURNED: {
                id = R.string.DKY_State_KeyReturned;
                break;
            }
            case PERMISSION_VTAN_REJECTED: {
                id = R.string.DKY_State_InvitationFailed;
                break;
            }
            case PERMISSION_REVOKED_VERWALTER: {
                id = R.string.DKY_State_InvitationRevoked;
                break;
            }
            case PERMISSION_AND_MK_REVOKED_VERWALTER: {
                id = R.string.DKY_State_KeyRevoked;
                break;
            }
            case PERMISSION_EXPIRED: {
                id = R.string.DKY_State_InvtationExpired;
                break;
            }
            case PERMISSION_AND_MK_EXPIRED: {
                id = R.string.DKY_State_KeyExpired;
                break;
            }
            case PERMISSION_RETURNED: {
                id = R.string.DKY_State_InvitationReturned;
                break;
            }
            case PERMISSION_DECLINED: {
                id = R.string.DKY_State_InvitationDeclined;
                break;
            }
            case PERMISSION_GRANTED: {
                id = R.string.DKY_State_InvitationSent;
                break;
            }
            case MK_EXTENDED: {
                id = R.string.DKY_State_KeyExtended;
                break;
            }
            default: {
                break;
            }
        }
        return id;
    }

    /**
     * The class implements Cloneable, so Object.clone copies every field reference. Because all
     * fields are immutable strings, the copy and the source cannot affect each other. The fallback
     * would return an instance with every field null.
     */
    @Override
    public EvreZaActivity clone() {
        EvreZaActivity ret = null;
        try {
            ret = (EvreZaActivity) super.clone();
        } catch (CloneNotSupportedException ex) {
            ret = new EvreZaActivity();
            L.e(ex);
        }
        return ret;
    }
}
