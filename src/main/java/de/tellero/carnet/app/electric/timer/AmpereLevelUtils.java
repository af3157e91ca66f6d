package de.tellero.carnet.app.electric.timer;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

/**
 * Maps between charging current in amperes and a four-step slider with positions 0 to 3.
 */
public final class AmpereLevelUtils {

    private static final int AMPERE_LEVEL_MIN_VALUE = 5;
    private static final int AMPERE_LEVEL_50_PERCENT = 10;
    private static final int AMPERE_LEVEL_MAX_VALUE = 13;
    private static final int AMPERE_LEVEL_AUTO = 254;

    private static final int SLIDER_VALUE_25_PERCENT = 0;
    private static final int SLIDER_VALUE_50_PERCENT = 1;
    private static final int SLIDER_VALUE_MAX_VALUE = 2;
    private static final int SLIDER_VALUE_EXTREME_RIGHT = 3;

    /**
     * True at or above the vehicle's reported maximum, or above 13 regardless of it; 16 is always
     * maximum, and 10 is maximum for a vehicle reporting 10.
     */
    public static boolean isMaxAmpereLevel(VehicleMetadata vehicleMetadata, int ampereLevel) {
        return ampereLevel >= vehicleMetadata.getFeatureBatteryCharging().getMaxChargingAmpere()
                || ampereLevel > AMPERE_LEVEL_MAX_VALUE;
    }

    /**
     * Transform the slider value to the actual ampere.
     *
     * @param vehicleMetadata the vehicle metadata
     * @param sliderValue     the value from the slider
     * @return the ampere value
     */
    public static int getAmpereLevelFromSliderValue(VehicleMetadata vehicleMetadata, int sliderValue) {
        // Every position other than 0 to 2, including 3 and out-of-range values, maps to the
        // vehicle's maximum.
        switch (sliderValue) {
        case SLIDER_VALUE_25_PERCENT:
            return AMPERE_LEVEL_MIN_VALUE;
        case SLIDER_VALUE_50_PERCENT:
            return AMPERE_LEVEL_50_PERCENT;
        case SLIDER_VALUE_MAX_VALUE:
            return AMPERE_LEVEL_MAX_VALUE;
        default:
            return vehicleMetadata.getFeatureBatteryCharging().getMaxChargingAmpere();
        }

    }

    /**
     * Calculate the value that is displayed as the text on top of the slider.
     *
     * @param sliderValue the value of the slider
     * @return the human readable value of the ampere level
     */
    public static String getAmpereLevelSliderText(Context context, int sliderValue) {
        // Labels mirror the constants 5, 10 and 13 and must change with them; positions outside 0
        // to 3 show the no-data label.
        switch (sliderValue) {
        case SLIDER_VALUE_25_PERCENT:
            return "5";
        case SLIDER_VALUE_50_PERCENT:
            return "10";
        case SLIDER_VALUE_MAX_VALUE:
            return "13";
        case SLIDER_VALUE_EXTREME_RIGHT:
            return context.getString(R.string.Settings_EV_Label_Max);
        default:
            return context.getString(R.string.VALUE_NO_DATA);
        }
    }

    /**
     * Transform the actual ampere value to the slider value.
     *
     * @param ampereLevel the actual ampere value
     * @return the slider value
     */
    public static int getAmpereLevelSliderValue(int ampereLevel) {
        // Rounds up to the next step: 0 or below and 5 give 0, 7 gives 1, 11 gives 2, 14 and the
        // auto value 254 give 3.
        if (ampereLevel <= AMPERE_LEVEL_MIN_VALUE) {
            return SLIDER_VALUE_25_PERCENT;
        } else if (ampereLevel <= AMPERE_LEVEL_50_PERCENT) {
            return SLIDER_VALUE_50_PERCENT;
        } else if (ampereLevel <= AMPERE_LEVEL_MAX_VALUE) {
            return SLIDER_VALUE_MAX_VALUE;
        } else {
            return SLIDER_VALUE_EXTREME_RIGHT;
        }
    }

    /**
     * The auto level is the exact value 254; no other value counts.
     */
    public static boolean isAutoAmpereLevel(int currentLevel) {
        return AMPERE_LEVEL_AUTO == currentLevel;
    }
}
