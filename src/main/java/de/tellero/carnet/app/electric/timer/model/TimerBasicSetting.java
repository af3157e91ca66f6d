/*
 * Holds the basic timer setting read from XML: a raw heater-source string, an optional minimum
 * charge limit and target temperature, and a timestamp attribute. The invalid flag is not mapped
 * to XML. All elements are optional, and @Order writes heaterSource before chargeMinLimit.
 * DepartureTimers reads and changes the charge limit through the package-private accessors.
 */
package de.tellero.carnet.app.electric.timer.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Order(elements = {TimerBasicSetting.TIMER_BASIC_SETTING_HEATER_SOURCE, TimerBasicSetting.TIMER_BASIC_SETTING_HEATER_CHARGE_MIN_LIMIT})
public class TimerBasicSetting implements Cloneable {

    public static final String TIMER_BASIC_SETTING_HEATER_SOURCE = "heaterSource";
    public static final String TIMER_BASIC_SETTING_HEATER_CHARGE_MIN_LIMIT = "chargeMinLimit";
    public static final String TIMER_BASIC_SETTING_HEATER_TARGET_TEMPERATURE = "targetTemperature";

    @Attribute(name = "timestamp", required = false)
    private String timestamp;

    @Element(name = TIMER_BASIC_SETTING_HEATER_SOURCE, required = false)
    private String heaterSource;

    @Element(name = TIMER_BASIC_SETTING_HEATER_CHARGE_MIN_LIMIT, required = false)
    private Integer chargeMinLimit;

    @Element(name = TIMER_BASIC_SETTING_HEATER_TARGET_TEMPERATURE, required = false)
    private Integer targetTemperature;

    private boolean invalid;

    // Converts the stored string on each call; a null or unrecognised string gives UNKNOWN.
    public HeaterSource getHeaterSource() {
        return HeaterSource.fromValue(heaterSource);
    }

    boolean hasChargeMinLimit() {
        return chargeMinLimit != null;
    }

    // Gives 0 when no limit is stored, so callers check hasChargeMinLimit first to tell 0 apart
    // from absent.
    int getChargeMinLimit() {
        return chargeMinLimit != null ? chargeMinLimit : 0;
    }

    public void setChargeMinLimit(final Integer chargeMinLimit) {
        this.chargeMinLimit = chargeMinLimit;
    }

    String getTimestamp() {
        return timestamp;
    }

    // Cleared when the charge limit changes locally.
    void resetTimestamp() {
        this.timestamp = null;
    }

    boolean isInvalid() {
        return invalid;
    }

    void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    // The fallback copy carries over the four XML fields but leaves invalid false.
    @Override
    public TimerBasicSetting clone() {
        TimerBasicSetting clonedSetting = null;
        try {
            clonedSetting = (TimerBasicSetting) super.clone();
        } catch (Exception e) {
            clonedSetting = new TimerBasicSetting();
            clonedSetting.timestamp = this.timestamp;
            clonedSetting.heaterSource = this.heaterSource;
            clonedSetting.chargeMinLimit = this.chargeMinLimit;
            clonedSetting.targetTemperature = this.targetTemperature;

            L.e(e);
        }

        return clonedSetting;
    }
}
