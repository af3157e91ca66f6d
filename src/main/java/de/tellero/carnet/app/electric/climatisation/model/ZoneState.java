/*
 * Wraps one optional ZoneStateValue element for XML mapping, tolerating unknown children through
 * strict = false. Cloning is deep: the wrapped value is also cloned when present, so a copy shares
 * no mutable state with the original.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZoneState implements Cloneable {

    @Element(required = false)
    private ZoneStateValue value;

    public ZoneState() {}

    public ZoneState(final ZoneStateValue zoneStateValue) {
        this.value = zoneStateValue;
    }

    public ZoneStateValue getValue() {
        return value;
    }

    @Override
    protected ZoneState clone() {
        ZoneState clone = null;
        try {
            clone = (ZoneState) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new ZoneState();
            L.e(e);
        }
        if (value != null) {
            clone.value = value.clone();
        }
        return clone;
    }
}
