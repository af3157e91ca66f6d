/*
 * Supplies the fuel-specific values to SimpleRangeView: the combustion range from the range info,
 * the fuel level from the vehicle status, an orange level colour and a fuel icon. Whether there is
 * a range to show is decided by hasCombustionRange().
 */
package de.tellero.carnet.app.vehicle.ranges;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.vehicle.model.VehicleRangeInfo;

public class SimpleCombustionRangeView
    extends SimpleRangeView
{


    public SimpleCombustionRangeView(Context context) {
        super(context);
    }

    @Override
    protected final int getRange(VehicleRangeInfo rangeInfo, Vehicle vehicle) {
        return rangeInfo.getCombustionRange();
    }

    @Override
    protected final int getLevel(Vehicle vehicle) {
        // Reads fuelLevel directly off the vehicle status, so getVehicleStatus() has to return an
        // object here.
        return vehicle.getVehicleStatus().fuelLevel;
    }

    @Override
    protected int getLevelColor() {
        return ContextCompat.getColor(getContext(), R.color.seat_orange);
    }

    @Override
    protected final void setRangeTypeIcon() {
        ivRangeType.setImageResource(R.drawable.icn_consumption_fuel_small_c00);
    }

    @Override
    protected final boolean hasRange(VehicleRangeInfo rangeInfo) {
        return rangeInfo.hasCombustionRange();
    }
}
