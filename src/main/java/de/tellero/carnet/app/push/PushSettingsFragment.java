/*
 * Builds its view in code, a scroll view around a vertical list that bindSettings fills. While
 * resumed it is registered on the event bus, and the list is rebuilt on resume and on each
 * DataChangedEvent from the current vehicle's push subscription settings. Toggling a switch saves
 * that one service type on a background thread, shows a toast if saving fails and then asks for
 * the push settings to be synchronized.
 */
package de.tellero.carnet.app.push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.push.model.PushServiceType;
import de.tellero.carnet.app.push.model.PushSubscriptionSettings;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The push notification settings of the current vehicle: one switch per service. A switch saves at
 * once; the settings are then loaded again.
 */
public class PushSettingsFragment extends BaseFragment {

    public static final String TAG = "PushSettingsFragment";

    PushSettingsManager pushSettingsManager;

    LinearLayout settingsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        settingsList = new LinearLayout(getContext());
        settingsList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(settingsList);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; the event bus refuses a second registration of
        // the same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        bindSettings();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton()
                .showTitle(getString(R.string.push_settings_title)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Delivered on the main thread, as bindSettings changes views.
        bindSettings();
    }

    void bindSettings() {
        // Cleared first so that repeated binds do not stack rows.
        settingsList.removeAllViews();
        final Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        final PushSubscriptionSettings settings = vehicle == null ? null : vehicle.getPushSubscriptionSettings();
        // No vehicle, no settings or invalid settings all lead to one text row in place of the
        // switches.
        if (settings == null || settings.isInvalid()) {
            TextView unavailable = new TextView(getContext());
            unavailable.setText(R.string.push_settings_unavailable);
            settingsList.addView(unavailable);
            return;
        }
        // One switch per enum constant in declaration order; each listener captures the vehicle
        // and settings objects of this bind.
        for (final PushServiceType serviceType : PushServiceType.values()) {
            SwitchCompat serviceSwitch = new SwitchCompat(getContext());
            serviceSwitch.setText(labelOf(serviceType));
            serviceSwitch.setChecked(settings.isEnabled(serviceType));
            // Set after setChecked, so the initial state given to the switch does not trigger a
            // save.
            serviceSwitch.setOnCheckedChangeListener((button, checked) ->
                    save(vehicle.getMetadata().getVin(), settings, serviceType, checked));
            settingsList.addView(serviceSwitch);
        }
    }

    /**
     * Any service type without its own case, whatever it is, gets the VHR label through the
     * default branch.
     */
    static int labelOf(PushServiceType serviceType) {
        switch (serviceType) {
            case DWA:
                return R.string.push_service_DWA;
            case GEO:
                return R.string.push_service_GEO;
            case RPC:
                return R.string.push_service_RPC;
            case RSA:
                return R.string.push_service_RSA;
            case RBC:
                return R.string.push_service_RBC;
            case RDT:
                return R.string.push_service_RDT;
            case RAH:
                return R.string.push_service_RAH;
            default:
                return R.string.push_service_VHR;
        }
    }

    private void save(final String vin, final PushSubscriptionSettings settings, final PushServiceType serviceType,
                      final boolean enabled) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // A failed save only shows a message; the sync request below runs on both paths.
                if (!pushSettingsManager.savePushSubscription(vin, settings, serviceType, enabled)) {
                    UiThreadExecutor.runTask("", () -> {
                        // The fragment may be detached by the time this task runs on the UI
                        // thread, in which case getContext returns null and no toast is shown.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.push_settings_save_failed, Toast.LENGTH_SHORT).show();
                        }
                    }, 0L);
                }
                // Requested from the background thread after the save, whether it succeeded or
                // not.
                dataSyncManager.synchronizeData(DataSyncRequest.forServices(Service.PUSH_SETTINGS));
            }
        });
    }
}
