/*
 * Wraps one optional ZoneSettingValue element for XML mapping, with unknown children ignored
 * through strict = false. Cloning is deep: the wrapped value is cloned as well, so edits to the
 * copy leave the original untouched.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZoneSetting implements Cloneable {

    @Element(required = false)
    private ZoneSettingValue value;

    public ZoneSetting() {
    }

    public ZoneSetting(final ZoneSettingValue zoneSettingValue) {
        this.value = zoneSettingValue;
    }

    public ZoneSettingValue getValue() {
        return value;
    }

    @Override
    protected ZoneSetting clone() {
        ZoneSetting clone = null;
        try {
            clone = (ZoneSetting) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new ZoneSetting();
            L.e(e);
        }
        // A null value stays null in the copy, and the guard avoids calling clone on null.
        if (value != null) {
            clone.value = value.clone();
        }
        return clone;
    }
}
