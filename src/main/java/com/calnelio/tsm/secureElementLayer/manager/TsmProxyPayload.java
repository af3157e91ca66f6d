package com.calnelio.tsm.secureElementLayer.manager;

import android.util.Base64;

/**
 * TSM Proxy payload holding the SE provider OID and the SE profile ID
 *
 */
public class TsmProxyPayload {

    //===========================================//
    //                Attributes
    //===========================================//

    /** Provider OID */
    private String providerOid;
    /** Profile ID */
    private int profileId;

    //===========================================//
    //                Ctors
    //===========================================//

    /**
     * Constructs a TSM Proxy Payload
     *
     * @param providerId
     *            Provider OID
     * @param profileId
     *            Profile ID
     */
    public TsmProxyPayload(String providerId, int profileId) {
        this.providerOid = providerId;
        this.profileId = profileId;
    }

    //===========================================//
    //                Public
    //===========================================//

    /**
     * Returns a Base64 transform of the TSM Proxy Payload
     *
     * @return a Base64 transform of the TSM Proxy Payload
     */
    public String toBase64Json() {

        StringBuilder sb = new StringBuilder();
        // providerOid is inserted verbatim without escaping, so it must not contain quotes or
        // backslashes. A null value becomes the text null inside quotes.
        sb.append("{\"SEProviderOID\":\"" + providerOid + "\"");
        // profileId is written as an unquoted JSON number.
        sb.append(", \"SEProfileId\":" + profileId + "}");
        // NO_WRAP keeps the Base64 output on a single line with no line breaks.
        return Base64.encodeToString(sb.toString().getBytes(),
                Base64.NO_WRAP);
    }

    /**
     *
     * @return the base64 transform for an empty JSON serialization ({})
     */
    public static String emtpyJson() {
        // For example, "{}" is the bytes 7B 7D, which encode to "e30=".
        return Base64.encodeToString("{}".getBytes(), Base64.NO_WRAP);
    }

}
