/*
 * Edits a single departure timer, the one held in departureTimerManager.selectedDepartureTimer.
 * setupViews fills the widgets from that timer while the setupViews flag is raised, so the change
 * listeners ignore those programmatic updates. Changes made by the user set dirty and switch the
 * toolbar to Cancel and Sync. Between onResume and onPause the fragment listens on the event bus.
 * A data change either rebuilds the widgets or only refreshes whether they are enabled, a cancel
 * discards the edits, and a sync writes the widget values back into the timer and saves. Cancel
 * and sync both reset dirty and rebuild the widgets.
 */
package de.tellero.carnet.app.electric.timer;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;
import de.tellero.carnet.app.base.ui.TimePickerTextView;
import de.tellero.carnet.app.base.ui.WeekdayPickerView;
import de.tellero.carnet.app.electric.timer.events.TimerProfileToolbar.CancelSynchronizeEvent;
import de.tellero.carnet.app.electric.timer.events.TimerProfileToolbar.PerformSynchronizeEvent;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerFrequency;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileSummaryView;
import de.tellero.carnet.app.electric.timer.ui.SelectLocationProfileDialog;
import de.tellero.carnet.app.electric.timer.ui.SelectLocationProfileDialogOnShowListener;
import de.tellero.carnet.app.electric.timer.ui.SelectLocationProfileDialog_;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent.ConfigureToolbarElementsEvent;
import de.tellero.carnet.app.utils.Weekday;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class DepartureTimerFragment extends BaseFragment {

    public static final String TAG = "DepartureTimerFragment";

    DepartureTimerManager departureTimerManager;

    LocationProfileSummaryView locationProfileSelector;
    TimePickerTextView departureTimePicker;
    WeekdayPickerView weekdayPicker;
    CheckableTextView recurringToggle;
    CheckableTextView timerActiveToggle;

    /**
     * fragment is dirty if a property has been changed but is not synchronized with the application backend.
     */
    boolean dirty;

    /**
     * controlling variable, that indicates if the UI elements are currently initialized with values from the timer
     * instead of changed values from the user.
     */
    boolean setupViews;

    /**
     * Runs again after every cancel or sync, and after data changes when there are no unsaved
     * edits, so the widgets follow the manager's current timer.
     */
    final void setupViews() {
        setupViews = true;

        // The finally block lowers the flag even on the early return or on an exception; if the
        // flag stayed raised, later user edits would never mark the screen dirty.
        try {
            final TimerElement selectedDepartureTimer = departureTimerManager.selectedDepartureTimer;
            // A timer that cannot be shown closes this screen through the parent, which is cast to
            // DepartureTimerMainFragment and must be of that type.
            if (selectedDepartureTimer.isInvalid()) {
                // cannot show anything.
                ((DepartureTimerMainFragment) getParentFragment()).popCurrentChildFragment();
                return;
            }

            final String timersettingsText =
                    getString(R.string.RDT_TopBar_Timersettings, String.valueOf(selectedDepartureTimer.getTimerID()));
            timerActiveToggle.setText(timersettingsText);
            timerActiveToggle.setChecked(selectedDepartureTimer.isActive());
            timerActiveToggle.setCheckedStateChangeListener(new CheckedStateChangeAdapter() {
                @Override
                public void stateChanged(View v, boolean checked) {
                    // Only changes made outside setupViews count as user edits; they set dirty and
                    // swap the toolbar to the Cancel and Sync buttons.
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                }
            });

            TimerProfile profile = departureTimerManager.departureTimers.getProfileWithId(selectedDepartureTimer.getProfileID());
            locationProfileSelector.bind(profile);
            locationProfileSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectLocationProfileDialog locationProfileDialog =
                            SelectLocationProfileDialog_.build(getContext());
                    locationProfileDialog.setSelectedProfile(selectedDepartureTimer.getProfileID());
                    locationProfileDialog
                            .setSelectLocationProfileListener(new SelectLocationProfileDialog.SelectLocationProfileListener() {
                                @Override
                                public void profileSelected(int profileId) {
                                    TimerProfile profile = departureTimerManager.departureTimers.getProfileWithId(profileId);
                                    // The chosen profile is written to the timer at once, and the
                                    // sync handler reads it back from the selector as well.
                                    departureTimerManager.selectedDepartureTimer.setProfileID(profileId);
                                    locationProfileSelector.bind(profile);
                                    if (!setupViews) {
                                        dirty = true;
                                        updateToolbar();
                                    }
                                }
                            });
                    locationProfileDialog.dialog = new AlertDialog.Builder(locationProfileDialog.getContext())
                            .setView(locationProfileDialog).create();
                    // The title feature is requested before show, because a window feature cannot
                    // be requested once the dialog's content has been set up.
                    locationProfileDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window window = locationProfileDialog.dialog.getWindow();
                    // The on-show listener is attached only when the dialog has a window.
                    if (window != null) {
                        locationProfileDialog.dialog.setOnShowListener(new SelectLocationProfileDialogOnShowListener(locationProfileDialog, window));
                    }
                    locationProfileDialog.dialog.show();
                }
            });

            // SINGLE timers take the time part of their full departure date-time, while CYCLIC and
            // UNKNOWN take the stored time of day; any other value leaves the picker unchanged.
            switch (selectedDepartureTimer.getTimerFrequency()) {
            case SINGLE:
                departureTimePicker.setTime(selectedDepartureTimer.getDepartureDateTime().toLocalTime());
                break;
            case CYCLIC:
            case UNKNOWN:
                departureTimePicker.setTime(selectedDepartureTimer.getDepartureTimeOfDay());
                break;
            default:
                break;
            }
            departureTimePicker.setValueChangedListener(new TimePickerTextView.ValueChangedListener() {
                @Override
                public void onValueChanged(TimePickerTextView v, LocalTime time) {
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                }
            });

            final boolean recurring = TimerFrequency.CYCLIC == selectedDepartureTimer.getTimerFrequency();
            recurringToggle.setChecked(recurring);
            weekdayPicker.setRecurring(recurring);
            weekdayPicker.setSingleSelection(!recurring);
            recurringToggle.setCheckedStateChangeListener(new CheckedStateChangeAdapter() {
                @Override
                public void stateChanged(View v, boolean checked) {
                    // the picker is hidden while it is reconfigured
                    weekdayPicker.setVisibility(View.INVISIBLE);
                    weekdayPicker.setRecurring(checked);
                    weekdayPicker.setSingleSelection(!checked);
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                    weekdayPicker.setVisibility(View.VISIBLE);
                }
            });

            // A cyclic timer selects its active weekdays; any other timer selects only the weekday
            // derived from its departure date.
            if (TimerFrequency.CYCLIC == selectedDepartureTimer.getTimerFrequency()) {
                weekdayPicker.setSingleSelection(false);
                weekdayPicker.setRecurring(true);
                weekdayPicker.setSelectedWeekdays(selectedDepartureTimer.getActiveWeekdays());
            } else {
                weekdayPicker.setSingleSelection(true);
                weekdayPicker.setRecurring(false);
                weekdayPicker.setSelectedWeekdays(Weekday.forDate(selectedDepartureTimer.getDepartureDateTime().toLocalDate()));
            }
            weekdayPicker.setValueChangedListener(new WeekdayPickerView.ValueChangedListener() {
                @Override
                public void onValueChanged(WeekdayPickerView v, Weekday[] values) {
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                }
            });

            // Editing is disabled while timers and profiles are syncing.
            refreshSyncState(!departureTimerManager.timersAndProfilesSyncInProgress);
        } finally {
            setupViews = false;
        }
    }

    private void refreshSyncState(boolean enabled) {
        timerActiveToggle.setEnabled(enabled);
        departureTimePicker.setEnabled(enabled);
        recurringToggle.setEnabled(enabled);
        weekdayPicker.setEnabled(enabled);
        locationProfileSelector.setEnabled(enabled);
        // Clickable is cleared as well because the selector opens its dialog through a click
        // listener.
        locationProfileSelector.setClickable(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause limits event handling to the time the
        // fragment is resumed.
        EventBus.getDefault().register(this);
        refreshSyncState(!departureTimerManager.timersAndProfilesSyncInProgress);
        // Checked last, so the screen can be left right after resuming if the feature is no longer
        // usable.
        dismissOnDeactivation();
    }

    private void dismissOnDeactivation() {
        // Flight or garage mode returns to the main menu; otherwise, a feature that is disabled
        // but available drops the pending edit and closes this screen.
        if (isVehicleInFlightOrGarageMode()) {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
        } else if (departureTimerManager.getDepartureTimerFeature().isDisabledAndAvailable()) {
            departureTimerManager.cancelTimerEdit();
            ((DepartureTimerMainFragment) getParentFragment()).popCurrentChildFragment();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        final ConfigureToolbarElementsEvent event;

        if (dirty) {
            event = new ConfigureToolbarElementsEvent().showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel),
                    new CancelSynchronizeEvent(), getString(R.string.Overall_BTN_Sync), new PerformSynchronizeEvent());
        } else {
            TimerElement selectedDepartureTimer = departureTimerManager.selectedDepartureTimer;
            event = new ConfigureToolbarElementsEvent().showArrowBackButton().showTitle(
                    getString(R.string.RDT_TopBar_Timersettings, String.valueOf(selectedDepartureTimer.getTimerID())));
            // In the clean state a progress indicator is added while a sync is running.
            if (departureTimerManager.timersAndProfilesSyncInProgress) {
                event.showProgress();
            }
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean handleBackPress() {
        if (dirty) {
            // The dialog's confirm and dismiss actions post the same sync and cancel events that
            // the toolbar buttons post, and the handlers below process them; returning true
            // consumes the back press.
            new UnsavedChangesGuardianDialog().withConfirmActionEvent(new PerformSynchronizeEvent())
                    .withDismissActionEvent(new CancelSynchronizeEvent()).show(getContext());
            return true;
        }
        // With no unsaved edits the edit state is discarded and false lets the default back
        // handling continue.
        departureTimerManager.cancelTimerEdit();
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Rebuilds the widgets from the timer on timer or metadata changes unless there are unsaved
        // edits; the dirty flag is left as it is.
        if (event.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER) || event.isMetaDataChanged()) {
            // The deactivation check runs first because the changed data may have disabled the
            // feature. With unsaved edits only the enabled state is refreshed, so the user's
            // values survive the update.
            dismissOnDeactivation();
            if (dirty) {
                refreshSyncState(!departureTimerManager.timersAndProfilesSyncInProgress);
            } else {
                setupViews();
            }
            // Updated in both branches, for example to show or hide the sync progress.
            updateToolbar();
        }
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelSynchronizeEvent event) {
        departureTimerManager.cancelTimerEdit();
        reInitFragment();
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PerformSynchronizeEvent event) {
        // Analytics receives the manager's dirty timers before the save.
        analyticsManager.fireSyncRdtEvent(departureTimerManager.dirtyTimers);

        TimerElement selectedDepartureTimer = departureTimerManager.selectedDepartureTimer;
        if (selectedDepartureTimer != null) {
            // write back the values from the timersettings screen
            selectedDepartureTimer.setActive(timerActiveToggle.isChecked());
            selectedDepartureTimer.setProfileID(locationProfileSelector.getProfileId());
            final TimerFrequency frequency =
                    recurringToggle.isChecked() ? TimerFrequency.CYCLIC : TimerFrequency.SINGLE;
            // The date part is always today's date and the time comes from the picker, so a picker
            // value of 07:30 becomes today at 07:30. Frequency and weekdays come from the toggle
            // and the weekday picker.
            selectedDepartureTimer.setDepartureTime(frequency, LocalDate.now().toLocalDateTime(departureTimePicker.getTime()),
                    weekdayPicker.getSelectedWeekdays());
        }
        // The save runs whether or not a timer was selected.
        departureTimerManager.saveDepartureTimers(null, true);

        reInitFragment();
    }

    private void reInitFragment() {
        // Dirty is cleared before the rebuild so that setupViews and the toolbar both reflect the
        // clean state.
        dirty = false;
        setupViews();
        updateToolbar();
    }
}
