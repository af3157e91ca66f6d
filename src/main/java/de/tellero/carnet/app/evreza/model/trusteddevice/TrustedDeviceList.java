/*
 * Wraps the trusted-device entries of an XML response. Because the list is inline, each
 * trustedDevice element sits directly under the root with no container element.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice;

import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;
/**
 * Holds a list of trusted (registered) devices
 */
@Root(name = "trustedDeviceList", strict = false)
@NoArgsConstructor
public class TrustedDeviceList extends ModelBase {

    @ElementList(inline = true, required = false)
    private List<TrustedDevice> trustedDeviceList;

    public List<TrustedDevice> getTrustedDeviceList() {
        // A missing list is replaced once by an empty one and then reused. Callers never get null,
        // and changes to the returned list alter this object.
        if (trustedDeviceList == null) {
            trustedDeviceList = new ArrayList<>();
        }
        return trustedDeviceList;
    }

}
