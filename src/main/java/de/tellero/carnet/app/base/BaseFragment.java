package de.tellero.carnet.app.base;

import androidx.fragment.app.Fragment;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;

public abstract class BaseFragment
    extends Fragment
{
    /**
     * Starts paused until resume() is called. These flags are set explicitly and are separate from
     * the Fragment lifecycle.
     */
    private boolean isPaused = true;
    private boolean isObscured;

    public DataSyncManager dataSyncManager;

    public AnalyticsManager analyticsManager;

    /**
     * Missing or invalid metadata counts as flight or garage mode, so an unknown vehicle state is
     * treated as restricted.
     */
    protected boolean isVehicleInFlightOrGarageMode() {
        VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
        if ((vehicleMetadata != null) && vehicleMetadata.isValid()) {
            return vehicleMetadata.isInFlightMode() || vehicleMetadata.isInGarageMode();
        } else {
            L.w("vehicle Metadata or operationlist = null in isVehicleInFlightOrGarageMode");
            return true;
        }
    }

    /**
     * Mark fragment as being paused
     */
    public void pause() {
        isPaused = true;
    }

    /**
     * Mark fragment as not paused
     */
    public void resume() {
        isPaused = false;
    }

    /**
     * Determines if this fragment is currently marked as paused
     */
    public boolean isPaused() {
        return isPaused;
    }

    public void setObscured(boolean isObscured) {
        this.isObscured = isObscured;
    }

    public boolean isObscured() {
        return isObscured;
    }

    /**
     * Updates the toolbar.
     * <p/>
     * Override this method in its children to set special toolbar behavior.
     */
    public void updateToolbar() {
        // no implementation needed
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking is skipped when no analyticsManager has been set.
        if (analyticsManager != null) {
            analyticsManager.trackState(getAnalyticState());
        }
    }

    /**
     * Subclasses override this to report their screen. The default reports Undefined.
     */
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.Undefined;
    }

    /**
     * Returns the boolean telling whether back has been handled
     *
     * @return true in case back has been handled with the Fragment itself. Return false in any other case to let the default implementing behaviour do the task.
     */
    public boolean handleBackPress() {
        return false;
    }

}
