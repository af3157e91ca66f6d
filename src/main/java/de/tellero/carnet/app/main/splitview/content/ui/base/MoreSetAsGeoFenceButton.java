/*
 * Offers a row that starts creating a geofence around a place, shown only when the current vehicle
 * and account allow it. initMoreSetAsGeoFenceButton stores the model and decides visibility and
 * enabled state from vehicle metadata, the geofence feature, login and alert syncing; it then
 * installs the click listener. While attached, the view listens on the EventBus: data changes
 * re-run init with the stored model, and the other two events only toggle enabled. A click either
 * reports that the definition limit is reached or opens the geofence screen prefilled from the
 * model.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.geofence.GeofenceMainFragment;
import de.tellero.carnet.app.alerts.geofence.GeofenceMainFragment_;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceDefinitionsSavedEvent;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.features.AlertFeature;
import de.tellero.carnet.app.main.MainActivity;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.events.UpdateMoreGeoFenceButtonEvent;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreSetAsGeoFenceButton extends MoreButton {

    ImageView ivMoreButton;
    TextView tvMoreButton;

    AlertsManager alertsManager;
    DataSyncManager dataSyncManager;
    AccountManager accountManager;

    private GeoModel geoModel;

    public MoreSetAsGeoFenceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ContextCompat.getDrawable(getContext(), R.drawable.a_list_splitview_item_selector);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the subscriber methods only
        // receive events while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ivMoreButton.setImageResource(enabled ? R.drawable.icn_boundaries_c01 : R.drawable.icn_boundaries_c02);
        tvMoreButton.setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.blue600 : R.color.grey400));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // metadata update could contains an way for enable or disabling the more button
        if (event.isMetaDataChanged() ||
                event.isDataChangedForService(Service.GEOFENCE_ALERT)) {
            // Re-running init uses the last model given; if that model was null, init only logs
            // and leaves the row hidden.
            initMoreSetAsGeoFenceButton(geoModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GeofenceDefinitionsSavedEvent event) {
        // Enables the row without asking about running sync actions, unlike the update event
        // below, which enables it only when the alerts manager reports none.
        setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMoreGeoFenceButtonEvent event) {
        setEnabled(!alertsManager.isAnySyncingActionRunning());
    }

    public final void initMoreSetAsGeoFenceButton(final GeoModel geoModel) {
        this.geoModel = geoModel;
        // Hiding first means every early return below leaves the row gone rather than showing the
        // state left by a previous model.
        setVisibility(View.GONE);

        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        VehicleMetadata vehicleMetadata = vehicle.getMetadata();
        if (vehicleMetadata == null || geoModel == null) {
            L.w("initMoreSetAsGeoFenceButton with null object");
            return;
        }

        AlertFeature geofenceFeature = vehicleMetadata.getFeatureGeofenceAlert();
        // The feature must be enabled and available, and the user's role must allow requesting
        // definitions; failing either keeps the row hidden.
        if (!geofenceFeature.isEnabledAndAvailable()) {
            L.i("Geofence service is not available and enabled");
            return;
        } else if (!geofenceFeature.isRequestDefinitionsWithUserRoleGranted()) {
            L.i("User role for request defintions is not reached");
            return;
        }

        // All four conditions must hold for the row to show; for example, a vehicle in garage mode
        // keeps it hidden even with the feature granted.
        if (!vehicleMetadata.isInGarageMode()
                && !vehicleMetadata.isInFlightMode()
                && accountManager.isUserLoggedIn()
                && !geofenceFeature.isUnavailable()) {
            setVisibility(View.VISIBLE);
            setEnabled(!alertsManager.isAnySyncingActionRunning());

            // Each visible init replaces the listener, so a click uses the model from the latest
            // such call.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The vehicle and its definitions are read at click time, so the limit check
                    // reflects the state at the click, not at init.
                    Vehicle vehicle = dataSyncManager.getCurrentVehicle();
                    if (vehicle.getGeofenceAlertDefinitions().isMaximumNumberOfDefinitionsReached()) {
                        String maxNumberString = String.valueOf(vehicle.getGeofenceAlertDefinitions().getConfiguration().getMaximalNumberDefinitions());
                        String title = getContext().getString(R.string.GEO_Popup_Title_MaxNumber);
                        // The maximal definition count is inserted into the localised message, and
                        // the dialog offers only an Okay button.
                        String message = StringFormatter.format(getContext().getString(R.string.GEO_Popup_Desc_MaxNumber), maxNumberString);
                        new ConfirmDialog.Builder(getContext())
                                .setTitle(title)
                                .setMessage(message)
                                .addButton(R.string.Overall_BTN_Okay, true)
                                .show();
                    } else {
                        // create a new geo-fence from the current context model
                        MapProperties mapProperties = ((MainActivity) getContext()).getCurrentMapProperties();
                        // The map properties come from casting the context to MainActivity, so a
                        // click only works inside that activity. The fragment is prefilled with
                        // the model's coordinates, name and type.
                        GeofenceMainFragment fragment = GeofenceMainFragment_.builder()
                                .geoFenceState(GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL)
                                .geoFenceLocation(geoModel.getAddress().getLatLng())
                                .geoFenceName(geoModel.getName())
                                .geoModelType(geoModel.getType())
                                .mapProperties(mapProperties)
                                .build();
                        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, GeofenceMainFragment.TAG));
                    }
                }
            });
        }
    }
}
