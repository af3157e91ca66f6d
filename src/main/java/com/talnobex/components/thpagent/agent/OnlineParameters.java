/*
 * Holds the identifiers and request payload that OnlineHelper places in server URLs and JSON
 * bodies. Its three constructors match the ways the helper is used: from raw identifiers, from a
 * parsed unblock request, or for an activation record. No setters exist, so values are fixed once
 * built.
 */
package com.talnobex.components.thpagent.agent;

import android.util.Base64;

import com.talnobex.asn1types.gp.UnblockSDRequest;

/**
 * Class with parameters required to go online.
 */
class OnlineParameters {

    private String suid;
    private String sdUUID;
    private String otahandlerResponse;
    private String taVersion;
    private String taUUID;
    private final String encryptedSymmetricKey;

    /**
     * Takes the identifiers as given. The serialized request is Base64-encoded without line breaks
     * and no symmetric key is set. A null taVersion becomes an empty string; 42L becomes "42".
     */
    OnlineParameters(final byte[] serializedRequest, final String suid,
                     final String sdUUID, final String taUUID, final Long taVersion) {
        this.suid = suid;
        this.sdUUID = sdUUID;
        this.taUUID = taUUID;
        this.taVersion = taVersion == null ? "" : Long.toString(taVersion);
        this.otahandlerResponse = Base64.encodeToString(
                serializedRequest, Base64.NO_WRAP);
        this.encryptedSymmetricKey = null;
    }

    /**
     * Reads suid and sdUUID as hex strings from the crypto data inside the request. The whole
     * request is Base64-encoded, and the encrypted symmetric key is stored as passed.
     */
    OnlineParameters(final UnblockSDRequest request, final Long taVersion, final String taUUID, final String encryptedSymmetricKey) {
        this.suid = request.getContainerContent().getCmdRespPayload().getCryptoData().
                getUnblockSDResponseCryptoData().getSuid().getUUID().getValueOctetsAsHexString();
        this.sdUUID = request.getContainerContent().getCmdRespPayload().getCryptoData().
                getUnblockSDResponseCryptoData().getSdUUID().getValueOctetsAsHexString();
        this.taVersion = taVersion == null ? "" : Long.toString(taVersion);
        this.otahandlerResponse = Base64.encodeToString(request.toByteArray(), Base64.NO_WRAP);
        this.taUUID = taUUID;
        this.encryptedSymmetricKey = encryptedSymmetricKey;
    }

    /**
     * Used for activation records: sdUUID is an empty string, while otahandlerResponse and
     * taVersion stay null.
     */
    OnlineParameters(final String suid, final String taUUID) {
        this.suid = suid;
        this.sdUUID = "";
        this.taUUID = taUUID;
        this.encryptedSymmetricKey = null;
    }

    String getSuid() {
        return suid;
    }

    String getSdUUID() {
        return sdUUID;
    }

    String getOtahandlerResponse() {
        return otahandlerResponse;
    }

    String getTaVersion() {
        return taVersion;
    }

    String getTaUUID() {
        return taUUID;
    }

    String getEncryptedSymmetricKey() {
        return encryptedSymmetricKey;
    }


    @Override
    public String toString() {
        // The output includes the full Base64 request and the symmetric key value.
        return "OnlineParameters{" +
                "suid='" + suid + '\'' +
                ", sdUUID='" + sdUUID + '\'' +
                ", otahandlerResponse='" + otahandlerResponse + '\'' +
                ", taVersion='" + taVersion + '\'' +
                ", taUUID='" + taUUID + '\'' +
                ", encryptedSymmetricKey='" + encryptedSymmetricKey + '\'' +
                '}';
    }
}
