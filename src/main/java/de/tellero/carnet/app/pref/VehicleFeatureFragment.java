/*
 * Settings screen that lists the current vehicle's features, or an empty state when there is
 * nothing to show. initVehicleFeatureFragment reads the current vehicle's metadata and picks which
 * of the two scroll views is visible. It then either binds the metadata into
 * VehicleFeatureContainer or fills the empty-state headline, text and image. updateToolbar posts a
 * back-arrow and title configuration on the default EventBus.
 */
package de.tellero.carnet.app.pref;

import android.view.View;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.base.ui.VehicleFeatureContainer;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class VehicleFeatureFragment extends EmptyStateViewFragment {
    public static final String TAG = VehicleFeatureFragment.class.getName();

    DataSyncManager dataSyncManager;

    ScrollView emptyStateScrollView;

    ScrollView vehicleFeatureContainerScrollview;

    VehicleFeatureContainer vehicleFeatureContainer;

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.MyOnlineServices;
    }

    final void initVehicleFeatureFragment() {
        VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        // The conditions are checked left to right and stop at the first true one, which shows the
        // container. The last two read the container's accountManager, demonstrator and
        // personalizationManager, so those must already be set.
        if (metadata.hasAnySupportedFeatures()
                || metadata.hasPreferredServicePartnerFeature(metadata,
                        vehicleFeatureContainer.accountManager.getCurrentUser(), vehicleFeatureContainer.demonstrator)
                || vehicleFeatureContainer.personalizationManager.isFavoritesSupportedByBackend()) {
            // Both branches switch the two scroll views as a pair, so exactly one is visible after
            // this call.
            emptyStateScrollView.setVisibility(View.GONE);
            vehicleFeatureContainerScrollview.setVisibility(View.VISIBLE);
            vehicleFeatureContainer.bind(metadata);
        } else {
            emptyStateScrollView.setVisibility(View.VISIBLE);
            vehicleFeatureContainerScrollview.setVisibility(View.GONE);
            // The empty-state texts and image are set only in this branch, and the container is
            // left unbound.
            setEmptyViewHeadlineText(R.string.Tutorial_NewCar_EmptyState_Title);
            setEmptyContentText(R.string.Tutorial_NewCar_EmptyState_Text);
            setEmptyViewImageResource(R.drawable.icn_empty_state_carinfo_c02);
        }
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event =
                new ToolbarEvent.ConfigureToolbarElementsEvent()
                        .showArrowBackButton()
                        .showTitle(getString(R.string.Tutorial_NewCar_Label_VehicleProperties));

        EventBus.getDefault().post(event);
    }
}
