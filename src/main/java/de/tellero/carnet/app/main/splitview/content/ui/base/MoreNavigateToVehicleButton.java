/*
 * Handles taps on a More-menu entry that starts external pedestrian navigation from the device's
 * current position to the vehicle's last parking position. A tap first requires a device location,
 * otherwise it shows the GPS dialog. Next, vehicle metadata and the last-parking-position feature
 * decide whether the feature-disabled dialog is shown instead. Only when neither dialog appears is
 * the navigation app launched and the analytics event fired.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

public class MoreNavigateToVehicleButton extends MoreButton implements View.OnClickListener {

    public DataSyncManager dataSyncManager;
    public LocationManager locationManager;
    AnalyticsManager analyticsManager;

    public MoreNavigateToVehicleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(final View v) {
        // Becomes true only when the parking feature is disabled but available and the vehicle is
        // known not to be in flight or garage mode.
        boolean showLastParkPosDisabledDialog = false;

        if (!locationManager.hasCurrentLocation()) {
            Dialogs.showGPSDisabledDialog(getContext());
            return;
        }

        final VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
        // Worked cases: null metadata counts as flight/garage mode, so no dialog is shown and
        // navigation starts. Valid metadata with the feature disabled-and-available and neither
        // mode active shows the dialog. Invalid metadata also counts as flight/garage mode, so no
        // dialog is shown.
        if (vehicleMetadata == null || vehicleMetadata.getFeatureLastParkingPosition().isDisabledAndAvailable()) {
            final boolean inFlightOrGarageMode;
            if (vehicleMetadata != null && vehicleMetadata.isValid()) {
                inFlightOrGarageMode = vehicleMetadata.isInFlightMode() || vehicleMetadata.isInGarageMode();
            } else {
                L.w("vehicle Metadata or operationlist = null in isVehicleInFlightOrGarageMode");
                inFlightOrGarageMode = true;
            }
            showLastParkPosDisabledDialog = !inFlightOrGarageMode;
        }

        if (showLastParkPosDisabledDialog) {
            Dialogs.showLastParkingPositionDisabledDialog(getContext(), dataSyncManager);
            return;
        }

        // The start point is converted from the device position and the end point is the last
        // parking position. The subclass hides this entry when no parking position exists.
        MapUtils.startNavigationApp(getContext(), MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition),
                locationManager.getLastParkingPositionGeoModel().getAddress().getLatLng(), TravelType.PEDESTRIAN);
        analyticsManager.fireActionEvent(AnalyticsEvent.StartExternalNavigation);
    }
}
