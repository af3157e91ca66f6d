/*
 * Maps a trusted-device registration confirmation onto an XML request via Simple XML annotations.
 * The root declares a default namespace plus "req" and "type" prefixes, and every child element is
 * placed in the request namespace. Instances are built only through the Lombok all-args
 * constructor and are otherwise read solely by the serializer, since no accessors exist.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice;

import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;

import lombok.AllArgsConstructor;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "confirmTrustedDeviceRegistrationRequest", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/confirm/request", prefix = "req"),
        @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/types", prefix = "type")
})
@Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/confirm/request")
@Order(elements = {"vin", "vTan", "vTanType", "secureElement", "teeId"})

@AllArgsConstructor
public class ConfirmTrustedDeviceRegistration {
    @Element(name = "vin", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/confirm/request")
    private String vin;

    @Element(name = "vTan", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/confirm/request")
    private String vtan;

    @Element(name = "vTanType", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/confirm/request")
    private String vtanType;

    // teeId is declared before secureElement, so it comes earlier in the constructor even though
    // it is written last in the XML.
    @Element(name = "teeId", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/confirm/request")
    private String teeId;

    @Element(name = "secureElement", required = false)
    @Namespace(reference = "http://www.carmaker.example/mbb/mobiledevicemanagement/trusteddevice/confirm/request")
    private EvreZaSecureElement secureElement;
}
