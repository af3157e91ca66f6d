/*
 * Abstract view that shows one kind of vehicle range as a type icon, a value with its unit, and a
 * step scale for the fill level. update(Vehicle) drives everything. It first decides whether the
 * CNG level must be hidden, then fills the scale through setLevel or setLevelInvalid, sets the
 * icon, and finally writes either a no-data text or the range. Subclasses supply the icon, range,
 * level and level colour through the abstract hooks. The view fields and unitSpec must be set
 * before update is called.
 */
package de.tellero.carnet.app.vehicle.ranges;

import android.content.Context;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.model.VehicleRangeInfo;

public abstract class SimpleRangeView extends LinearLayout {
    ImageView ivRangeType;
    TextView tvRangeValue;
    TextView tvRangeUnit;
    RangeScaleView rangeScale;
    UnitSpec unitSpec;
    TripStatisticsManager tripStatisticsManager;
    private boolean hideConsumptionLevel;

    public SimpleRangeView(Context context) {
        super(context);
    }

    public final void update(Vehicle vehicle) {
        RemoteVehicleStatusFeature featureVehicleStatus = vehicle.getMetadata().getFeatureVehicleStatus();
        // This must be computed before setLevel or setLevelInvalid runs, since both read it to
        // decide whether the scale is hidden.
        hideConsumptionLevel = featureVehicleStatus.engineType == RemoteVehicleStatusFeature.EngineType.CNG && featureVehicleStatus.hideCNGFuelLevel;

        if (vehicle.getVehicleStatus().isInvalid()) {
            setLevelInvalid();
        } else {
            setLevel(vehicle);
        }
        VehicleRangeInfo rangeInfo = vehicle.getVehicleRangeInfo();
        setRangeTypeIcon();

        // An invalid status also blanks the range text, even when the subclass would report a
        // range.
        boolean hasNoRange = vehicle.getVehicleStatus().isInvalid() || !hasRange(vehicle.getVehicleRangeInfo());

        if (hasNoRange) {
            tvRangeValue.setText(getContext().getString(R.string.VALUE_NO_DATA));
            tvRangeUnit.setText(unitSpec.distanceMetricsUnitString());
        } else {
            // An electric view on a non-BEV vehicle shows the value as a percentage with no unit
            // conversion: getRange returning 80 yields "80" and "%".
            if (this instanceof SimpleElectricRangeView && vehicle.getMetadata().getFeatureVehicleStatus().engineType != RemoteVehicleStatusFeature.EngineType.BEV) {
                setRange(Pair.create(String.valueOf(getRange(rangeInfo, vehicle)), "%"));
            } else {
                Pair<String, String> range = unitSpec.distanceWithUnitFor(getRange(rangeInfo, vehicle), 0, false);
                setRange(range);
            }
        }
    }

    protected void setLevel(Vehicle vehicle) {
        int fuelLevel = getLevel(vehicle);

        // Any level outside 0..100 is drawn the same way as an invalid vehicle status.
        if (fuelLevel < 0 || fuelLevel > 100) {
            setLevelInvalid();
            return;
        }

        if (hideConsumptionLevel) {
            rangeScale.setVisibility(GONE);
        } else {
            // There is one step per ten percent, rounded and clamped to 0..10. Level 47 gives 4.7,
            // which rounds to 5 steps; level 100 gives 10; level 4 gives 0.
            double maxNumberOfSteps = fuelLevel / 10d;

            int numberOfSrollSteps = Math.max(Math.min(Math.round((float) maxNumberOfSteps), 10), 0);

            L.d("show " + numberOfSrollSteps + " at fuel level " + fuelLevel);
            rangeScale.addSteps(numberOfSrollSteps, getLevelColor());
        }
    }

    private void setLevelInvalid() {
        if (hideConsumptionLevel) {
            rangeScale.setVisibility(GONE);
        } else {
            // In the invalid case the scale receives -1 for both the step count and the colour,
            // outside the 0..10 counts that setLevel passes.
            rangeScale.addSteps(-1, -1);
        }
    }

    protected void setRange(Pair<String, String> distance) {
        tvRangeValue.setText(distance.first);
        tvRangeUnit.setText(distance.second);
    }


    protected void setRangeUnitVisibility(int visibility) {
        tvRangeUnit.setVisibility(visibility);
    }

    protected abstract void setRangeTypeIcon();

    /**
     * The result is read as a distance, except in the electric non-BEV case of update, where it is
     * shown as a percentage.
     */
    protected abstract int getRange(VehicleRangeInfo vehicleRangeInfo, Vehicle vehicle);

    protected abstract boolean hasRange(VehicleRangeInfo vehicleRangeInfo);

    protected abstract int getLevel(Vehicle vehicle);

    protected abstract int getLevelColor();

}
