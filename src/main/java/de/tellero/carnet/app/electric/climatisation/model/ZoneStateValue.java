/*
 * Read-only pair of XML attributes telling whether a zone is active and at which position. There
 * are no setters, so values come only from parsing or cloning, and clone copies both fields.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Attribute;

public class ZoneStateValue implements Cloneable {

    @Attribute(required = false)
    private boolean isActive;

    @Attribute(required = false)
    private String position;

    /**
     * An entry is valid only when its position attribute was present. An absent isActive silently
     * reads as false and does not affect validity.
     */
    public boolean isValid() {
        return position != null;
    }

    public boolean isActive() {
        return isActive;
    }

    public SeatPosition getPosition() {
        return SeatPosition.fromString(position);
    }

    @Override
    protected ZoneStateValue clone() {
        ZoneStateValue clone = null;
        try {
            clone = (ZoneStateValue) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new ZoneStateValue();
            clone.isActive = isActive;
            clone.position = position;
            L.e(e);
        }
        return clone;
    }
}
