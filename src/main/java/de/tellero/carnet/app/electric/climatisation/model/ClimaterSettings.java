/*
 * Climatisation settings: target temperature in deci-kelvin, heater source, a flag for running
 * without HV power, and element settings. The target temperature is stored as a string and parsed
 * on read. A parse failure is reported as Integer.MAX_VALUE, and
 * correctTargetTemperatureIfNecessary then clamps the value into range. clone makes a deep copy of
 * the element settings.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

/**
 * This sets the order in which the elements are written, which is not the order of the fields
 * below.
 */
@Order(elements = {"targetTemperature", "climatisationWithoutHVpower", "heaterSource", "climaterElementSettings"})
public class ClimaterSettings implements Cloneable {

    // 2952 deci-kelvin is 295.2 K.
    public static final int DEFAULT_TARGET_TEMPERATURE_IN_DECIKELVIN = 2952;
    // The inclusive range that correctTargetTemperatureIfNecessary clamps to: 2885 to 3030
    // deci-kelvin.
    private static final int TARGET_TEMPERATURE_LOW_BOUNDARY        = 2885;
    private static final int TARGET_TEMPERATURE_HIGH_BOUNDARY       = 3030;

    @Element(required = false)
    private ClimatisationElementSettings climaterElementSettings;

    @Element(required = false)
    private boolean climatisationWithoutHVpower = false;

    @Element(required = false)
    private String heaterSource;

    // Kept as a string because that is how it travels in XML. setTargetTemperature and
    // getTargetTemperatureInDeciKelvin convert it to and from int.
    @Element(required = false)
    private String targetTemperature;

    public ClimaterSettings() {
        // Every object made by this constructor starts at 2952, so the getter sees a number until
        // the field is replaced.
        setTargetTemperature(DEFAULT_TARGET_TEMPERATURE_IN_DECIKELVIN);
    }

	public void setClimatisationWithoutHVpower(
			boolean climatisationWithoutHVpower) {
		this.climatisationWithoutHVpower = climatisationWithoutHVpower;
	}

    public void setHeaterSource(String heaterSource) {
        this.heaterSource = heaterSource;
    }

    public void setTargetTemperature(int temperatureInDeciKelvin) {
        this.targetTemperature = String.valueOf(temperatureInDeciKelvin);
    }

    public boolean isClimatisationWithoutHVpower() {
        return climatisationWithoutHVpower;
    }

    public HeaterSource getHeaterSource() {
        // A null or unrecognised string gives HeaterSource.INVALID, never null.
        return HeaterSource.fromValue(heaterSource);
    }

    public ClimatisationElementSettings getClimaterElementSettings() {
        // Unlike Climater's getters, this stores the new object. Later changes to the returned
        // object are kept and are serialized.
        if (climaterElementSettings == null) {
            climaterElementSettings = new ClimatisationElementSettings();
        }

        return climaterElementSettings;
    }

    public void setClimaterElementSettings(ClimatisationElementSettings climaterElementSettings) {
        this.climaterElementSettings = climaterElementSettings;
    }

    public int getTargetTemperatureInDeciKelvin() {
        try {
            if (targetTemperature != null) {
                // Only whole numbers parse. A value such as "2952.0" throws NumberFormatException
                // and falls through to MAX_VALUE.
                return Integer.valueOf(targetTemperature);
            }
        } catch (NumberFormatException e) {
            L.e(e.getLocalizedMessage());
        }

        return Integer.MAX_VALUE; // return invalid value. This indicates something went wrong
    }

    // Examples: 2800 becomes 2885, 3100 becomes 3030, and 2952 is left as is. A null or unparsable
    // string reads as MAX_VALUE and is therefore set to 3030.
    public void correctTargetTemperatureIfNecessary() {
        int targetTempInDeciKelvin = getTargetTemperatureInDeciKelvin();
        if (targetTempInDeciKelvin < TARGET_TEMPERATURE_LOW_BOUNDARY) {
            setTargetTemperature(TARGET_TEMPERATURE_LOW_BOUNDARY);
        } else if (targetTempInDeciKelvin > TARGET_TEMPERATURE_HIGH_BOUNDARY) {
            setTargetTemperature(TARGET_TEMPERATURE_HIGH_BOUNDARY);
        }
    }

    @Override
    public ClimaterSettings clone() {

        ClimaterSettings climaterSettings;

        try {
            // The shallow copy already carries the strings and the boolean. Only the element
            // settings need their own copy.
            climaterSettings = (ClimaterSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            // The fallback starts from the default constructor and copies the scalar fields by
            // hand. The element settings are handled by the shared step below.
            climaterSettings = new ClimaterSettings();
            climaterSettings.targetTemperature = this.targetTemperature;
            climaterSettings.heaterSource = this.heaterSource;
            climaterSettings.climatisationWithoutHVpower = this.climatisationWithoutHVpower;
            L.e(e);
        }

        if (this.climaterElementSettings != null) {
            climaterSettings.climaterElementSettings = this.climaterElementSettings.clone();
        }

        return climaterSettings;
    }

    public enum HeaterSource {
        ELECTRIC("electric"),
        AUXILIARY("auxiliary"),
        AUTOMATIC("automatic"),
        INVALID("invalid"),
        UNSUPPORTED("unsupported");

        private final String value;

        HeaterSource(String value) {
            this.value = value;
        }

        /**
         * The comparison is called on the constant's value, so a null argument matches nothing and
         * yields INVALID.
         */
        public static HeaterSource fromValue(String value) {
            for (HeaterSource source : HeaterSource.values()) {
                if (source.value.equals(value)) {
                    return source;
                }
            }
            return HeaterSource.INVALID;
        }

        public final String getValue() {
            return value;
        }
    }
}
