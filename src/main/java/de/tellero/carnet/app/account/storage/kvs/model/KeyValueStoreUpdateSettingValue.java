/*
 * XML body for a key-value setting update, holding the base64 payload under "value" and a
 * notification destination that defaults to "mib". Non-strict parsing lets deserialization skip
 * elements not mapped here.
 */
package de.tellero.carnet.app.account.storage.kvs.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "valueUpdate", strict = false)
public class KeyValueStoreUpdateSettingValue {

    @SuppressWarnings("unused")
    @Element(name = "value", required = false)
    private String data;

    @SuppressWarnings("unused")
    @Element(name = "notificationdestination", required = false)
    private String destination = "mib";

    public KeyValueStoreUpdateSettingValue(String data) {
        this.data = data;
    }

    /**
     * Leaves data null; since the value element is not required, an object built this way still
     * serializes, just without that element.
     */
    public KeyValueStoreUpdateSettingValue() {
        //needed for simpleframework xml serialization
    }

}
