/*
 * Shows one range row per energy source of a vehicle inside llVehicleRangeContainer. updateRanges
 * clears the container and forgets the row views, then picks rows by engine type: fuel for FUEL,
 * electric for PHEV1 and BEV, fuel then electric for PHEV2, gas then fuel for CNG. Each add helper
 * builds its row once, appends it, makes this view visible and passes the vehicle to the row's
 * update. llVehicleRangeContainer is bound by the generated subclass after inflation, so neither
 * updateRanges nor resetView can run before that.
 */
package de.tellero.carnet.app.vehicle.ranges;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.state.vehicle.Vehicle;

public class SimpleRangeContainerView
    extends LinearLayout
{
    Context context;
    LinearLayout llVehicleRangeContainer;

    private SimpleElectricRangeView electricRangeView;
    private SimpleCombustionRangeView combustionRangeView;
    private SimpleGasRangeView gasRangeView;

    public SimpleRangeContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void updateRanges(Vehicle vehicle) {
        // A null vehicle returns early, leaving the current rows and the visibility unchanged.
        if (vehicle == null) return;
        llVehicleRangeContainer.removeAllViews();
        // Clearing the fields makes each add helper build a fresh row, since the old rows were
        // just removed from the container.
        electricRangeView = null;
        combustionRangeView = null;
        gasRangeView = null;

        RemoteVehicleStatusFeature.EngineType engineType = vehicle.getMetadata().getFeatureVehicleStatus().engineType;
        // The order of the calls sets the order of the rows; CNG, for example, puts gas before
        // fuel. A null engine type would throw NullPointerException at this switch.
        switch (engineType) {
            case FUEL:
                addFuelRange(vehicle);
                break;
            case PHEV1:
            case BEV:
                addERange(vehicle);
                break;
            case PHEV2:
                addFuelRange(vehicle);
                addERange(vehicle);
                break;
            case CNG:
                addGasRange(vehicle);
                addFuelRange(vehicle);
                break;
            // Other engine types add no rows, and the view keeps its previous visibility, so it
            // can stay visible with an empty container.
            default:
                break;
        }
    }

    /**
     * Hides the whole view; only an add helper in a later updateRanges call makes it visible
     * again.
     */
    public final void resetView() {
        llVehicleRangeContainer.removeAllViews();
        setVisibility(View.GONE);
    }

    private void addERange(Vehicle vehicle) {
        // Within one update, a second call for the same source reuses the existing row instead of
        // appending a duplicate.
        if (electricRangeView == null) {
            electricRangeView = SimpleElectricRangeView_.build(context);
            llVehicleRangeContainer.addView(electricRangeView);
            setVisibility(View.VISIBLE);
        }
        electricRangeView.update(vehicle);
    }

    private void addFuelRange(Vehicle vehicle) {
        if (combustionRangeView == null) {
            combustionRangeView = SimpleCombustionRangeView_.build(context);
            llVehicleRangeContainer.addView(combustionRangeView);
            setVisibility(View.VISIBLE);
        }
        combustionRangeView.update(vehicle);
    }

    private void addGasRange(Vehicle vehicle) {
        if (gasRangeView == null) {
            gasRangeView = SimpleGasRangeView_.build(context);
            llVehicleRangeContainer.addView(gasRangeView);
            setVisibility(View.VISIBLE);
        }
        gasRangeView.update(vehicle);
    }
}
