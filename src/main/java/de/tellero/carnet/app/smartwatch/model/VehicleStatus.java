/*
 * Holds the engine type, ranges, mileage, timestamp and a CNG display flag for one vehicle.
 */
package de.tellero.carnet.app.smartwatch.model;

import com.google.gson.annotations.SerializedName;

public final class VehicleStatus {
	public EngineType engineType;

	public enum EngineType {
		@SerializedName("FUEL")         FUEL,
		@SerializedName("BEV")          BEV,
		@SerializedName("PHEV1")        PHEV1,
		@SerializedName("PHEV2")        PHEV2,
		@SerializedName("CNG")          CNG,
		@SerializedName("UNKNOWN")      UNKNOWN;

		/**
		 * Matches s against constant names ignoring case, so "phev1" gives PHEV1, while null or
		 * any unmatched string, such as "diesel", gives UNKNOWN instead of null.
		 */
		public static EngineType forString(String s) {
			for (EngineType e : EngineType.values()) {
				if (e.name().equalsIgnoreCase(s)) {
					return e;
				}
			}
			return UNKNOWN;
		}
	}

	public boolean hideCNGLevel;
	public int combustionRange;
	public int totalRange;
	public int range;
	public long timestamp;
	public long mileage;
}
