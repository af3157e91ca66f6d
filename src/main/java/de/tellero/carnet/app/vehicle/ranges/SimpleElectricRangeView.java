/*
 * Supplies electric values to SimpleRangeView and switches on the trip statistic type. When the
 * type's enum name is HYBRID, the range is the battery state of charge and the icon becomes a
 * state-of-charge icon with a 1dp bottom margin. For any other type it uses the electric range and
 * the EV icon. tripStatisticsManager is set by the generated subclass and must be in place before
 * getRange or setRangeTypeIcon runs.
 */
package de.tellero.carnet.app.vehicle.ranges;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.vehicle.model.VehicleRangeInfo;

public class SimpleElectricRangeView
    extends SimpleRangeView
{

    TripStatisticsManager tripStatisticsManager;


    public SimpleElectricRangeView(Context context) {
        super(context);
    }

    @Override
    protected final int getRange(VehicleRangeInfo rangeInfo, Vehicle vehicle) {
        // Compares by enum constant name. In hybrid mode the state of charge is returned as the
        // range, so getRange and getLevel give the same number, for example 80 for a battery at
        // 80.
        if (tripStatisticsManager.getTripStatisticType().name().equals("HYBRID")) {
            return getLevel(vehicle);
        }
        return rangeInfo.getElectricRange();
    }

    @Override
    protected final int getLevel(Vehicle vehicle) {
        return vehicle.getCharger().getStatus().getBatteryStatusData().getStateOfCharge();
    }
    @Override
    protected int getLevelColor() {
        return ContextCompat.getColor(getContext(), R.color.seat_electric);
    }


    @Override
    protected final void setRangeTypeIcon() {
        if (tripStatisticsManager.getTripStatisticType().name().equals("HYBRID")) {
            ivRangeType.setImageResource(R.drawable.icon_soc_home);
            DisplayMetrics displayMetrics = ivRangeType.getResources().getDisplayMetrics();
            ViewGroup.MarginLayoutParams params =(ViewGroup.MarginLayoutParams) ivRangeType.getLayoutParams();
            // Only the bottom margin changes, to 1dp rounded to whole pixels; for example, density
            // 2.75 gives Math.round(2.75) = 3 px.
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,displayMetrics)));
        } else {
            ivRangeType.setImageResource(R.drawable.icn_consumption_ev_small_c00);
        }
    }

    @Override
    protected final boolean hasRange(VehicleRangeInfo rangeInfo) {
        // Integer.MAX_VALUE stands for no electric range here; the fuel and gas views ask the
        // range info through a has-method instead.
        return rangeInfo.getElectricRange() != Integer.MAX_VALUE;
    }
}
