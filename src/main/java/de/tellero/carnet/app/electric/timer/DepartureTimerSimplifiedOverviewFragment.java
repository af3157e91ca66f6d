/*
 * Shows the current vehicle's departure timers in up to three summary views, plus a panel for the
 * next active timer, and lets the user sync or discard edited timers. All state lives in the
 * shared departureTimerManager. Its departureTimersDirty and timersAndProfilesSyncInProgress flags
 * decide the toolbar buttons, the back-press guard and whether views are enabled. While resumed,
 * the fragment listens on the default EventBus. Data, state and toolbar events reload or save
 * timers through the manager and then call refreshUI, which picks the layout to show. A save that
 * touches auxiliary heating settings first asks for a security PIN and finishes in the sticky
 * SecurityPinVerifiedEvent handler.
 */
package de.tellero.carnet.app.electric.timer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.base.features.ClimaterFeature;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerClickedEvent;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerManagerStateChangedEvent;
import de.tellero.carnet.app.electric.timer.events.TimerProfileToolbar;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.ui.DepartureTimerSimplifiedSummaryView;
import de.tellero.carnet.app.electric.timer.ui.NextDepartureTimerInfoView;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import security.module.verification.pin.events.SecurityPinVerifiedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Android Annotations injects variables before this is ran.
@SuppressWarnings("NullableProblems")
public class DepartureTimerSimplifiedOverviewFragment extends EmptyStateViewFragment {

    NextDepartureTimerInfoView nextTimerInfoView;

    DepartureTimerSimplifiedSummaryView departureTimer1, departureTimer2, departureTimer3;

    DepartureTimerManager departureTimerManager;

    ScrollView overviewContainer;

    LinearLayout expiredLayout;

    TextView tvExpiredHeader;

    TextView tvExpiredContent;

    ImageView ivExpiredImage;

    View containerBaseEmptyStateView;

    LinearLayout layoutVoKoInfo;

    TextView tvTemperatureInfo;

    /**
     * Runs only after the view fields are bound, and starts with the generic empty state hidden
     * until refreshUI decides to show it.
     */
    final void setupViews() {
        genericsEmptyStateView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events reach the fragment only between resume and pause. Because the PIN result is
        // subscribed as sticky, one posted while paused is still delivered here on registration.
        EventBus.getDefault().register(this);

        // Events sent while paused were missed, so the screen is rebuilt from the manager on every
        // resume.
        refreshUI();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void updateToolbar() {
        // With unsaved edits and no sync running, the toolbar offers Cancel and Sync. Otherwise it
        // shows the back arrow and title, plus a progress indicator while a sync is running. For
        // example, dirty=true and syncing=true falls to the else branch and shows progress.
        if (departureTimerManager.departureTimersDirty && !departureTimerManager.timersAndProfilesSyncInProgress) {
            EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                    .showTwoButtonLayout(getContext().getString(R.string.Overall_BTN_Cancel),
                            new TimerProfileToolbar.CancelSynchronizeEvent(),
                            getContext().getString(R.string.Overall_BTN_Sync), new TimerProfileToolbar.PerformSynchronizeEvent()));
        } else {
            final ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton().showTitle(getString(R.string.RDT_TopBar_Title));

            if (departureTimerManager.timersAndProfilesSyncInProgress) {
                event.showProgress();
            }

            EventBus.getDefault().post(event);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Uses the same condition as the toolbar. Returning true consumes the back press. The
        // dialog's confirm and dismiss post the same Sync and Cancel events the toolbar uses, and
        // both are handled below.
        if (departureTimerManager.departureTimersDirty && !departureTimerManager.timersAndProfilesSyncInProgress) {
            new UnsavedChangesGuardianDialog()
                    .withConfirmActionEvent(new TimerProfileToolbar.PerformSynchronizeEvent())
                    .withDismissActionEvent(new TimerProfileToolbar.CancelSynchronizeEvent())
                    .show(getContext());
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Reloads on timer service data or metadata changes, whatever the dirty flag is, unlike
        // the state-changed handler below.
        if (event.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER) || event.isMetaDataChanged()) {
            departureTimerManager.loadDepartureTimers();
            refreshUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DepartureTimerClickedEvent event) {
        // The selection is kept in the shared manager so the screen the parent shows at index 1
        // can read it. The cast requires the parent to be a DepartureTimerMainFragment.
        departureTimerManager.selectedDepartureTimer = event.departureTimer;
        ((DepartureTimerMainFragment) getParentFragment()).showFragment(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DepartureTimerManagerStateChangedEvent event) {
        updateToolbar();

        // Skips the reload while there are unsaved edits, so the manager's edited timers stay as
        // they are.
        if (!departureTimerManager.departureTimersDirty) {
            departureTimerManager.loadDepartureTimers();
        }

        refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerProfileToolbar.PerformSynchronizeEvent event) {
        // The analytics event fires before branching, so a sync that goes through PIN verification
        // is counted here once.
        analyticsManager.fireSyncRdtEvent(departureTimerManager.dirtyTimers);
        if (departureTimerManager.isAuxHeatingSettingActive()) {
            // The save is deferred: it happens in the SecurityPinVerifiedEvent handler once the
            // PIN step reports back. Without aux heating settings, the save runs at once with a
            // null PIN and verified set to true.
            EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.RDT_AUX_HEATING_SETTINGS));
        } else {
            departureTimerManager.saveDepartureTimers(null, true);
            updateToolbar();
            refreshUI();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SecurityPinVerifiedEvent event) {
        // Removing the sticky event stops it from being delivered again on the next registration
        // in onResume, which would repeat the save.
        EventBus.getDefault().removeStickyEvent(event);
        // The verification result is passed through unchanged, so the manager decides how to
        // handle an unverified PIN.
        departureTimerManager.saveDepartureTimers(event.getPin(), event.isVerified());
        updateToolbar();
        refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerProfileToolbar.CancelSynchronizeEvent event) {
        // Cancelling discards edits by reloading timers through the manager, then redraws the
        // toolbar and content to match.
        departureTimerManager.loadDepartureTimers();
        updateToolbar();
        refreshUI();
    }

    /**
     * The order of checks decides precedence: flight or garage mode, then a disabled feature, then
     * invalid data, then the normal overview. For example, a disabled feature with invalid data
     * shows the expired layout, not the error.
     */
    final void refreshUI() {
        final DepartureTimers departureTimers = departureTimerManager.departureTimers;

        if (isVehicleInFlightOrGarageMode()) {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
        } else if (departureTimerManager.getDepartureTimerFeature().isDisabledAndAvailable()) {
            showExpiredLayout();
        } else if (departureTimers.isAnyDataInvalid()) {
            showErrorLayout();
        } else {
            refreshDefaultState(departureTimers);
        }
    }

    private void showExpiredLayout() {
        overviewContainer.setVisibility(View.GONE);
        expiredLayout.setVisibility(View.VISIBLE);
        // Title and message resources come from the departure timer feature in the current
        // vehicle's metadata.
        final Feature.DisabledTextKeys disabledTextKeys = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDepartureTimer().createDisabledTextKeys();
        tvExpiredHeader.setText(disabledTextKeys.getTitleStringResourceId());
        tvExpiredContent.setText(disabledTextKeys.getMessageStringResourceId());
        ivExpiredImage.setImageResource(R.drawable.icn_empty_state_timer_c02);
    }

    private void showErrorLayout() {
        // Image and text are set before the empty-state containers become visible, so stale
        // content is never shown.
        setEmptyViewImageResource(R.drawable.icn_empty_state_timer_c02);
        setEmptyContentText(R.string.RDT_Label_Error);
        containerBaseEmptyStateView.setVisibility(View.VISIBLE);
        genericsEmptyStateView.setVisibility(View.VISIBLE);
        overviewContainer.setVisibility(View.GONE);
    }

    private void refreshDefaultState(final DepartureTimers departureTimers) {

        // Every state view is reset so that leaving the error or expired state shows only the
        // overview. The two info views start hidden and are shown again below only when their
        // conditions hold.
        containerBaseEmptyStateView.setVisibility(View.GONE);
        genericsEmptyStateView.setVisibility(View.GONE);
        expiredLayout.setVisibility(View.GONE);
        overviewContainer.setVisibility(View.VISIBLE);
        layoutVoKoInfo.setVisibility(View.GONE);
        tvTemperatureInfo.setVisibility(View.GONE);


        // While a sync runs, the timer and next-timer views are disabled and the night-rate info
        // views stay hidden.
        final boolean isUIEnabled = !departureTimerManager.timersAndProfilesSyncInProgress;
        configureTimerViewWithSort(departureTimers, isUIEnabled);

        final TimerElement nextActiveTimer = departureTimers.getNextActiveTimer();
        // The next-timer panel needs both aux heating timer support and an active next timer; if
        // either is missing it is hidden.
        if (!departureTimerManager.getDepartureTimerFeature().supportsAuxHeatingTimer() || nextActiveTimer == null) {
            nextTimerInfoView.setVisibility(View.GONE);
        } else {
            nextTimerInfoView.refreshUI();
            nextTimerInfoView.setEnabled(isUIEnabled);
            nextTimerInfoView.setVisibility(View.VISIBLE);
        }

        // The temperature note and the VoKo info are decided separately by two climater feature
        // flags, so either, both or neither may show.
        if (isUIEnabled && departureTimerManager.isKeepNightRateActive()) {
            final ClimaterFeature climatisationFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater();
            if (climatisationFeature.isTemperatureNotForTimer()) {
                tvTemperatureInfo.setVisibility(View.VISIBLE);
            }
            if (climatisationFeature.isExtendedClimatisation()) {
                layoutVoKoInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Timers are matched to views by profile ID, not list position. For example, the list [profile
     * 3, profile 1] binds departureTimer3 at index 0 and departureTimer1 at index 1, and
     * departureTimer2 keeps its earlier binding. Null elements and IDs other than 1 to 3 are
     * skipped. If two timers share an ID, the later one wins.
     */
    private void configureTimerViewWithSort(final DepartureTimers departureTimers, final boolean isUIEnabled) {
        for (int i = 0; i < departureTimers.getTimers().size(); i++) {
            final TimerElement timerElement = departureTimers.getTimer(i);
            if (timerElement == null) {
                continue;
            }
            final int profileId = timerElement.getProfileID();
            switch (profileId) {
                case 1:
                    configureTimerView(departureTimer1, departureTimers, timerElement, isUIEnabled);
                    break;
                case 2:
                    configureTimerView(departureTimer2, departureTimers, timerElement, isUIEnabled);
                    break;
                case 3:
                    configureTimerView(departureTimer3, departureTimers, timerElement, isUIEnabled);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds the profile with the timer's own profile ID first, then the enabled state, then the
     * timer itself.
     */
    private static void configureTimerView(final DepartureTimerSimplifiedSummaryView departureTimerView, final DepartureTimers departureTimers, final TimerElement timerElement, final boolean isUIEnabled) {
        departureTimerView.bindTimerProfile(departureTimers.getProfileWithId(timerElement.getProfileID()));
        departureTimerView.setUIEnabled(isUIEnabled);
        departureTimerView.bindTimer(timerElement);
    }
}
