/*
 * Holds the demo charging flag, volatile and true at start.
 */
package de.tellero.carnet.app.demo;

public final class ChargingTaskModel
{
	volatile boolean isCharging = true;
}
