/*
 * Checks the unit conversions, rounding and temperature range check in UnitUtils against fixed
 * values; temperatures are compared with a delta of 0, so any change in rounding fails the test.
 */
package de.tellero.carnet.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnitUtilsTest {

	@Test
	public void temperaturesUseTheSetpointTableThenTheFormula() {
		// The names say that 2885 and 2803 are looked up in the setpoint table, and 3100 and the
		// reverse conversions fall through to the formula.
		assertEquals(15.5f, UnitUtils.convertDeciKelvinToCelcius(2885), 0f);
		assertEquals(59f, UnitUtils.convertDeciKelvinToFahrenheit(2885), 0f);
		assertEquals(7.5f, UnitUtils.convertDeciKelvinToCelcius(2803), 0f);
		assertEquals(102f, UnitUtils.convertDeciKelvinToFahrenheit(3100), 0f);
		assertEquals(2950, UnitUtils.convertCelsiusToDeciKelvin(22f));
		assertEquals(3040, UnitUtils.convertFahrenheitToDeciKelvin(90f));
	}

	@Test
	public void distancesAndRanges() {
		assertEquals(16.09f, UnitUtils.milesToKilometers(10f), 0.01f);
		assertEquals(6.21f, UnitUtils.kilometersToMiles(10d), 0.01f);
		// A value that is already a multiple stays as it is: 5 rounds to 5, while 23 rounds up to
		// 25.
		assertEquals(25d, UnitUtils.roundUpToNextMultipleOf(23, 5), 0d);
		assertEquals(5d, UnitUtils.roundUpToNextMultipleOf(5, 5), 0d);
		// 1930 is accepted and 3531 is refused.
		assertTrue(UnitUtils.isValidTempereatureInDeciKelvin(1930));
		assertFalse(UnitUtils.isValidTempereatureInDeciKelvin(3531));
	}
}
