/*
 * Wraps the optional maximum charge current read from XML and exposes it as a primitive int,
 * defaulting to 0 when absent. clone copies the single field.
 */
package de.tellero.carnet.app.electric.charger.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Settings implements Cloneable {
    public Settings() {
    }

    public Settings(int maxChargeCurrent) {
        this.maxChargeCurrent = maxChargeCurrent;
    }

    @Element(required = false)
    private Integer maxChargeCurrent;



    /**
     * Unlike the cruising range getters, which fall back to Integer.MAX_VALUE, a missing value
     * here reads as 0. As a result, an absent element cannot be told apart from an explicit 0.
     */
    public int getMaxChargeCurrent() {
        if (maxChargeCurrent != null) {
            return maxChargeCurrent;
        }
        return 0;
    }

    @Override
    public Settings clone() {
        Settings clone;
        try {
            clone = (Settings) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new Settings();
            clone.maxChargeCurrent = this.maxChargeCurrent;
            L.e(e);
        }
        return clone;
    }
}
