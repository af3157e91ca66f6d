/*
 * Supplies gas values to SimpleRangeView: the gas range and gas level, the CNG icon, and
 * hasGasRange() as the check for whether there is a range. Its level colour comes from the
 * seat_electric colour resource.
 */
package de.tellero.carnet.app.vehicle.ranges;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.vehicle.model.VehicleRangeInfo;

public class SimpleGasRangeView
    extends SimpleRangeView
{


    public SimpleGasRangeView(Context context) {
        super(context);
    }

    @Override
    protected final int getRange(VehicleRangeInfo rangeInfo, Vehicle vehicle) {
        return rangeInfo.getGasRange();
    }

    @Override
    protected final int getLevel(Vehicle vehicle) {
        // Reads gasLevel directly off the vehicle status, so getVehicleStatus() has to return an
        // object here.
        return vehicle.getVehicleStatus().gasLevel;
    }
    @Override
    protected int getLevelColor() {
        return ContextCompat.getColor(getContext(), R.color.seat_electric);
    }


    @Override
    protected final void setRangeTypeIcon() {
        ivRangeType.setImageResource(R.drawable.icn_consumption_cng_c00);
    }

    @Override
    protected final boolean hasRange(VehicleRangeInfo rangeInfo) {
        return rangeInfo.hasGasRange();
    }
}
