/*
 * Classifies a vehicle's trip statistics by six capability flags. Constructor order is: electric
 * overall, auxiliary, electric, fuel overall, recuperation, CNG overall. getTypeForFeature returns
 * the constant whose flags all equal the feature's. Every listed combination is distinct, so at
 * most one constant matches.
 */
package de.tellero.carnet.app.tripstatistics;

import de.tellero.carnet.app.base.features.TripStatisticsFeature;

public enum TripStatisticType {
    /**
     * Only fuel overall consumption is set. For example, a feature with just that flag true maps
     * here.
     */
    COMBUSTION(false, false, false, true, false, false),

    ELECTRIC_COMPLETE(false, true, true, false, true, false),

    ELECTRIC_REDUCED(true, false, false, false, false, false),

    /**
     * Differs from ELECTRIC_REDUCED only by the fuel overall flag. Electric overall plus fuel
     * overall maps here, while electric overall alone maps to ELECTRIC_REDUCED.
     */
    HYBRID(true, false, false, true, false, false),

    CNG_HYBRID(false, false, false, true, false, true),

    UNKNOWN(false, false, false, false, false, false);

    private boolean supportsElectricOverallConsumption;
    private boolean supportsAuxiliaryConsumption;
    private boolean supportsElectricConsumption;
    private boolean supportsFuelOverallConsumption;
    private boolean supportsRecuperation;
    private boolean supportsCNGOverallConsumption;

    private TripStatisticType(boolean supportsElectricOverallConsumption, boolean supportsAuxiliaryConsumption,
	    boolean supportsElectricConsumption, boolean supportsFuelOverallConsumption, boolean supportsRecuperation,
	    boolean supportsCNGOverallConsumption) {
	this.supportsElectricOverallConsumption = supportsElectricOverallConsumption;
	this.supportsAuxiliaryConsumption = supportsAuxiliaryConsumption;
	this.supportsElectricConsumption = supportsElectricConsumption;
	this.supportsFuelOverallConsumption = supportsFuelOverallConsumption;
	this.supportsRecuperation = supportsRecuperation;
	this.supportsCNGOverallConsumption = supportsCNGOverallConsumption;
    }

    public static TripStatisticType getTypeForFeature(TripStatisticsFeature feature) {
	for (TripStatisticType one : values()) {
	    // Every flag must match exactly. One extra or missing capability skips the constant.
	    if (feature.supportsElectricOverallConsumption == one.supportsElectricOverallConsumption
		    && feature.supportsAuxiliaryConsumption == one.supportsAuxiliaryConsumption
		    && feature.supportsElectricConsumption == one.supportsElectricConsumption
		    && feature.supportsFuelOverallConsumption == one.supportsFuelOverallConsumption
		    && feature.supportsRecuperation == one.supportsRecuperation
		    && feature.supportsCNGOverallConsumption == one.supportsCNGOverallConsumption) {
		return one;
	    }
	}

	// Reached for any combination not listed. A feature with all six flags false also ends up as
	// UNKNOWN, through the match on the UNKNOWN constant itself.
	return TripStatisticType.UNKNOWN;
    }
}
