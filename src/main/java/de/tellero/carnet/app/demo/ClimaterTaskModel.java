/*
 * Holds the demo window heating and air conditioning flags, both volatile and on at start.
 */
package de.tellero.carnet.app.demo;

public final class ClimaterTaskModel
{
	volatile boolean isWindowHeating = true;
	volatile boolean isAirConditioning = true;
}
