/*
 * Two vTAN kinds, each holding the literal string sent in requests.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum VTanType {
    VTAN_1("MobileKey"),
    VTAN_2("DeviceReg");

    private final String value;

    public final String value() {
        return value;
    }
}
