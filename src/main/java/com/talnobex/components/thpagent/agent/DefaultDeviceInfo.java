/*
 * Decodes a DER TEE-properties sequence into the fixed values of a DeviceInfo. The constructor
 * decodes the bytes into the nested TeeProperties type and rejects input without a device id or
 * version string. It then copies each field into a final field, giving defaults to the optional
 * ones. The getters only return these values, so an instance does not change after construction.
 */
package com.talnobex.components.thpagent.agent;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;
import com.velvefen.pcd.util.asn1.universaltags.UTF8String;
import com.talnobex.components.thpagent.api.DeviceInfo;
import com.talnobex.components.thpagent.exception.SDKException;
import com.talnobex.utils.ASN1Utils;
import com.talnobex.utils.HexUtils;

/**
 * Device info read from the TEE properties of a GetTEEDefinition response.
 */
public class DefaultDeviceInfo implements DeviceInfo {

    private final String deviceId;
    private final String tmfImplementationVersion;
    private final int tmfImplementationVersionNumber;
    private final int trustedOSAPILevel;
    private final boolean tuiSupported;

    /**
     * @param teeProperties the DER encoded {@link TeeProperties}
     * @throws SDKException when the properties cannot be decoded
     */
    DefaultDeviceInfo(byte[] teeProperties) throws SDKException {
        TeeProperties properties = ASN1Utils.decodeASN1(teeProperties, TeeProperties.class);
        // Device id and version string are required; the three other fields may be absent and fall
        // back below.
        if (properties.deviceId == null || properties.tmfImplementationVersion == null) {
            throw new SDKException("incomplete TEE properties");
        }
        // The device id is exposed as hex text, two digits per octet, so 16 octets give a
        // 32-character string.
        this.deviceId = HexUtils.toHexString(properties.deviceId);
        this.tmfImplementationVersion = properties.tmfImplementationVersion.toString();
        // A missing version number or API level becomes 0, so callers cannot tell an absent value
        // from a reported 0.
        this.tmfImplementationVersionNumber = properties.tmfImplementationVersionNumber == null ? 0
                : properties.tmfImplementationVersionNumber;
        this.trustedOSAPILevel = properties.trustedOSApiLevel == null ? 0 : properties.trustedOSApiLevel;
        // An absent TUI flag counts as not supported; the null check avoids unboxing a null
        // Boolean.
        this.tuiSupported = properties.tuiSupported != null && properties.tuiSupported;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getTMFImplementationVersion() {
        return tmfImplementationVersion;
    }

    @Override
    public int getTMFImplementationVersionNumber() {
        return tmfImplementationVersionNumber;
    }

    @Override
    public int getTrustedOSAPILevel() {
        return trustedOSAPILevel;
    }

    @Override
    public boolean isTUISupported() {
        return tuiSupported;
    }

    /**
     * TEE properties as the SDTA reports them: device id (16 octets), TMF implementation version
     * and version number, trusted OS API level, TUI support.
     */
    @ASN1Sequence
    public static class TeeProperties extends ASN1Encodable {
        /**
         * Positions 0 to 4 give the order of the elements in the encoded sequence.
         */
        @Position(0)
        private byte[] deviceId;
        @Position(1)
        private UTF8String tmfImplementationVersion;
        @Position(2)
        private Integer tmfImplementationVersionNumber;
        @Position(3)
        private Integer trustedOSApiLevel;
        @Position(4)
        private Boolean tuiSupported;

        private TeeProperties() {
        }

        public TeeProperties(byte[] deviceId, String tmfImplementationVersion, int tmfImplementationVersionNumber,
                             int trustedOSApiLevel, boolean tuiSupported) {
            this.deviceId = deviceId;
            // The version text is wrapped as a UTF8String to encode with that type; the int
            // arguments are boxed, so a built instance has no absent fields.
            this.tmfImplementationVersion = new UTF8String(tmfImplementationVersion);
            this.tmfImplementationVersionNumber = tmfImplementationVersionNumber;
            this.trustedOSApiLevel = trustedOSApiLevel;
            this.tuiSupported = tuiSupported;
        }
    }
}
