/*
 * Unit conversions for distance, height, fuel use and temperature. Temperatures are exchanged in
 * deci-Kelvin. Values in the 15.5–30 °C range come from three parallel lists in which the same
 * index names the same setting. Other values use linear formulas with a 273 offset, rounded to the
 * nearest half degree Celsius or whole degree Fahrenheit.
 */
package de.tellero.carnet.app.utils;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

public class UnitUtils {

	// Math
	public static final int ONE_MILE_IN_FEET = 5280;
	public static final int ONE_KILOMETER_IN_METER = 1000;
	public static final float LITERS_PER_100_KM_TO_MPG_UK = 282.481f;

	// Temperature
	private static int FRACTION_CELSIUS = 2;
	/**
	 * Number of rounding steps per degree used by roundToFraction; 2 gives half degrees.
	 */
	private static int FRACTION_FAHRENHEIT = 1;

	/**
	 * Index i in deziKelvin, celsius and fahrenheit is one setting, so 2950 is index 13, which is
	 * 22 °C and 72 °F.
	 */
	private static final ArrayList<Integer> deziKelvin = new ArrayList<>(Arrays.asList(2885, 2890, 2895, 2900, 2905, 2910, 2915, 2920, 2925, 2930, 2935, 2940, 2945, 2950, 2955, 2960, 2965, 2970, 2975, 2980, 2985, 2990, 2995, 3000, 3005, 3010, 3015, 3020, 3025, 3030));
	private static final ArrayList<Float> fahrenheit = new ArrayList<>(Arrays.asList(59f, 60f, 61f, 62f, 63f, 64f, 65f, 66f, 67f, 68f, 69f, 70f, 71f, 72f, 73f, 74f, 75f, 76f, 77f, 78f, 79f, 80f, 81f, 82f, 83f, 84f, 85f, 86f, 87f, 88f));
	private static final ArrayList<Float> celsius = new ArrayList<>(Arrays.asList(15.5f, 16f, 16.5f, 17f, 17.5f, 18f, 18.5f, 19f, 19.5f, 20f, 20.5f, 21f, 21.5f, 22f, 22.5f, 23f, 23.5f, 24f, 24.5f, 25f, 25.5f, 26f, 26.5f, 27f, 27.5f, 28f, 28.5f, 29f, 29.5f, 30f));

	// Distance

	public static float milesToKilometers(float miles) {
		final float kmToMileRatio = 0.6213592f;
		return miles / kmToMileRatio;
	}

	public static float kilometersToMiles(double km) {
		final float KM_TO_MILE_RATIO = 0.6213592290878296f;
		return (float) (km * KM_TO_MILE_RATIO);
	}

	// Heights

	public static float metersToFeet(float meters) {
		final float MetersToFeet = 3.2808f;
		return meters * MetersToFeet;
	}

	public static float convertDeciKelvinToCelcius(int degreesInDeciKelvin) {
		int index = deziKelvin.indexOf(degreesInDeciKelvin);
		if (index != -1) {
			return celsius.get(index);
		} else {
			// Example: 3100 gives 310 - 273 = 37.0.
			return roundToFraction(degreesInDeciKelvin / 10.f - 273, FRACTION_CELSIUS);
		}
	}

	public static float convertDeciKelvinToFahrenheit(int degreesInDeciKelvin) {
		int index = deziKelvin.indexOf(degreesInDeciKelvin);
		if (index != -1) {
			return fahrenheit.get(index);
		} else {
			// Extends the lists' spacing of 1 °F per 5 deci-Kelvin from 2885 = 59 °F, so 3100
			// gives 59 + 43 = 102.
			return roundToFraction(59 + (degreesInDeciKelvin - 2885) / 5.f, FRACTION_FAHRENHEIT);
		}
	}

	public static int convertCelsiusToDeciKelvin(float degreesInCelcius) {
		// The table lookup needs an exact float match; other values are truncated, so 35.0 gives
		// 3080.
		int index = celsius.indexOf(degreesInCelcius);
		if (index != -1) {
			return deziKelvin.get(index);
		} else {
			return (int) ((degreesInCelcius + 273) * 10);
		}
	}

	public static int convertFahrenheitToDeciKelvin(float degreesInFahrenheit) {
		int index = fahrenheit.indexOf(degreesInFahrenheit);
		if (index != -1) {
			return deziKelvin.get(index);
		} else {
			return (int) (2885 + ((degreesInFahrenheit - 59) * 5));
		}
	}

	/**
	 * Uses UK gallons, so 5 L/100 km gives about 56.5 mpg; an input of 0 gives Infinity.
	 */
	public static float litersPer100kmToMpg(float fuelAmoutInLitersPer100Km) {
		return LITERS_PER_100_KM_TO_MPG_UK / fuelAmoutInLitersPer100Km;
	}

	/**
	 * Returns value unchanged for a non-positive divisor; otherwise it rounds up, so 7 and 5 give
	 * 10, and 10 and 5 stay 10.
	 */
	public static double roundUpToNextMultipleOf(double value, int divisor) {

		if (value == divisor || divisor <= 0) {
			return value;
		} else {
			return Math.ceil((value) / divisor) * divisor;
		}
	}

	private static float roundToFraction(double input, int fraction) {
		if (fraction == 0)
			return 0;

		return Math.round((input * fraction)) / (float) fraction;
	}
	
	public static char getDecimalSeparator() {
		return new DecimalFormatSymbols().getDecimalSeparator();
	}

	/**
	 * Accepts 1930 to 3530 inclusive, which the Celsius formula above maps to -80 to 80 °C.
	 */
	public static boolean isValidTempereatureInDeciKelvin(int pdtInDeziKelvin) {
		return pdtInDeziKelvin >= 1930 && pdtInDeziKelvin <= 3530;
	}
}
