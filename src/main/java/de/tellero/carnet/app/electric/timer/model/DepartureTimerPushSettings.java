/*
 * Holds one int setting read from and written to XML, plus dirty and invalid flags kept only in
 * memory. Equality and hash use the int alone, so two objects differing only in flags are equal.
 * clone copies everything, flags included.
 */
package de.tellero.carnet.app.electric.timer.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "timerBackendSettings", strict = false)
public class DepartureTimerPushSettings implements Cloneable {

    /**
     * Not annotated, so neither flag is read from or written to XML.
     */
    private boolean isDirty;
    private boolean isInvalid;

    /**
     * Not required: when the element is absent the field keeps its default of 0.
     */
    @Element(name = "connectPlugTimerNotify", required = false)
    private int connectPlugTimerNotify;

    public DepartureTimerPushSettings() {
        super();
    }

    public DepartureTimerPushSettings(int connectPlugTimerNotify) {
        this();
        setConnectPlugTimerNotify(connectPlugTimerNotify);
    }

    public int getConnectPlugTimerNotify() {
        return connectPlugTimerNotify;
    }

    public void setConnectPlugTimerNotify(int connectPlugTimerNotify) {
        this.connectPlugTimerNotify = connectPlugTimerNotify;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DepartureTimerPushSettings that = (DepartureTimerPushSettings) o;

        // The dirty and invalid flags are deliberately left out of the comparison.
        if (connectPlugTimerNotify != that.connectPlugTimerNotify) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only this value.
        return connectPlugTimerNotify;
    }

    @Override
    public DepartureTimerPushSettings clone() {
        try {
            // The class is Cloneable, so this copies all fields; the fallback copies only the int
            // and leaves both flags false.
            return (DepartureTimerPushSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e(e);
            DepartureTimerPushSettings settings = new DepartureTimerPushSettings();
            settings.connectPlugTimerNotify = connectPlugTimerNotify;
            return settings;
        }
    }

}
