/*
 * Chooses string resource ids for consumption labels. Each method returns the consumption label
 * when the unit spec measures amount per distance, and the economy label otherwise.
 */
package de.tellero.carnet.app.tripstatistics;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;

public final class TripStatisticUtil {

    public static int getFuelConsumptionLabel(UnitSpec unitSpec) {
	if (unitSpec.isConsumptionMeasuredInFuelUnitsPerDistance()) {
	    return R.string.RTS_Label_Fuel_Consumption;
	} else {
	    return R.string.RTS_Label_Fuel_Economy;
	}
    }

    public static int getEConsumptionLabel(UnitSpec unitSpec) {
	if (unitSpec.isConsumptionMeasuredInEnergyPerDistance()) {
	    return R.string.RTS_Label_E_Consumption;
	} else {
	    return R.string.RTS_Label_E_Economy;
	}
    }

    public static int getCNGConsumptionLabel(UnitSpec unitSpec) {
	if (unitSpec.isConsumtionMeasuredInWeightPerDistance()) {
	    return R.string.RTS_Label_CNG_Consumption;
	} else {
	    return R.string.RTS_Label_CNG_Economy;
	}
    }

}
