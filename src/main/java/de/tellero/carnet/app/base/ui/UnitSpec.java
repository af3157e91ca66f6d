/*
 * Turns raw vehicle values (distances in kilometres, speeds, consumption per 100 km, temperatures
 * in deci-Kelvin, dates and epoch milliseconds) into display strings, most often as a Pair of
 * value text and unit text. Each unit decision is made fresh on every call by reading the stored
 * distance or temperature preference through appPreferences, so a preference change applies on the
 * next call without any cached state. Distance-dependent methods branch three ways (JP, imperial,
 * metric), while distance display itself only separates kilometre-based from mile-based. Unit and
 * placeholder strings are looked up from Android resources through context, and clamping is done
 * by limitRange against the range constants.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.MapUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.UnitUtils;
import de.tellero.carnet.app.utils.Variant;
import de.tellero.carnet.app.utils.Weekday;

import java.text.DecimalFormat;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeFormat;

/**
 * Holds no cached unit choice; every method re-reads preferences, so the injected-style fields
 * (context, appPreferences and the unit ids) must all be set before any method is called, or the
 * first resource or preference access fails.
 */
public class UnitSpec {
    /**
     * Compared against the Fahrenheit value after it is truncated to int; an exact match shows the
     * LO or HI label instead of a number.
     */
    private static final int FAHRENHEIT_HIGH_VALUE = 88;
    private static final int FAHRENHEIT_LOW_VALUE = 59;
    /**
     * Lower and upper clamp bounds per display unit, used by limitRange so that extreme or
     * near-zero inputs never produce very large or negative display values; the divide-based units
     * also use the maximum directly when the input is too small to divide by.
     */
    private static final float MI_KG_MAXIMUM_VALUE = 60.0f;
    private static final float MI_KG_MINIMUM_VALUE = 1.2f;
    private static final float MPG_MAXIMUM_VALUE = 300.0f;
    private static final float MPG_MINIMUM_VALUE = 6.9f;
    /**
     * Used only in the imperial CNG branches, for example 100 * 0.6213592 / 4 kg gives about 15.53
     * before clamping.
     */
    private static final float MILE_PER_KM = 0.6213592f;
    private static final float KWH_100KM_MINIMUM_VALUE = -99.9f;
    private static final float KG_100KM_MINIMUM_VALUE = 0.0f;
    private static final float KM_KWH_MAXIMUM_VALUE = 99.9f;
    private static final float KM_KWH_MINIMUM_VALUE = 1.0f;
    private static final float KM_KG_MINIMUM_VALUE = 2.4f;
    private static final float KM_KG_MAXIMUM_VALUE = 85.0f;
    private static final float KM_L_MAXIMUM_VALUE = 300.0f;
    private static final float KM_L_MINIMUM_VALUE = 2.4f;
    private static final float MI_KWH_MAXIMUM_VALUE = 99.9f;
    private static final float MI_KWH_MINIMUM_VALUE = 1.0f;
    private static final float KWH_100KM_MAXIMUM_VALUE = 99.9f;
    private static final float L_100KM_MAXIMUM_VALUE = 40.9f;
    private static final float L_100KM_MINIMUM_VALUE = 0.0f;
    private static final float KG_100KM_MAXIMUM_VALUE = 40.9f;
    /**
     * Compared with Double.compare against the Celsius float, so only an exact 15.5 or 30.0 shows
     * the LO or HI label; both values are exactly representable as float, so the comparison can
     * match.
     */
    private static final double CELCIUS_LOW_VALUE = 15.5;
    private static final double CELCIUS_HIGH_VALUE = 30.0;

    // Preference values identifying the selected distance and temperature units
    int distanceMetric;
    /**
     * Together with distanceMetric these are compared by value with the stored distance
     * preference; a stored value matching none of the three makes isKilometerMetrics false while
     * the consumption methods fall through to their metric branches.
     */
    int distanceImperial;
    int distanceJp;
    /**
     * Compared with the stored units preference by isCelsius and isFahrenheit; any other value is
     * treated as Celsius by the temperature methods, since they test only isFahrenheit.
     */
    int unitsCelsius;
    int unitsFahrenheit;

    StringFormatter stringFormatter;

    /**
     * Read on every unit check, with getOr falling back to getDefaultDistance when no distance is
     * stored.
     */
    AppPreferences_ appPreferences;

    /**
     * Source of every unit label, placeholder and weekday string; each call resolves strings anew,
     * so they follow the current locale.
     */
    Context context;

    /**
     * Uses DecimalFormat's default HALF_EVEN rounding and the default locale, so 12.5 becomes "12"
     * and 13.5 becomes "14", and the result carries no fraction.
     */
    private DecimalFormat numberFormat = new DecimalFormat("##");
    /**
     * Always prints one decimal place, so 5 becomes "5.0"; 65 drops a zero fraction instead, so
     * 3.0 becomes "3" and 3.46 becomes "3.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.0");
    private DecimalFormat decimalFormatWithoutTrailingZero = new DecimalFormat("#0.#");

    /**
     * Computes the straight-line kilometre distance with MapUtils and formats it with one fraction
     * digit, no round-up and unit switching allowed.
     */
    public Pair<String, String> distanceWithUnitFor(final LatLng from, final LatLng to) {
        return distanceWithUnitFor(MapUtils.getDistanceBetweenTwoPointsInKilometer(from, to));
    }

    /**
     * Default overload: one fraction digit, fraction not forced, round-up step 0, and small
     * distances may switch to the smaller unit.
     */
    public Pair<String, String> distanceWithUnitFor(final double distanceInKilometer) {
        return distanceWithUnitFor(distanceInKilometer, 1, false, 0, true);
    }

    public Pair<String, String> distanceWithUnitFor(final double distanceInKilometer, final int roundToNextMultipleOf) {
        return distanceWithUnitFor(distanceInKilometer, 1, false, roundToNextMultipleOf, true);
    }

    /**
     * Lets the caller choose the fraction digits and whether sub-unit distances may switch to the
     * smaller unit, with no round-up.
     */
    public Pair<String, String> distanceWithUnitFor(double distanceInKilometer, int fractionForMiKm, boolean changeUnit) {
        return distanceWithUnitFor(distanceInKilometer, fractionForMiKm, false, 0, changeUnit);
    }

    public Pair<String, String> distanceWithUnitFor(final double distanceInKilometer, final int fractionForMiKm, boolean forceFractionForMiKm, boolean changeUnit) {
        return distanceWithUnitFor(distanceInKilometer, fractionForMiKm, forceFractionForMiKm, 0, changeUnit);
    }


    /**
     * Single entry point for every overload; JP and metric preferences both go to the kilometre
     * formatter, anything else to the miles formatter.
     */
    public Pair<String, String> distanceWithUnitFor(final double distanceInKilometer, final int fractionForMiKm, boolean forceFractionForMiKm, int roundResultUpToMultipleOf, boolean changeUnit) {
        return isKilometerMetrics()
                ? getDistanceAndUnitForMeterMetrics(distanceInKilometer, fractionForMiKm, forceFractionForMiKm, roundResultUpToMultipleOf, changeUnit)
                : getDistanceAndUnitForMilesMetrics(distanceInKilometer, fractionForMiKm, forceFractionForMiKm, roundResultUpToMultipleOf, changeUnit);
    }

    /**
     * Chooses one of three forms in order: below 1 km with changeUnit, the value times 1000 is
     * rounded up and then to a whole number, so 0.45 km becomes 450 before the round-up; at 100 km
     * or more, or with zero fraction digits, a whole number unless forceFractionForMiKm; otherwise
     * FormatUtils prints the given fraction digits.
     */
    private Pair<String, String> getDistanceAndUnitForMeterMetrics(double distanceInKm, int fractionForMiKm, boolean forceFractionForMiKm, int roundResultUpToMultipleOf, boolean changeUnit) {
        Pair<String, String> pair;

        // This check precedes the whole-number branch, so forceFractionForMiKm has no effect on
        // sub-kilometre values when changeUnit is true.
        if (distanceInKm < 1.0 && changeUnit) {
            String distanceRounded = Integer.toString((int) Math.round(UnitUtils.roundUpToNextMultipleOf(distanceInKm * 1000.0, roundResultUpToMultipleOf)));
            pair = new Pair<>(distanceRounded, context.getResources().getString(R.string.Overall_Units_120));
        } else if ((distanceInKm >= 100.0 || fractionForMiKm == 0) && !forceFractionForMiKm) {
            // The value is rounded to the nearest whole number, so 123.9 km shows as 124, as in
            // the miles branch.
            String distanceRounded = Integer.toString((int) Math.round(UnitUtils.roundUpToNextMultipleOf(distanceInKm, roundResultUpToMultipleOf)));
            pair = new Pair<>(distanceRounded, context.getResources().getString(R.string.Overall_Units_10));
        } else {
            // Reached for values under 100 km with a non-zero fraction count, or whenever the
            // fraction is forced; the round-up step is applied before formatting.
            String s = FormatUtils.doubleToStringWithFraction(UnitUtils.roundUpToNextMultipleOf(distanceInKm, roundResultUpToMultipleOf), fractionForMiKm, forceFractionForMiKm);
            pair = new Pair<>(s, context.getResources().getString(R.string.Overall_Units_10));
        }
        return pair;
    }

    /**
     * Same three-way choice as the kilometre formatter but on miles from
     * UnitUtils.kilometersToMiles, with the small-unit switch below 0.1 mi and the value
     * multiplied by 5280.
     */
    private Pair<String, String> getDistanceAndUnitForMilesMetrics(double distanceInKilometer, int fractionForMiKm, boolean forceFractionForMiKm, int roundResultUpToMultipleOf, boolean changeUnit) {
        Pair<String, String> pair;

        // The kilometre value is narrowed to float before conversion, so very precise doubles lose
        // digits here.
        double distanceInMiles = UnitUtils.kilometersToMiles((float) distanceInKilometer);
        // For example 0.15 km is about 0.093 mi, below 0.1, so the value becomes roughly 492
        // before the round-up and is paired with the Overall_Units_125 string.
        if (distanceInMiles < 0.1 && changeUnit) {
            String distanceRounded = Integer.toString((int) Math.round(UnitUtils.roundUpToNextMultipleOf(distanceInMiles * 5280.0, roundResultUpToMultipleOf)));
            pair = new Pair<>(distanceRounded, context.getResources().getString(R.string.Overall_Units_125));
        } else if ((distanceInMiles >= 100.0 || fractionForMiKm == 0) && !forceFractionForMiKm) {
            String distanceRounded = Integer.toString((int) Math.round(UnitUtils.roundUpToNextMultipleOf(distanceInMiles, roundResultUpToMultipleOf)));
            pair = new Pair<>(distanceRounded, context.getResources().getString(R.string.Overall_Units_40));
        } else {
            String s = FormatUtils.doubleToStringWithFraction(UnitUtils.roundUpToNextMultipleOf(distanceInMiles, roundResultUpToMultipleOf), fractionForMiKm, forceFractionForMiKm);
            pair = new Pair<>(s, context.getResources().getString(R.string.Overall_Units_40));
        }
        return pair;
    }

    /**
     * JP and metric share kilometre display; only imperial, or an unknown stored value, leads to
     * miles in the distance and speed methods.
     */
    public boolean isKilometerMetrics() {
        return isDistanceJP() || isDistanceMetric();
    }

    public String speedMetricsUnitString() {
        if (isKilometerMetrics()) {
            return context.getResources().getString(R.string.Overall_Units_1);
        } else {
            return context.getResources().getString(R.string.Overall_Units_5);
        }
    }

    public String distanceMetricsUnitString() {
        if (isKilometerMetrics()) {
            return context.getResources().getString(R.string.Overall_Units_10);
        } else {
            return context.getResources().getString(R.string.Overall_Units_40);
        }
    }

    public String getTemperatureUnitString() {
        if (isFahrenheit()) {
            return context.getResources().getString(R.string.Overall_Units_30);
        } else {
            return context.getResources().getString(R.string.Overall_Units_25);
        }
    }

    /**
     * Formats whole kilometres, or converted miles, through numberFormat, so the converted miles
     * are rounded half-even to an integer.
     */
    public Pair<String, String> distanceUnitValuePair(final long valueInKm) {
        if (isKilometerMetrics()) {
            return new Pair<>(numberFormat.format((float) valueInKm), context.getResources().getString(R.string.Overall_Units_10));
        } else {
            return new Pair<>(numberFormat.format(UnitUtils.kilometersToMiles(valueInKm)), context.getResources().getString(R.string.Overall_Units_40));
        }
    }

    /**
     * Mile conversion uses Math.round on a float, rounding half up, which can differ by one from
     * distanceUnitValuePair for values ending in .5.
     */
    public int distanceValue(final long valueInKm) {
        if (isKilometerMetrics()) {
            return (int) valueInKm;
        } else {
            return Math.round(UnitUtils.kilometersToMiles(valueInKm));
        }
    }

    /**
     * Speeds are converted with the same kilometersToMiles helper as distances and printed without
     * decimals.
     */
    public Pair<String, String> speedUnitValuePair(long value) {
        if (isKilometerMetrics()) {
            return new Pair<>(numberFormat.format((float) value), context.getResources().getString(R.string.Overall_Units_1));
        } else {
            return new Pair<>(numberFormat.format(UnitUtils.kilometersToMiles(value)), context.getResources().getString(R.string.Overall_Units_5));
        }
    }

    /**
     * Null yields the no-data placeholder with the current EV unit. JP shows distance per energy,
     * 100 / value, clamped to 1.0..99.9, so 20 kWh/100 km gives "5.0"; values at or below 1.0 show
     * 99.9 directly, avoiding the division. Imperial converts that result to miles and clamps to
     * 1.0..99.9, with 0.6 as the cut-off. Otherwise the raw value is clamped to -99.9..99.9.
     */
    public Pair<String, String> consumptionEvUnitValuePair(final Float kilowattHoursPer100km) {
        if (kilowattHoursPer100km == null) {
            return noConsumptionData(getEvConsumptionUnitResId());
        }
        if (isDistanceJP()) {
            if (kilowattHoursPer100km <= 1.0f) {
                return new Pair<>(decimalFormat.format(KM_KWH_MAXIMUM_VALUE), context.getResources().getString(R.string.Overall_Units_110));
            }
            float valueInKmKw = (100 / kilowattHoursPer100km);
            float value = limitRange(valueInKmKw, KM_KWH_MINIMUM_VALUE, KM_KWH_MAXIMUM_VALUE);
            return new Pair<>(decimalFormat.format(value), context.getResources().getString(R.string.Overall_Units_110));
        }
        if (isDistanceImperial()) {
            if (kilowattHoursPer100km <= 0.6f) {
                return new Pair<>(decimalFormat.format(MI_KWH_MAXIMUM_VALUE), context.getResources().getString(R.string.Overall_Units_100));
            }
            float valueInKmKw = (100 / kilowattHoursPer100km);
            float value = UnitUtils.kilometersToMiles(valueInKmKw);
            float value1 = limitRange(value, MI_KWH_MINIMUM_VALUE, MI_KWH_MAXIMUM_VALUE);
            return new Pair<>(decimalFormat.format(value1), context.getResources().getString(R.string.Overall_Units_100));
        }
        float limitRange = limitRange(kilowattHoursPer100km, KWH_100KM_MINIMUM_VALUE, KWH_100KM_MAXIMUM_VALUE);
        return new Pair<>(decimalFormat.format(limitRange), context.getResources().getString(R.string.Overall_Units_95));
    }

    /**
     * Null yields the no-data placeholder; otherwise consumptionCNGValue supplies the clamped
     * number, printed with one decimal place.
     */
    public Pair<String, String> consumptionCNGUnitValuePair(final Float kilogramPer100km) {
        if (kilogramPer100km == null) {
            return noConsumptionData(consumptionCNGUnit());
        }
        return new Pair<>(decimalFormat.format(consumptionCNGValue(kilogramPer100km)), consumptionCNGUnit());
    }

    /**
     * Numeric twin of consumptionEvUnitValuePair with the same thresholds and clamps, returning 0
     * for null instead of a placeholder.
     */
    public float consumptionEvValue(final Float kilowattHoursPer100km) {
        if (kilowattHoursPer100km == null) {
            return 0;
        }
        if (isDistanceJP()) {
            if (kilowattHoursPer100km <= 1.0f) {
                return KM_KWH_MAXIMUM_VALUE;
            }
            float valueInKmKw = (100 / kilowattHoursPer100km);
            return limitRange(valueInKmKw, KM_KWH_MINIMUM_VALUE, KM_KWH_MAXIMUM_VALUE);
        }
        if (isDistanceImperial()) {
            if (kilowattHoursPer100km <= 0.6f) {
                return MI_KWH_MAXIMUM_VALUE;
            }
            float valueInKmKw = (100 / kilowattHoursPer100km);
            float value = UnitUtils.kilometersToMiles(valueInKmKw);
            return limitRange(value, MI_KWH_MINIMUM_VALUE, MI_KWH_MAXIMUM_VALUE);
        }
        return limitRange(kilowattHoursPer100km, KWH_100KM_MINIMUM_VALUE, KWH_100KM_MAXIMUM_VALUE);
    }

    /**
     * Reports whether the unclamped value would exceed the display range, so callers can mark a
     * clamped reading; in the default branch both bounds are checked, for example 120 exceeds 99.9
     * and returns true. A zero input in JP or imperial divides to positive infinity, which
     * compares greater and returns true.
     */
    public boolean isLimitedEv(float kilowattHoursPer100km) {
        if (isDistanceJP()) {
            return Float.compare(100 / kilowattHoursPer100km, KM_KWH_MAXIMUM_VALUE) > 0;
        }
        if (isDistanceImperial()) {
            return Float.compare(UnitUtils.kilometersToMiles(100 / kilowattHoursPer100km), MI_KWH_MAXIMUM_VALUE) > 0;
        }
        return Float.compare(kilowattHoursPer100km, KWH_100KM_MAXIMUM_VALUE) > 0 || Float.compare(kilowattHoursPer100km, KWH_100KM_MINIMUM_VALUE) < 0;
    }

    /**
     * JP returns 100 / value clamped to 2.4..85, so 4 kg/100 km gives 25; metric clamps the raw
     * value to 0..40.9; any other preference converts with MILE_PER_KM and clamps to 1.2..60. For
     * zero or negative input the divide-based branches return their maximum without dividing.
     */
    public float consumptionCNGValue(final Float kilogramPerKm) {
        if (kilogramPerKm == null) {
            return 0;
        }
        if (isDistanceJP()) {
            if (kilogramPerKm > 0) {
                return limitRange((100 / kilogramPerKm), KM_KG_MINIMUM_VALUE, KM_KG_MAXIMUM_VALUE);
            }
            return KM_KG_MAXIMUM_VALUE;
        }
        if (isDistanceMetric()) {
            return limitRange(kilogramPerKm, KG_100KM_MINIMUM_VALUE, KG_100KM_MAXIMUM_VALUE);
        }
        if (kilogramPerKm > 0) {
            return limitRange((100 * MILE_PER_KM) / kilogramPerKm, MI_KG_MINIMUM_VALUE, MI_KG_MAXIMUM_VALUE);
        }
        return MI_KG_MAXIMUM_VALUE;
    }

    /**
     * Branch order matters: JP or imperial with a non-positive value skips its own check and falls
     * to the metric test or the final comparison against 60.
     */
    public boolean isLimitedCNG(float kilogramPerKm) {
        if (isDistanceJP() && kilogramPerKm > 0) {
            return Float.compare(100 / kilogramPerKm, KM_KG_MAXIMUM_VALUE) > 0;
        } else if (isDistanceMetric()) {
            return Float.compare(kilogramPerKm, L_100KM_MAXIMUM_VALUE) > 0;
        } else if (isDistanceImperial() && kilogramPerKm > 0) {
            return Float.compare((100 * MILE_PER_KM) / kilogramPerKm, MI_KG_MAXIMUM_VALUE) > 0;
        } else {
            return Float.compare(kilogramPerKm, MI_KG_MAXIMUM_VALUE) > 0;
        }
    }

    /**
     * The no-data placeholder is also used for negative input. The metric clamp to 0..40.9 is
     * computed first and then replaced for JP (2.4..300) and imperial (6.9..300), so 45 L/100 km
     * shows "40.9" in metric.
     */
    public Pair<String, String> consumptionFuelUnitValuePair(final Float literPer100km) {
        int fuelConsumptionUnitResId = getFuelConsumptionUnitResId();
        if (literPer100km == null || literPer100km < 0) {
            return noConsumptionData(fuelConsumptionUnitResId);
        }
        float fuel = consumptionFuelValue(literPer100km);
        float value = limitRange(fuel, L_100KM_MINIMUM_VALUE, L_100KM_MAXIMUM_VALUE);
        if (isDistanceJP()) {
            value = limitRange(fuel, KM_L_MINIMUM_VALUE, KM_L_MAXIMUM_VALUE);
        }
        if (isDistanceImperial()) {
            value = limitRange(fuel, MPG_MINIMUM_VALUE, MPG_MAXIMUM_VALUE);
        }
        return new Pair<>(decimalFormat.format(value), context.getResources().getString(fuelConsumptionUnitResId));
    }

    /**
     * Same unit choice as consumptionFuelUnit, returned as a resource id so the no-data path can
     * resolve it.
     */
    private int getFuelConsumptionUnitResId() {
        if (isDistanceJP()) {
            return R.string.Overall_Units_90;
        } else if (isDistanceImperial()) {
            return R.string.Overall_Units_65;
        } else {
            return R.string.Overall_Units_60;
        }
    }

    private int getEvConsumptionUnitResId() {
        if (isDistanceJP()) {
            return R.string.Overall_Units_110;
        } else if (isDistanceImperial()) {
            return R.string.Overall_Units_100;
        } else {
            return R.string.Overall_Units_95;
        }
    }

    private Pair<String, String> noConsumptionData(int unitId) {
        return noConsumptionData(context.getResources().getString(unitId));
    }

    /**
     * The placeholder text is built by the resource formatter with the locale's decimal separator,
     * so it lines up with numbers formatted elsewhere.
     */
    private Pair<String, String> noConsumptionData(String unit) {
        return new Pair<>(context.getResources().getString(R.string.VALUE_NO_DATA_WITH_DECIMAL_PLACEHOLDER, UnitUtils.getDecimalSeparator()), unit);
    }

    /**
     * JP returns 100 / value capped at 300, so 5 L/100 km gives 20; imperial converts with
     * UnitUtils.litersPer100kmToMpg, capped at 300; metric caps the raw value at 300. Inputs at or
     * below 0.3 (JP), 0.9 (imperial) or 0 (metric) return the boundary without converting,
     * avoiding division by zero.
     */
    public float consumptionFuelValue(final Float literPer100km) {
        if (literPer100km == null) {
            return 0;
        }
        if (isDistanceJP()) {
            if (literPer100km <= 0.3f) {
                return KM_L_MAXIMUM_VALUE;
            }
            float fuelInKmLiter = (100.0f / literPer100km);
            return Math.min(fuelInKmLiter, KM_L_MAXIMUM_VALUE);
        }
        if (isDistanceImperial()) {
            if (literPer100km <= 0.9f) {
                return MPG_MAXIMUM_VALUE;
            }
            float converted = UnitUtils.litersPer100kmToMpg(literPer100km);
            return Math.min(converted, MPG_MAXIMUM_VALUE);
        } else {
            if (literPer100km <= 0) {
                return L_100KM_MINIMUM_VALUE;
            }
            return Math.min(literPer100km, 300.0f);
        }
    }

    /**
     * Uses the same caps as consumptionFuelValue, not the tighter display clamps of
     * consumptionFuelUnitValuePair, so a metric 45 L/100 km returns false even though it is shown
     * as 40.9.
     */
    public boolean isLimitedFuel(float literPer100km) {
        if (isDistanceJP()) {
            return Float.compare(100 / literPer100km, KM_L_MAXIMUM_VALUE) > 0;
        } else if (isDistanceImperial()) {
            return Float.compare(UnitUtils.litersPer100kmToMpg(literPer100km), MPG_MAXIMUM_VALUE) > 0;
        }
        return Float.compare(literPer100km, 300.0f) > 0;
    }

    public String formatNumber(int number) {
        return numberFormat.format(number);
    }

    public String formatDecimalWithoutTrailingZero(double number) {
        return decimalFormatWithoutTrailingZero.format(number);
    }

    public String formatDecimal(double number) {
        return decimalFormat.format(number);
    }

    public String consumptionEvUnit() {
        if (isDistanceJP()) {
            return context.getResources().getString(R.string.Overall_Units_110);

        } else if (isDistanceImperial()) {
            return context.getResources().getString(R.string.Overall_Units_100);
        } else {
            return context.getResources().getString(R.string.Overall_Units_95);
        }
    }

    public String consumptionCNGUnit() {
        if (isDistanceJP()) {
            return context.getResources().getString(R.string.Overall_Units_155);
        } else if (isDistanceImperial()) {
            return context.getResources().getString(R.string.Overall_Units_150);
        } else {
            return context.getResources().getString(R.string.Overall_Units_145);
        }
    }

    /**
     * Compares the resolved unit text with the metric CNG label, so the result is true for the
     * metric preference and also whenever another branch's label has identical text in the current
     * locale.
     */
    public boolean isConsumtionMeasuredInWeightPerDistance() {
        String metrics = context.getResources().getString(R.string.Overall_Units_145);
        return consumptionCNGUnit().equals(metrics);
    }

    public boolean isConsumptionMeasuredInEnergyPerDistance() {
        String metrics = context.getResources().getString(R.string.Overall_Units_95);
        return consumptionEvUnit().equals(metrics);
    }

    public String consumptionFuelUnit() {
        if (isDistanceJP()) {
            return context.getResources().getString(R.string.Overall_Units_90);
        } else if (isDistanceImperial()) {
            return context.getResources().getString(R.string.Overall_Units_65);
        } else {
            return context.getResources().getString(R.string.Overall_Units_60);
        }
    }

    public boolean isConsumptionMeasuredInFuelUnitsPerDistance() {
        String metrics = context.getResources().getString(R.string.Overall_Units_60);
        return consumptionFuelUnit().equals(metrics);
    }

    /**
     * Returns the VALUE_NO_DATA text with an empty unit for invalid input. Fahrenheit is truncated
     * to int, so 59.9 becomes 59 and shows the LO label; Celsius is printed with one decimal place
     * in the default locale. The LO and HI labels come with an empty unit string.
     */
    public Pair<String, String> temperatureUnitValuePairFromDeciKelvin(final int temperatureDeciKelvin) {
        String valueString = context.getResources().getString(R.string.VALUE_NO_DATA);
        String unitString = "";
        if (UnitUtils.isValidTempereatureInDeciKelvin(temperatureDeciKelvin)) {
            if (isFahrenheit()) {
                int value = (int) UnitUtils.convertDeciKelvinToFahrenheit(temperatureDeciKelvin);
                if (value == FAHRENHEIT_LOW_VALUE) {
                    valueString = context.getResources().getString(R.string.Settings_EV_Label_LO);
                } else if (value == FAHRENHEIT_HIGH_VALUE) {
                    valueString = context.getResources().getString(R.string.Settings_EV_Label_HI);
                } else {
                    valueString = String.format("%d", value);
                    unitString = context.getResources().getString(R.string.Overall_Units_30);
                }
            } else {
                float value = UnitUtils.convertDeciKelvinToCelcius(temperatureDeciKelvin);
                if (Double.compare(value, CELCIUS_LOW_VALUE) == 0) {
                    valueString = context.getResources().getString(R.string.Settings_EV_Label_LO);
                } else if (Double.compare(value, CELCIUS_HIGH_VALUE) == 0) {
                    valueString = context.getResources().getString(R.string.Settings_EV_Label_HI);
                } else {
                    valueString = String.format("%.1f", value);
                    unitString = context.getResources().getString(R.string.Overall_Units_25);
                }
            }
        }
        return new Pair<>(valueString, unitString);
    }

    /**
     * Float.MAX_VALUE marks an invalid reading, so callers must check for it before doing
     * arithmetic or displaying the value.
     */
    public float temperatureValueFromDeciKelvin(final int temperatureInDeciKelvin) {
        if (UnitUtils.isValidTempereatureInDeciKelvin(temperatureInDeciKelvin)) {
            if (isFahrenheit()) {
                return UnitUtils.convertDeciKelvinToFahrenheit(temperatureInDeciKelvin);
            } else {
                return UnitUtils.convertDeciKelvinToCelcius(temperatureInDeciKelvin);
            }
        }

        return Float.MAX_VALUE;
    }

    /**
     * The argument is treated as Fahrenheit or Celsius according to the units preference and
     * converted back to deci-Kelvin by UnitUtils.
     */
    public int temperatureValueToDeciKelvin(final float temperatureInDeciKelvin) {
        if (isFahrenheit()) {
            return UnitUtils.convertFahrenheitToDeciKelvin(temperatureInDeciKelvin);
        } else {
            return UnitUtils.convertCelsiusToDeciKelvin(temperatureInDeciKelvin);
        }
    }

    public String weekdayNameShort(final Weekday weekday) {
        return weekdayName(weekday, true);
    }

    public String weekdayNameLong(final Weekday weekday) {
        return weekdayName(weekday, false);
    }

    public String weekdayNameLong(final LocalDate date) {
        return weekdayNameLong(Weekday.forDate(date));
    }

    public String weekdayNameShort(final LocalDate date) {
        return weekdayNameShort(Weekday.forDate(date));
    }

    /**
     * A null weekday, or an enum value outside the seven cases, keeps the VALUE_NO_DATA resource
     * id.
     */
    private String weekdayName(final Weekday weekday, final boolean shortType) {
        if (weekday == null) {
            return context.getResources().getString(R.string.VALUE_NO_DATA);
        } else {
            int resId = R.string.VALUE_NO_DATA;
            switch (weekday) {
                case MONDAY:
                    resId = shortType ? R.string.Overall_Time_Monday_short : R.string.Overall_Time_Monday_long;
                    break;
                case TUESDAY:
                    resId = shortType ? R.string.Overall_Time_Tuesday_short : R.string.Overall_Time_Tuesday_long;
                    break;
                case WEDNESDAY:
                    resId = shortType ? R.string.Overall_Time_Wednesday_short : R.string.Overall_Time_Wednesday_long;
                    break;
                case THURSDAY:
                    resId = shortType ? R.string.Overall_Time_Thursday_short : R.string.Overall_Time_Thursday_long;
                    break;
                case FRIDAY:
                    resId = shortType ? R.string.Overall_Time_Friday_short : R.string.Overall_Time_Friday_long;
                    break;
                case SATURDAY:
                    resId = shortType ? R.string.Overall_Time_Saturday_short : R.string.Overall_Time_Saturday_long;
                    break;
                case SUNDAY:
                    resId = shortType ? R.string.Overall_Time_Sunday_short : R.string.Overall_Time_Sunday_long;
                    break;
            }
            return context.getResources().getString(resId);
        }
    }

    /**
     * Joins the short weekday name and Joda's locale-dependent medium date format with a comma;
     * null gives the no-data text.
     */
    public String dateInMediumFormat(final LocalDate date) {
        if (date != null) {
            return weekdayNameShort(Weekday.forDate(date)) + ", " +
                    DateTimeFormat.mediumDate().print(date);
        } else {
            return context.getResources().getString(R.string.VALUE_NO_DATA);
        }
    }

    public String timeInHourMinute(final ReadablePartial time) {
        if (time != null) {
            return FormatUtils.getDateAsShortTimeString(time);
        } else {
            return context.getResources().getString(R.string.VALUE_NO_DATA);
        }
    }

    /**
     * Same result as dateInMediumFormat but for a LocalDateTime; only its date part determines the
     * weekday.
     */
    public String dateInMediumFormatWithDay(final LocalDateTime date) {
        if (date != null) {
            return String.format("%s, %s",
                    weekdayNameShort(date.toLocalDate()),
                    DateTimeFormat.mediumDate().print(date));
        } else {
            return context.getResources().getString(R.string.VALUE_NO_DATA);
        }
    }

    /**
     * Fallback used only when no distance preference is stored: JP builds default to distanceJp,
     * all others to distanceMetric.
     */
    private int getDefaultDistance() {
        return Variant.isJp() ? distanceJp : distanceMetric;
    }

    public boolean isCelsius() {
        return appPreferences.units().get() == unitsCelsius;
    }

    public boolean isFahrenheit() {
        return appPreferences.units().get() == unitsFahrenheit;
    }

    private boolean isDistanceMetric() {
        return appPreferences.distance().getOr(getDefaultDistance()) == distanceMetric;
    }

    private boolean isDistanceImperial() {
        return appPreferences.distance().getOr(getDefaultDistance()) == distanceImperial;
    }

    private boolean isDistanceJP() {
        return appPreferences.distance().getOr(getDefaultDistance()) == distanceJp;
    }

    /**
     * Applies max then min, so values outside the range snap to the nearer bound, for example
     * limitRange(120, 0, 40.9) gives 40.9; if min were greater than max the result would always be
     * max.
     */
    private float limitRange(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Converts epoch milliseconds with Joda's LocalDateTime in the default time zone. Dates on the
     * current, previous or next calendar day get the Today, Yesterday or Tomorrow label; all other
     * dates get "long weekday, short date". The second element is always the short time string.
     */
    public Pair<String, String> getDateTimePairShort(final long pGuardianDateInMillis) {
        final LocalDateTime dateTime = new LocalDateTime(pGuardianDateInMillis);

        final String dateAsShortTimeString = FormatUtils.getDateAsShortTimeString(dateTime);

        final LocalDateTime now = LocalDateTime.now();
        // Shifting now by one day and comparing only calendar dates means any time on that day
        // matches, not just a 24-hour window.
        final LocalDateTime yesterday = now.minusDays(1);
        final LocalDateTime tomorrow = now.plusDays(1);

        if (areSameDay(dateTime, now)) {
            return new Pair<>(context.getResources().getString(R.string.Overall_Time_Today), dateAsShortTimeString);
        } else if (areSameDay(dateTime, yesterday)) {
            return new Pair<>(context.getResources().getString(R.string.Overall_Time_Yesterday), dateAsShortTimeString);
        } else if (areSameDay(dateTime, tomorrow)) {
            return new Pair<>(context.getResources().getString(R.string.Overall_Time_Tomorrow), dateAsShortTimeString);
        }

        return new Pair<>(String.format("%s, %s",
                weekdayNameLong(dateTime.toLocalDate()),
                FormatUtils.getDateAsShortDateString(dateTime.toLocalDate())), dateAsShortTimeString);
    }

    /**
     * Same labelling as getDateTimePairShort, but the fallback uses the medium date format.
     */
    public Pair<String, String> getMediumDateTimePair(final long pGuardianDateInMillis) {
        final LocalDateTime dateTime = new LocalDateTime(pGuardianDateInMillis);

        final String dateAsShortTimeString = FormatUtils.getDateAsShortTimeString(dateTime);

        final LocalDateTime now = LocalDateTime.now();
        final LocalDateTime yesterday = now.minusDays(1);
        final LocalDateTime tomorrow = now.plusDays(1);

        if (areSameDay(dateTime, now)) {
            return new Pair<>(context.getResources().getString(R.string.Overall_Time_Today), dateAsShortTimeString);
        } else if (areSameDay(dateTime, yesterday)) {
            return new Pair<>(context.getResources().getString(R.string.Overall_Time_Yesterday), dateAsShortTimeString);
        } else if (areSameDay(dateTime, tomorrow)) {
            return new Pair<>(context.getResources().getString(R.string.Overall_Time_Tomorrow), dateAsShortTimeString);
        }

        return new Pair<>(String.format("%s, %s",
                weekdayNameLong(dateTime.toLocalDate()),
                FormatUtils.getDateAsMediumDateString(dateTime.toLocalDate())), dateAsShortTimeString);
    }

    /**
     * Formats only the calendar date of the milliseconds in the default time zone, with no
     * relative label.
     */
    public String getMediumDate(final long pGuardianDateInMillis) {
        final LocalDateTime dateTime = new LocalDateTime(pGuardianDateInMillis);
        return FormatUtils.getDateAsMediumDateString(dateTime.toLocalDate());
    }

    /**
     * Ignores the time of day; both values are reduced to LocalDate before comparing.
     */
    private boolean areSameDay(final LocalDateTime date1, final LocalDateTime date2) {
        return date1.toLocalDate().equals(date2.toLocalDate());
    }

}
