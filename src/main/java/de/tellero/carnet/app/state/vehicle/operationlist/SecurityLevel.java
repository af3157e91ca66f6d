/*
 * Ranks security levels by a number, where HG_2, HG_2a, HG_2b and HG_2c all share rank 2.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

public enum SecurityLevel
{
	HG_0(0),
	HG_1(1),
	HG_2(2),
	HG_2a(2),
	HG_2b(2),
	HG_2c(2),
	HG_3(3),
	UNKNOWN(4);

	private final int value;

	SecurityLevel(int lvl)
	{
		value = lvl;
	}

	public static SecurityLevel forString(String securityLevel)
	{
		for (SecurityLevel entry : values())
		{
			if (entry.name().equalsIgnoreCase(securityLevel))
			{
				return entry;
			}
		}
		return UNKNOWN;
	}

	/**
	 * UNKNOWN itself never reaches any level. For example, HG_2a reaches HG_2c because 2 ≤ 2,
	 * while HG_3 fails against UNKNOWN's 4.
	 */
	public final boolean isRequiredSecurityLevelReached(SecurityLevel requiredSecurityLevel)
	{
		if (this == UNKNOWN)
		{
			return false;
		}
		return requiredSecurityLevel.value <= value;
	}
}
