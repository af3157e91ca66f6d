/*
 * Stores a charging plug's connection and lock state as the raw strings read from XML. Typed enums
 * are exposed through getters and setters that convert in both directions, and any unknown or
 * missing string reads as INVALID. isPlugConnectedAndLocked combines both states, and clone copies
 * the two strings.
 */
package de.tellero.carnet.app.electric.charger.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PlugStatusData implements Cloneable {

    @Element(required = false)
    String plugState;
    @Element(required = false)
    String lockState;


    /**
     * Both strings are parsed independently. A missing or unknown value in either one gives
     * INVALID and therefore false, so only "connected" together with "locked" returns true.
     */
    public boolean isPlugConnectedAndLocked() {
        PlugState plugState = PlugState.fromValue(this.plugState);
        LockState lockState = LockState.fromValue(this.lockState);
        return plugState == PlugState.CONNECTED && lockState == LockState.LOCKED;
    }

    public PlugState getPlugState() {
        return PlugState.fromValue(this.plugState);
    }


    /**
     * Stores the enum's wire string, so getPlugState returns the same constant again. Passing null
     * throws a NullPointerException when value is read.
     */
    public void setPlugState(PlugState plugState) {
        this.plugState = plugState.value;
    }

    public LockState getLockState() {
        return LockState.fromValue(this.lockState);
    }

    public void setLockState(LockState lockState) {
        this.lockState = lockState.value;
    }

    @Override
    public PlugStatusData clone() {
        PlugStatusData clone;
        try {
            // Both fields are Strings, so the shallow copy from Object.clone is a complete,
            // independent copy.
            clone = (PlugStatusData) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new PlugStatusData();
            clone.plugState = this.plugState;
            clone.lockState = this.lockState;
            L.e(e);
        }
        return clone;
    }

    public enum PlugState {
        INVALID("invalid"),
        UNSUPPORTED("unsupported"),
        CONNECTED("connected"),
        DISCONNECTED("disconnected");

        private final String value;

        PlugState(String v) {
            this.value = v;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Uses the same lookup as LockState.fromValue. The match is exact and case-sensitive, and
         * null or any unmatched text returns INVALID.
         */
        public static PlugState fromValue(String v) {
            for (PlugState c : PlugState.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            return INVALID;
        }

    }

    public enum LockState {
        INVALID("invalid"),
        UNSUPPORTED("unsupported"),
        UNLOCKED("unlocked"),
        LOCKED("locked");

        private final String value;

        LockState(String v) {
            this.value = v;
        }

        public final String value() {
            return this.value;
        }

        public static LockState fromValue(String v) {
            for (LockState c : LockState.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            return INVALID;
        }

    }
}
