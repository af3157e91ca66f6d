/*
 * Holds the front and rear window heating states plus an error code, filled from XML through
 * Simple XML annotations where every element is optional. The states stay stored as raw strings
 * and become the nested enum only when read, so unknown or absent text reads back as UNKNOWN
 * instead of failing the parse. Each setter stores the enum's string, so a state that is written
 * and then read back comes out unchanged.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;

public class WindowHeatingStatusData implements Cloneable {

    @Element(required = false)
    private String windowHeatingStateRear;

    @Element(required = false)
    private String windowHeatingStateFront;

    @Element(required = false)
    private int windowHeatingErrorCode;

    public WindowHeatingState getWindowHeatingStateFront() {
        return WindowHeatingState.fromValue(windowHeatingStateFront);
    }

    public void setWindowHeatingStateFront(final WindowHeatingState windowHeatingState) {
        // The argument must not be null, because its value field is read directly.
        this.windowHeatingStateFront = windowHeatingState.value;
    }

    public WindowHeatingState getWindowHeatingStateRear() {
        return WindowHeatingState.fromValue(windowHeatingStateRear);
    }

    public void setWindowHeatingStateRear(final WindowHeatingState windowHeatingState) {
        this.windowHeatingStateRear = windowHeatingState.value;
    }

    public int getWindowHeatingErrorCode() {
        return windowHeatingErrorCode;
    }

    @Override
    public WindowHeatingStatusData clone() {
        WindowHeatingStatusData clone = null;
        try {
            // Object.clone copies all three fields. Sharing the immutable strings is enough, and
            // the fallback branch copies the same fields by hand.
            clone = (WindowHeatingStatusData) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new WindowHeatingStatusData();
            clone.windowHeatingErrorCode = windowHeatingErrorCode;
            clone.windowHeatingStateFront = windowHeatingStateFront;
            clone.windowHeatingStateRear = windowHeatingStateRear;
            L.e(e);
        }
        return clone;
    }

    public enum WindowHeatingState {
        INVALID("invalid"),
        UNSUPPORTED("unsupported"),
        OFF("off"),
        ON("on"),
        ERROR("error"),
        UNKNOWN("unknown");

        private final String value;

        WindowHeatingState(final String v) {
            value = v;
        }

        /**
         * Scans the constants in order and compares case-sensitively. equals is called on the
         * constant's value, so null or "ON" matches nothing and yields UNKNOWN.
         */
        public static WindowHeatingState fromValue(final String v) {
            for (WindowHeatingState c : WindowHeatingState.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            return UNKNOWN;
        }
    }
}
