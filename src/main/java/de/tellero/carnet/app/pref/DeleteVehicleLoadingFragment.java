/*
 * Shows a full-screen progress state while a vehicle is being deleted. The toolbar gets the
 * vehicle-options title and a progress indicator through an EventBus event, and back presses are
 * consumed. initDeleteVehicleLoadingFragment fills the empty-state view with a default car image
 * and, when metadata exists, with a headline naming the vehicle alias and the vehicle's own image.
 */
package de.tellero.carnet.app.pref;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

public class DeleteVehicleLoadingFragment extends EmptyStateViewFragment {

    public static final String TAG = "DeleteVehicleLoadingFragment";

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(
                new ToolbarEvent.ConfigureToolbarElementsEvent()
                        .showTitle(getString(R.string.Properties_Header_VehicleOptions))
                        .showProgress()

        );
    }

    @Override
    public boolean handleBackPress() {
        L.i("Handle BackPress disabled in " + TAG);
        // Returning true marks the back press as consumed.
        return true;
    }

    final void initDeleteVehicleLoadingFragment() {
        // The default image is set first, so it stays in place when the metadata is null.
        setEmptyViewImageResource(R.drawable.car_default_vehicle_30);
        VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
        if (vehicleMetadata != null) {
            setEmptyViewHeadlineText(getString(R.string.Properties_Progress_DeletingVehicle, vehicleMetadata.getAlias(getContext())));
            loadCarImageViewWithDefault(vehicleMetadata, VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
        }
    }
}
