/*
 * Maps an authentication-mechanism text onto SPIN ignoring case, and null or any unmatched text
 * yields UNKNOWN.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

public enum ExternalAuthentication
{
	SPIN, UNKNOWN;

	public static ExternalAuthentication fromString(String extAuth)
	{
		for (ExternalAuthentication entry : values())
		{
			if (entry.name().equalsIgnoreCase(extAuth))
			{
				return entry;
			}
		}
		return UNKNOWN;
	}
}
