/*
 * Converts target climate temperatures between deci-kelvin and a slider position from 0 to 29. In
 * Celsius each step is half a degree starting at 15.5; in Fahrenheit each step is one degree
 * starting at 59. getSliderConfigurationForTemperature builds the configuration that sets the
 * slider's starting position, label, unit and colour. convertToTargetTemperature turns a slider
 * position back into deci-kelvin. The endpoints 0 and 29 are shown with the LO and HI strings and
 * colours. The fields are set by the subclass's init_, so an instance must be obtained through
 * that subclass.
 */
package de.tellero.carnet.app.electric.climatisation;

import androidx.annotation.ColorInt;

import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.UnitUtils;

public class ClimatisationSliderValueManager {

    /**
     * These fields are package-private so that ClimatisationSliderValueManager_ can assign them in
     * init_. They stay null or 0 in a bare instance.
     */
    UnitSpec unitSpec;
    @ColorInt
    int colorLow;
    @ColorInt
    public int colorDefault;
    @ColorInt
    int colorHigh;
    ElectricVehicleManager electricVehicleManager;
    String stringLowTemperature;
    String stringHiTemperature;

    /**
     * Reads the current target from the climater settings held by the vehicle manager.
     */
    public final SliderView.SliderConfiguration getSliderConfigurationForTemperature() {
        return getSliderConfigurationForTemperature(electricVehicleManager.getClimater().getSettings().getTargetTemperatureInDeciKelvin());
    }

    public final SliderView.SliderConfiguration getSliderConfigurationForTemperature(final int temperatureinDeciKelvin) {
        return new SliderView.SliderConfiguration() {

            @Override
            public int getInitialValue() {
                // This is the inverse of convertToTargetTemperature: 22 °C gives (22 - 15.5) * 2 =
                // 13. Rounding to the nearest step means 22.2 °C also lands on 13. Out-of-range
                // temperatures are not clamped here.
                float normalizedValue;
                if (unitSpec.isCelsius()) {
                    float temperatureInCelsius = UnitUtils.convertDeciKelvinToCelcius(temperatureinDeciKelvin);
                    normalizedValue = (temperatureInCelsius - 15.5f) * 2;
                } else {
                    float temperatureInFahrenheit = UnitUtils.convertDeciKelvinToFahrenheit(temperatureinDeciKelvin);
                    // In Fahrenheit, 72 °F gives 72 - 59 = 13, the same slider position as 22 °C.
                    normalizedValue = temperatureInFahrenheit - 59;
                }
                return Math.round(normalizedValue);
            }

            private boolean isNoteworthyValue(int value) {
                return value <= 0 || value >= getMaxValue();
            }

            @Override
            public CharSequence getTextForValue(int value) {
                // The endpoints display labels instead of numbers. In Celsius, 0 would be 15.5 °C
                // and 29 would be 30.0 °C; in Fahrenheit they would be 59 and 88 °F.
                if (value <= 0) {
                    return stringLowTemperature;
                }
                if (value >= getMaxValue()) {
                    return stringHiTemperature;
                }
                // Worked example: position 13 gives 13 / 2 + 15.5 = 22.0 in Celsius, or 13 + 59 =
                // 72 in Fahrenheit, and the result is formatted by unitSpec.
                float offset;
                float normalizedValue;
                if (unitSpec.isCelsius()) {
                    offset = 15.5f;
                    normalizedValue = value / 2F;
                } else {
                    offset = 59;
                    normalizedValue = value;
                }
                normalizedValue += offset;
                return unitSpec.formatDecimal(normalizedValue);
            }

            @Override
            public CharSequence getUnitText(int value) {
                // The unit is left out for the LO and HI labels, because those are not numbers.
                if (isNoteworthyValue(value)) {
                    return "";
                } else {
                    return unitSpec.getTemperatureUnitString();
                }
            }

            @Override
            public int getTextColorForValue(int value) {
                if (value <= 0) {
                    return colorLow;
                }
                if (value >= getMaxValue()) {
                    return colorHigh;
                }
                return colorDefault;
            }

            @Override
            public int getMaxValue() {
                // 29 steps span 15.5 to 30 °C in half degrees, or 59 to 88 °F in whole degrees.
                // getTextForValue, getUnitText and getTextColorForValue all use this value to
                // detect the HI end.
                return 29;
            }
        };
    }

    /**
     * converts the given {@link SliderView} value into integer value with the unit of deci kelvin.
     *
     * @param sliderView
     * @return either the deci kelvin value or {@link Integer#MAX_VALUE} if the given argument is null
     */
    public final int convertToTargetTemperature(final SliderView sliderView) {
        if (sliderView == null) {
            L.w("arguments must not be null");
            return Integer.MAX_VALUE;
        }

        // Example: position 13 becomes 6.5 + 15.5 = 22 °C before conversion. The endpoints get no
        // special treatment, so LO and HI convert to 15.5 °C and 30 °C.
        if (unitSpec.isCelsius()) {
            // slider steps are half degrees, starting at 15.5 degrees Celsius
            float valueInCelsius = sliderView.getValue() / 2F;

            valueInCelsius += 15.5F;
            return UnitUtils.convertCelsiusToDeciKelvin(valueInCelsius);
        } else {
            // Example: position 13 becomes 13 + 59 = 72 °F before conversion to deci-kelvin.
            float valueInFahrenheit = sliderView.getValue();
            valueInFahrenheit += 59F;

            return UnitUtils.convertFahrenheitToDeciKelvin(valueInFahrenheit);
        }
    }
}
