/*
 * Holds a single message string, used as action data for parking timer actions.
 */
package de.tellero.carnet.app.smartwatch.model;

public class StringMessage {
	public String message;
}
