/*
 * Builds the XML body of a trusted-device registration request. The root declares a default
 * request namespace plus "req" and "type" prefixes. Each child element goes into the request
 * namespace, in the sequence fixed by @Order. Callers create an empty instance and fill it through
 * setters. No getters exist, so values flow only out to the serializer.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice;

import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;

import lombok.NoArgsConstructor;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Describes the trusted device registration
 */
@Root(name = "trustedDeviceRegistration", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request", prefix = "req"),
        @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/types", prefix = "type")
})
@Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request")
@Order(elements = {"mbbUserId", "imei", "imeiHash", "vTanType", "secureElement", "teeId", "vin"})
@NoArgsConstructor
public class TrustedDeviceRegistration {

    @Element(name = "mbbUserId", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request")
    private String mbbUserId;

    @Element(name = "imei", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request")
    private String imei;

    @Element(name = "imeiHash", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request")
    private String imeiHash;

    @Element(name = "vin", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request")
    private String vin;

    // Defaults to the VTAN_2 string "DeviceReg". No setter exists, so every request built through
    // this class carries that value.
    @Element(name = "vTanType", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request")
    private String vTanType = VTanType.VTAN_2.value();

    @Element(name = "secureElement", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request")
    private EvreZaSecureElement secureElement;

    @Element(name = "teeId", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/registration/request")
    private String teeId;

    // Setters accept null. Any field left unset stays null and, being optional, gets no element
    // when written.
    public void setMbbUserId(final String mbbUserId) {
        this.mbbUserId = mbbUserId;
    }

    public void setImei(final String imei) {
        this.imei = imei;
    }

    public void setImeiHash(String imeiHash) {
        this.imeiHash = imeiHash;
    }

    public void setVin(final String vin) {
        this.vin = vin;
    }

    public void setSecureElement(final EvreZaSecureElement secureElement) {
        this.secureElement = secureElement;
    }

    public void setTeeId(String teeId) {
        this.teeId = teeId;
    }

}
