/*
 * Models one trusted-device entry read from XML, with lenient parsing and every element optional.
 * Status stays a raw string and is mapped to RegistrationStatus only when read. The expiry getter
 * substitutes a fallback when no date was supplied. Equality and hashing cover every field except
 * the expiry date.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice;

import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;

import java.util.Objects;

import lombok.AllArgsConstructor;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Represents an trusted device entry with it's vin, registered secure element, teeId and imei
 */
@Root(name = "trustedDevice", strict = false)
public class TrustedDevice {

    @Element(name = "primaryUserID", required = false)
    private String primaryUserID;

    @Element(name = "vin", required = false)
    private String vin;

    @Element(name = "secureElement", required = false)
    private EvreZaSecureElement secureElement;

    @Element(name = "teeId", required = false)
    private String teeId;

    /**
     * This placeholder remains when the XML has no imei element, because optional elements that
     * are absent leave the initializer value in place.
     */
    @Element(name = "imei", required = false)
    private String imei = "-----";

    @Element(name = "status", required = false)
    private String status;

    @Element(name = "vTanExpirationDate", required = false)
    private DkyDefaultDateTime vtanExpirationDate;

    public String getPrimaryUserID() {
        return primaryUserID;
    }

    public String getVin() {
        return vin;
    }

    public EvreZaSecureElement getSecureElement() {
        return secureElement;
    }

    public String getTeeId() {
        return teeId;
    }

    /**
     * This is the only setter. Changing teeId changes equals and hashCode, so an instance already
     * held in a hash-based collection is misplaced afterwards.
     */
    public void setTeeId(String teeId) {
        this.teeId = teeId;
    }

    public String getImei() {
        return imei;
    }

    public RegistrationStatus getStatus() {
        return RegistrationStatus.fromValue(status);
    }

    /**
     * A missing date yields the current time plus one hour, computed anew on each call. Two calls
     * therefore return different values, and callers never see null.
     */
    public DateTime getVtanExpirationDate() {
        if (vtanExpirationDate == null) {
            return DateTime.now().plusHours(1);
        }
        return vtanExpirationDate.toDateTime();
    }

    @Override
    public boolean equals(Object o) {
        // vtanExpirationDate is excluded here and in hashCode, so entries that differ only in
        // expiry compare equal.
        if (this == o) return true;
        if (!(o instanceof TrustedDevice)) return false;
        TrustedDevice that = (TrustedDevice) o;
        return Objects.equals(primaryUserID, that.primaryUserID) &&
                Objects.equals(vin, that.vin) &&
                Objects.equals(secureElement, that.secureElement) &&
                Objects.equals(teeId, that.teeId) &&
                Objects.equals(imei, that.imei) &&
                Objects.equals(status, that.status);
    }

    @Override
    public int hashCode() {

        return Objects.hash(primaryUserID, vin, secureElement, teeId, imei, status);
    }

    @AllArgsConstructor
    public enum RegistrationStatus {
        REGISTERED("REGISTERED"),
        DEREGISTERED("DEREGISTERED"),
        IN_REGISTRATION("IN_REGISTRATION"),
        FAILED("FAILED"),
        UNKNOWN("unknown");

        private final String value;

        public final String value() {
            return value;
        }

        /**
         * A linear, case-sensitive match on the wire string. A null or unrecognised value falls
         * through to UNKNOWN. For example, "registered" gives UNKNOWN, while "REGISTERED" gives
         * REGISTERED.
         */
        public static RegistrationStatus fromValue(String value) {
            for (RegistrationStatus status : RegistrationStatus.values()) {
                if (status.value.equals(value)) {
                    return status;
                }
            }

            return UNKNOWN;
        }
    }
}
