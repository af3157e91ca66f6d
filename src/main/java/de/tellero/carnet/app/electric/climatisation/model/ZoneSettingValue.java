/*
 * Carries one zone's enabled flag and position as optional XML attributes, so a missing isEnabled
 * reads as false and a missing position as null. The position string is converted through
 * SeatPosition.fromString on every read. The setter changes only the flag, and clone returns a
 * field-for-field copy.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Attribute;

public class ZoneSettingValue implements Cloneable {

    @Attribute(required = false)
    private boolean isEnabled;

    @Attribute(required = false)
    private String position;

    public ZoneSettingValue() {
    }

    /**
     * Position comes first and the flag second, the reverse of the field order.
     */
    public ZoneSettingValue(final String position, final boolean zoneSettingValue) {
        this.isEnabled = zoneSettingValue;
        this.position = position;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(final boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public SeatPosition getPosition() {
        return SeatPosition.fromString(position);
    }

    @Override
    protected ZoneSettingValue clone() {
        ZoneSettingValue clone = null;
        try {
            clone = (ZoneSettingValue) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new ZoneSettingValue();
            clone.isEnabled = isEnabled;
            clone.position = position;
            L.e(e);
        }
        return clone;
    }
}
