/*
 * Lets the user choose between automatic and reduced maximum charge current through two checkable
 * views that act as a single choice, then sends that choice to the vehicle. init reads the stored
 * value from the current vehicle's charger settings, sets the checks, and installs one shared
 * listener on both views that records unsaved changes. The rest runs on EventBus events handled on
 * the main thread. Sync writes the choice into evManager's charger and sends it through
 * vehicleUpdater. Cancel reloads the stored value. Charger sync start and finish events refresh
 * the checks, the toolbar and whether the views are enabled. The views must be bound before init
 * runs.
 */
package de.tellero.carnet.app.pref;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.charger.events.ChargerEvent;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.charger.model.Settings;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.pref.event.SettingsToolbar;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaxCurrentSimplifiedSettingsFragment extends BaseSettingsFragment {
    public static final String TAG = MaxCurrentSimplifiedSettingsFragment.class.getName();

    /**
     * Both option views stay null until the view is bound, and init, initReadMode and the event
     * handlers all dereference them.
     */
    CheckableTextView evSettingsCurrentReduced;
    CheckableTextView evSettingsCurrentAuto;

    VehicleUpdater vehicleUpdater;
    SessionContext sessionContext;

    /**
     * Its chargingSettingsActionRunning flag decides whether the toolbar shows progress and
     * whether the two options accept input.
     */
    ElectricVehicleManager evManager;

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent;

        // While a settings action is running, the plain toolbar with progress is shown even when
        // there are unsaved changes, so no cancel or sync buttons appear during that time.
        if (!isDirtyModel || evManager.chargingSettingsActionRunning) {
            configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton().showTitle(getString(R.string.Settings_EV_Header_Vehicle));

            if (evManager.chargingSettingsActionRunning) {
                configureToolbarElementsEvent.showProgress();
            }

        } else {
            // Pending and idle: the two buttons post the cancel and max-current sync events that
            // the onEvent methods below handle.
            configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel),
                    new SettingsToolbar.CancelSynchronizeEvent(), getString(R.string.Overall_BTN_Sync), new SettingsToolbar.PerformSynchronizeMaxCurrentEvent());
        }

        EventBus.getDefault().post(configureToolbarElementsEvent);
    }


    @Override
    public final void initReadMode() {
        evSettingsCurrentAuto.setEnabled(!isReadOnly);
        evSettingsCurrentReduced.setEnabled(!isReadOnly);
    }

    @Override
    public final void init() {
        // Reads the read-only argument and applies it (BaseSettingsFragment).
        super.init();
        // Exactly one option starts checked, because both are derived from the same boolean.
        boolean isAutoChecked = isCurrentSettingAuto();
        evSettingsCurrentReduced.setChecked(!isAutoChecked);
        evSettingsCurrentAuto.setChecked(isAutoChecked);

        CheckedStateChangeListener checkedStateChangeListener = new CheckedStateChangeListener() {
            @Override
            public boolean stateChangeAllowed(View view, boolean checkedStateBeforeChange) {
                // Blocks a change only when the view is already checked, so the checked option
                // cannot be unchecked by tapping it. Read-only mode blocks every change.
                boolean equals = ((CheckableTextView) view).isChecked() && checkedStateBeforeChange;
                return !isReadOnly && !equals;
            }

            @Override
            public void stateChanged(View view, boolean newState) {
                // Both views are cleared first and then the tapped one gets newState, so at most
                // one stays checked.
                evSettingsCurrentAuto.setChecked(false);
                evSettingsCurrentReduced.setChecked(false);
                ((CheckableTextView) view).setChecked(newState);

                // Records the unsaved selection through the base class. updateToolbar and
                // handleBackPress then treat it as pending through isDirtyModel.
                markDirty();
            }
        };
        evSettingsCurrentAuto.setCheckedStateChangeListener(checkedStateChangeListener);
        evSettingsCurrentReduced.setCheckedStateChangeListener(checkedStateChangeListener);

        updateSyncState();
    }

    /**
     * The toolbar is refreshed before the views are enabled or disabled, and both follow the same
     * chargingSettingsActionRunning flag.
     */
    private void updateSyncState() {
        updateToolbar();
        boolean isRunning = evManager.chargingSettingsActionRunning;
        setEnabled(!isRunning);
    }

    @Override
    public boolean handleBackPress() {
        // Returning true consumes the back press. The dialog reuses the same sync and cancel
        // events that the toolbar buttons post.
        if (isDirtyModel) {
            new UnsavedChangesGuardianDialog()
                    .withConfirmActionEvent(new SettingsToolbar.PerformSynchronizeMaxCurrentEvent())
                    .withDismissActionEvent(new SettingsToolbar.CancelSynchronizeEvent())
                    .show(getContext());
            return true;
        }

        return false;
    }

    private void setEnabled(boolean enabled) {
        // In read-only mode this does nothing, so the end of a sync never enables controls that
        // initReadMode disabled.
        if (!isReadOnly) {
            evSettingsCurrentAuto.setEnabled(enabled);
            evSettingsCurrentReduced.setEnabled(enabled);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsToolbar.CancelSynchronizeEvent cancelSynchronizeEvent) {
        // The dirty flag is cleared before init so that the toolbar init produces is the plain
        // one. init then restores the checks from the stored setting.
        isDirtyModel = false;
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsToolbar.PerformSynchronizeMaxCurrentEvent performSynchronizeMaxCurrentEvent) {
        // 254 selects automatic max charge current, 252 the reduced one
        int maxChargeCurrent = evSettingsCurrentAuto.isChecked() ? 254 : 252;
        Settings settings = new Settings(maxChargeCurrent);

        Charger charger = evManager.getCharger();
        // The charger held by evManager is changed in place and then passed to the updater. The
        // final argument true is passed through unchanged.
        charger.setSettings(settings);

        RequestOriginator requestOriginator = sessionContext.currentVinAndUser();
        vehicleUpdater.updateCharger(charger, requestOriginator, true);

        // The flag is cleared and evManager is updated before updateSyncState, so the toolbar
        // falls back to the back arrow, with progress if an action is running.
        isDirtyModel = false;
        evManager.setChargingSettings(maxChargeCurrent);
        updateSyncState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChargerEvent.ChargerSettingsSyncStarted evt) {
        updateSyncState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChargerEvent.ChargerSettingsSyncFinished evt) {
        // The checks are reloaded from dataSyncManager's current vehicle, not from evManager, so
        // they show whatever setting that vehicle now stores.
        boolean isCurrentSettingAuto = isCurrentSettingAuto();
        evSettingsCurrentAuto.setChecked(isCurrentSettingAuto);
        evSettingsCurrentReduced.setChecked(!isCurrentSettingAuto);
        updateSyncState();
    }

    private boolean isCurrentSettingAuto() {
        Settings settings = dataSyncManager.getCurrentVehicle().getCharger().getSettings();
        // Any value other than 254, including 252, counts as reduced.
        return settings.getMaxChargeCurrent() == 254;
    }
}
