/*
 * Screen for choosing comfort seat zones and the target temperature of the pending climatisation
 * request. init() sets up the toolbar, enables and checks the four seat boxes from ClimaterFeature
 * and pendingStartClimaConfig, and initialises the slider from the target temperature. The first
 * user change swaps the toolbar to Cancel/Next buttons. Next copies the seat states and slider
 * value back into the pending config, and both Cancel and Next pop the fragment. The fragment
 * listens on EventBus only between onResume and onPause, and onDestroy posts a sticky event that
 * asks for the start dialog again.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.features.ClimaterFeature;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.StartClimatisationConfig;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager;
import de.tellero.carnet.app.electric.climatisation.events.ClimatisationEvent;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtendedClimatisationSettingsFragment extends BaseFragment {

    /**
     * Used by ExtendedClimatisationDialog as the tag of the ShowFragmentEvent that opens this
     * screen.
     */
    public static final String TAG = "ExtendedClimatisationSettingsFragment";

    LinearLayout containerComfortClima;
    CheckedTextView cbFrontLeft;
    CheckedTextView cbFrontRight;
    CheckedTextView cbRearLeft;
    CheckedTextView cbRearRight;
    SliderView sliderView;
    HeadlineView tvComfortClimaHeadline;

    ElectricVehicleManager electricVehicleManager;
    ClimatisationSliderValueManager climatisationSliderValueManager;
    DataSyncManager dataSyncManager;

    /**
     * Once set, the Cancel/Next toolbar is not posted again; nothing resets it, not even a re-run
     * of init().
     */
    private boolean isChanged = false;

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted as sticky so a subscriber that registers after this fragment is gone still
        // receives it.
        EventBus.getDefault().postSticky(new ClimatisationEvent.ShowStartClimatisationDialogAgain());
    }

    final void init() {
        ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
        EventBus.getDefault().post(configureToolbarElementsEvent.showArrowBackButton().showTitle(getString(R.string.Remote_Settings_EV_Nav_Clima)));

        // Inert listeners are installed first, so clicks do nothing when no clima zone is
        // supported; the supported case replaces them below.
        cbFrontLeft.setOnClickListener(new EmptyClickListener());
        cbFrontRight.setOnClickListener(new EmptyClickListener());
        cbRearLeft.setOnClickListener(new EmptyClickListener());
        cbRearRight.setOnClickListener(new EmptyClickListener());

        // Dereferenced without a null check, so a pending config must exist whenever init() runs.
        final StartClimatisationConfig config = electricVehicleManager.pendingStartClimaConfig;
        ClimaterFeature climaterFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater();

        if(!climaterFeature.isAnyClimaZoneSettingSupported()) {
            containerComfortClima.setVisibility(View.GONE);
        } else {
            if(!climaterFeature.isComfortClimaZoneSettingFrontLeftSupported()) {
                // Disabled boxes also read as false when Next is handled, so unsupported zones are
                // never saved as enabled.
                cbFrontLeft.setEnabled(false);
            }
            if(!climaterFeature.isComfortClimaZoneSettingFrontRightSupported()) {
                cbFrontRight.setEnabled(false);
            }
            if(!climaterFeature.isComfortClimaZoneSettingRearLeftSupported()) {
                cbRearLeft.setEnabled(false);
            }
            if(!climaterFeature.isComfortClimaZoneSettingRearRightSupported()) {
                cbRearRight.setEnabled(false);
            }

            // A box starts checked only if its zone is supported and already enabled in the
            // config.
            cbFrontLeft.setChecked(climaterFeature.isComfortClimaZoneSettingFrontLeftSupported() && config.isFrontLeftSeatHeatingEnabled);
            cbFrontRight.setChecked(climaterFeature.isComfortClimaZoneSettingFrontRightSupported() && config.isFrontRightSeatHeatingEnabled);
            cbRearLeft.setChecked(climaterFeature.isComfortClimaZoneSettingRearLeftSupported() && config.isRearLeftSeatHeatingEnabled);
            cbRearRight.setChecked(climaterFeature.isComfortClimaZoneSettingRearRightSupported() && config.isRearRightSeatHeatingEnabled);

            final SeatCheckClickListener seatCheckClickListener = new SeatCheckClickListener();
            cbFrontLeft.setOnClickListener(seatCheckClickListener);
            cbFrontRight.setOnClickListener(seatCheckClickListener);
            cbRearLeft.setOnClickListener(seatCheckClickListener);
            cbRearRight.setOnClickListener(seatCheckClickListener);
        }

        sliderView.initialize(climatisationSliderValueManager.getSliderConfigurationForTemperature(config.targetTemperature));
        sliderView.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onValueChanged(int value) {
                // Only the first slider change reconfigures the toolbar; later changes pass
                // through unhandled.
                if (!isChanged) {
                    EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                            .showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel), new ClimatisationEvent.ExtendedClimatisationSettingsCancelSelectedEvent(),
                                    getString(R.string.Overall_BTN_Next), new ClimatisationEvent.ExtendedClimatisationSettingsNextSelectedEvent()));

                    isChanged = true;
                }
            }
        });
    }

    /**
     * Swallows clicks so the seat boxes cannot change while no zones are supported.
     */
    final class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // intentionally ignores clicks
        }
    }

    final class SeatCheckClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(v instanceof CheckedTextView) {
                ((CheckedTextView) v).toggle();

                if(!isChanged) {
                    EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                            .showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel), new ClimatisationEvent.ExtendedClimatisationSettingsCancelSelectedEvent(),
                                    getString(R.string.Overall_BTN_Next), new ClimatisationEvent.ExtendedClimatisationSettingsNextSelectedEvent()));

                    isChanged = true;
                }
            }
        }
    }

    /**
     * Re-running init() resets the checkboxes and slider from the reloaded config, discarding any
     * unsaved toggles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {

        if(dataChangedEvent.isDataChangedForService(Service.REMOTE_PRETRIP_CLIMATISATION)) {
            // refresh data
            electricVehicleManager.updatePendingClimatisationConfig();
            // initialize view with changed data
            init();
        }
    }

    @Subscribe
    public void onEvent(ClimatisationEvent.ExtendedClimatisationSettingsCancelSelectedEvent event) {
        // Pops without writing anything, so the pending config keeps its previous values.
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    @Subscribe
    public void onEvent(ClimatisationEvent.ExtendedClimatisationSettingsNextSelectedEvent ev) {
        final StartClimatisationConfig settings = electricVehicleManager.pendingStartClimaConfig;
        if(settings != null) {
            // A zone is saved as enabled only if its box is both enabled and checked.
            settings.isFrontLeftSeatHeatingEnabled = cbFrontLeft.isEnabled() && cbFrontLeft.isChecked();
            settings.isFrontRightSeatHeatingEnabled = cbFrontRight.isEnabled() && cbFrontRight.isChecked();
            settings.isRearLeftSeatHeatingEnabled = cbRearLeft.isEnabled() && cbRearLeft.isChecked();
            settings.isRearRightSeatHeatingEnabled = cbRearRight.isEnabled() && cbRearRight.isChecked();
            // The slider value is converted back into the config's target temperature format by
            // ClimatisationSliderValueManager.
            settings.targetTemperature = climatisationSliderValueManager.convertToTargetTemperature(sliderView);
        }
        // The fragment is popped even when there is no pending config to write to.
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }
}
