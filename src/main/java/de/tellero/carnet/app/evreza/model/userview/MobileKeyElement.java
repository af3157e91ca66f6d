/*
 * Holds one mobile-key permission as read from JSON. Jackson fills the string fields by their
 * property names, and the getters turn those raw strings into enum constants or Joda DateTime
 * values on each call rather than storing converted forms. Each nested enum maps a wire string
 * back to a constant through its fromValue and falls back to UNKNOWN. equals, hashCode and clone
 * cover all twenty JSON-mapped fields, so copies can be compared and handed out on their own;
 * carImageUrlLeft is left out of equality.
 */
package de.tellero.carnet.app.evreza.model.userview;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.utils.FormatUtils;

import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;

public class MobileKeyElement implements Cloneable {
    @JsonProperty("permissionId")
    private String permissionId;

    @JsonProperty("vin")
    private String vin;

    @JsonProperty("secureElementId")
    private String secureElementId;

    @JsonProperty("mkNutzerPortalId")
    private String mkNutzerPortalId;

    @JsonProperty("mkNutzerUserName")
    private String mkNutzerUserName;

    @JsonProperty("mkVerwalterPortalId")
    private String mkVerwalterPortalId;

    @JsonProperty("mkVerwalterUserName")
    private String mkVerwalterUserName;

    /**
     * The JSON key is frontendAlias, but the field and its accessors use alias; besides
     * carImageUrlLeft, this is the only field with a setter.
     */
    @JsonProperty("frontendAlias")
    private String alias;

    @JsonProperty("state")
    private String state;

    @JsonProperty("endingReason")
    private String endingReason;

    @JsonProperty("installationState")
    private String installationState;

    @JsonProperty("removalState")
    private String removalState;

    @JsonProperty("vTanExpirationTimestamp")
    private String vTanExpirationTimestamp;

    @JsonProperty("expirationTimestamp")
    private String expirationTimestamp;

    /**
     * timestampStateChanged, timestampConfirmed, timestampAccepted and timestampEnded have no
     * getters here; they take part only in equals, hashCode and clone.
     */
    @JsonProperty("timestampStateChanged")
    private String timestampStateChanged;

    @JsonProperty("timestampCreated")
    private String timestampCreated;

    @JsonProperty("timestampConfirmed")
    private String timestampConfirmed;

    @JsonProperty("timestampAccepted")
    private String timestampAccepted;

    @JsonProperty("timestampEnded")
    private String timestampEnded;

    @JsonProperty("timestampInstalled")
    private String timestampInstalled;

    /**
     * Not bound to a JSON property and only filled through its setter. It is excluded from equals
     * and hashCode, so two elements that differ only in this URL compare equal, though clone still
     * copies it.
     */
    private String carImageUrlLeft = null;

    /**
     * TextUtils.equals treats two nulls as equal, so an element with both portal ids missing is
     * not an invitation; any difference, including one null and one set, gives true.
     */
    public boolean isInvitation() {
        return !TextUtils.equals(this.mkNutzerPortalId, this.mkVerwalterPortalId);
    }

    public String getPermissionId() {
        return this.permissionId;
    }

    /**
     * Joins the two ids with no separator, e.g. permissionId "P1" and vin "VIN9" give "P1VIN9".
     */
    public String getPermissionVinId() {
        return this.permissionId.concat(this.vin);
    }

    public String getSecureElementId() {
        return this.secureElementId;
    }

    /**
     * Parses on every call; a null or unmatched raw string comes back as
     * InstallationStatus.UNKNOWN, never as null.
     */
    public InstallationStatus getInstallationState() {
        return InstallationStatus.fromValue(this.installationState);
    }

    /**
     * Same lookup as above, so callers get RemovalStatus.UNKNOWN instead of null.
     */
    public RemovalStatus getRemovalState() {
        return RemovalStatus.fromValue(this.removalState);
    }

    public String getVin() {
        return this.vin;
    }

    public String getMkNutzerPortalId() {
        return this.mkNutzerPortalId;
    }

    public String getMkNutzerUserName() {
        return this.mkNutzerUserName;
    }

    public String getMkVerwalterPortalId() {
        return this.mkVerwalterPortalId;
    }

    public String getMkVerwalterUserName() {
        return this.mkVerwalterUserName;
    }

    /**
     * Converted on each call; the stored string is never replaced by the enum.
     */
    public Status getState() {
        return Status.fromValue(this.state);
    }

    /**
     * A null field and a string the parser turns into null both give null, so callers must check
     * the result; otherwise a new DateTime is built on each call.
     */
    public DateTime getExpirationTimestamp() {
        Date date;
        if (this.expirationTimestamp != null) {
            date = FormatUtils.getUTCDateStringAsDate(this.expirationTimestamp);

            if (date != null) {
                return new DateTime(date);
            }
        }
        return null;
    }

    /**
     * Same null handling as getExpirationTimestamp.
     */
    public DateTime getTimestampCreated() {
        Date date;
        if (this.timestampCreated != null) {
            date = FormatUtils.getUTCDateStringAsDate(this.timestampCreated);

            if (date != null) {
                return new DateTime(date);
            }
        }
        return null;
    }

    /**
     * Same null handling as getExpirationTimestamp.
     */
    public DateTime getTimestampInstalled() {
        Date date;
        if (this.timestampInstalled != null) {
            date = FormatUtils.getUTCDateStringAsDate(this.timestampInstalled);

            if (date != null) {
                return new DateTime(date);
            }
        }
        return null;
    }

    public EndingReason getEndingReason() {
        return EndingReason.fromValue(this.endingReason);
    }

    /**
     * Same null handling as getExpirationTimestamp.
     */
    public DateTime getVTanExpirationTimestamp() {
        Date date;
        if (this.vTanExpirationTimestamp != null) {
            date = FormatUtils.getUTCDateStringAsDate(this.vTanExpirationTimestamp);

            if (date != null) {
                return new DateTime(date);
            }
        }
        return null;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCarImageUrlLeft() {
        return carImageUrlLeft;
    }

    public void setCarImageUrlLeft(String carImageUrlLeft) {
        this.carImageUrlLeft = carImageUrlLeft;
    }

    /**
     * Compares the twenty JSON-mapped fields with Objects.equals, so null matches null; getClass
     * rather than instanceof keeps a subclass instance from equalling a base one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }

        if (o == null || getClass() != o.getClass()) { return false; }

        MobileKeyElement that = (MobileKeyElement) o;

        return Objects.equals(permissionId, that.permissionId)
            && Objects.equals(vin, that.vin)
            && Objects.equals(secureElementId, that.secureElementId)
            && Objects.equals(mkNutzerPortalId, that.mkNutzerPortalId)
            && Objects.equals(mkNutzerUserName, that.mkNutzerUserName)
            && Objects.equals(mkVerwalterPortalId, that.mkVerwalterPortalId)
            && Objects.equals(mkVerwalterUserName, that.mkVerwalterUserName)
            && Objects.equals(alias, that.alias)
            && Objects.equals(state, that.state)
            && Objects.equals(endingReason, that.endingReason)
            && Objects.equals(installationState, that.installationState)
            && Objects.equals(removalState, that.removalState)
            && Objects.equals(vTanExpirationTimestamp, that.vTanExpirationTimestamp)
            && Objects.equals(expirationTimestamp, that.expirationTimestamp)
            && Objects.equals(timestampStateChanged, that.timestampStateChanged)
            && Objects.equals(timestampCreated, that.timestampCreated)
            && Objects.equals(timestampConfirmed, that.timestampConfirmed)
            && Objects.equals(timestampAccepted, that.timestampAccepted)
            && Objects.equals(timestampEnded, that.timestampEnded)
            && Objects.equals(timestampInstalled, that.timestampInstalled);
    }

    /**
     * Must hash exactly the fields that equals compares, or equal elements could fall into
     * different hash buckets; a field added to one needs adding to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(permissionId, vin, secureElementId, mkNutzerPortalId, mkNutzerUserName, mkVerwalterPortalId, mkVerwalterUserName, alias, state, endingReason, installationState, removalState, vTanExpirationTimestamp, expirationTimestamp, timestampStateChanged, timestampCreated, timestampConfirmed, timestampAccepted, timestampEnded, timestampInstalled);
    }

    @Override
    public MobileKeyElement clone() {
        MobileKeyElement clone;
        try {
            // Object.clone copies every field, and since all fields are immutable Strings, the
            // copy shares nothing that can change under the original.
            clone = (MobileKeyElement) super.clone();
        } catch (CloneNotSupportedException ignored) {
            // Fallback copy, field by field, through the no-arg constructor; a field added to the
            // class must also be listed here.
            clone = new MobileKeyElement();

            clone.permissionId = permissionId;
            clone.vin = vin;
            clone.mkNutzerPortalId = mkNutzerPortalId;
            clone.mkNutzerUserName = mkNutzerUserName;
            clone.mkVerwalterPortalId = mkVerwalterPortalId;
            clone.mkVerwalterUserName = mkVerwalterUserName;
            clone.alias = alias;
            clone.state = state;
            clone.endingReason = endingReason;
            clone.installationState = installationState;
            clone.removalState = removalState;
            clone.vTanExpirationTimestamp = vTanExpirationTimestamp;
            clone.expirationTimestamp = expirationTimestamp;
            clone.timestampStateChanged = timestampStateChanged;
            clone.timestampCreated = timestampCreated;
            clone.timestampConfirmed = timestampConfirmed;
            clone.timestampAccepted = timestampAccepted;
            clone.timestampEnded = timestampEnded;
            clone.timestampInstalled = timestampInstalled;
            clone.carImageUrlLeft = carImageUrlLeft;
        }

        return clone;
    }

    /**
     * Wire strings are case-sensitive and differ from the constant names, e.g. "Pending" maps to
     * PENDING.
     */
    public enum Status {
        PENDING("Pending"),
        CONFIRMED("Confirmed"),
        ACCEPTED("Accepted"),
        USED("Used"),
        ENDED("Ended"),
        DISCARDED("Discarded"),
        FAILED("Failed"),
        UNKNOWN("unknown");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Linear scan that compares each stored string to the input. value.equals(null) is false,
         * so null falls through to UNKNOWN, as does "pending" in lower case; the literal "unknown"
         * matches UNKNOWN directly.
         */
        public static Status fromValue(String value) {
            for (Status operation : Status.values()) {
                if (operation.value.equals(value)) {
                    return operation;
                }
            }

            return Status.UNKNOWN;
        }
    }

    /**
     * Maps the same way as Status, e.g. "SwitchedPU" gives SWITCHED_PU.
     */
    public enum EndingReason {
        DECLINED("Declined"),
        RETURNED("Returned"),
        REVOKED("Revoked"),
        EXPIRED("Expired"),
        SWITCHED_PU("SwitchedPU"),
        IDENTITY_CHANGED("IdentityChanged"),
        UNKNOWN("unknown");

        private final String value;

        EndingReason(String value) {
            this.value = value;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Same lookup as Status.fromValue: an exact, case-sensitive match or UNKNOWN.
         */
        public static EndingReason fromValue(String value) {
            for (EndingReason operation : EndingReason.values()) {
                if (operation.value.equals(value)) {
                    return operation;
                }
            }

            return EndingReason.UNKNOWN;
        }
    }

    public enum InstallationStatus {
        SUCCEEDED("Succeeded"),
        FAILED("Failed"),
        UNKNOWN("unknown");

        private final String value;

        InstallationStatus(String value) {
            this.value = value;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Only two outcomes are known; anything else, including a missing value, is UNKNOWN.
         */
        public static InstallationStatus fromValue(String value) {
            for (InstallationStatus operation : InstallationStatus.values()) {
                if (operation.value.equals(value)) {
                    return operation;
                }
            }

            return InstallationStatus.UNKNOWN;
        }
    }

    public enum RemovalStatus {
        IN_REMOVAL("InRemoval"),
        REMOVED("Removed"),
        REMOVAL_FAILED("RemovalFailed"),
        UNKNOWN("unknown");

        private final String value;

        RemovalStatus(String value) {
            this.value = value;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Same scan as the other enums; "InRemoval" gives IN_REMOVAL, and an unmatched string
         * gives UNKNOWN.
         */
        public static RemovalStatus fromValue(String value) {
            for (RemovalStatus operation : RemovalStatus.values()) {
                if (operation.value.equals(value)) {
                    return operation;
                }
            }

            return RemovalStatus.UNKNOWN;
        }
    }
}
