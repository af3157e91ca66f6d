/*
 * A menu row that lets the user choose auxiliary heating or ventilation in a dialog and then shows
 * progress and remaining time. Choosing an option marks shouldStartHeating and refreshes status.
 * The next DataChangedEvent with fresh heating data posts a security pin request. The resulting
 * sticky AuxHeatingStartEvent calls startVentilation, with wasVentilationStarted telling which
 * choice was made.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.combustion.ui.AuxHeatingOrVentilationSelectionDialog;
import de.tellero.carnet.app.combustion.ui.AuxHeatingOrVentilationSelectionDialog_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.DataChangedEvent;

import app.events.remote.heating.start.AuxHeatingStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuxVentilationButton extends BaseAuxButton implements AuxHeatingOrVentilationSelectionDialog.AuxHeatingOrVentilationDialogListener {

    /**
     * Set by the dialog callbacks and passed to startVentilation, so it must be set before the
     * start event arrives.
     */
    private boolean wasVentilationStarted = false;

    public AuxVentilationButton(Context context) {
        super(context);
    }

    @Override
    protected final void initButton() {
        icnNoStatusArrowOnly.setVisibility(View.VISIBLE);

        int heatingIconId = auxHeatingManager.isVentilation()
                ? R.drawable.icn_standlueften_c01
                : R.drawable.icn_rah_c01;

        int heatingStringId = auxHeatingManager.isVentilation()
                ? R.string.WOB_Remote_Label_RAV
                : R.string.WOB_Remote_Label_RAH;

        tvAdditionalInfo.setVisibility(View.GONE);
        statusContainer.setVisibility(View.GONE);

        // Unlike the heating row, the icon is shown active whenever the manager is not inactive.
        init(heatingIconId, heatingStringId, ProgressType.NO_PROGRESS, !auxHeatingManager.isInactive());
    }

    final void setupViews() {
        initButton();
        updateButton();
    }

    @Override
    public final void initIdleState() {
        super.initIdleState();

        // When idle, the icon and label follow the last reported status rather than the configured
        // mode.
        boolean isHeating = isAuxHeating(auxHeatingManager.getStatus());

        int iconId = isHeating ? R.drawable.icn_rah_c01 : R.drawable.icn_standlueften_c01;

        int stringId = isHeating ? R.string.WOB_Remote_Label_RAH : R.string.WOB_Remote_Label_RAV;

        statusContainer.setVisibility(View.GONE);
        tvAdditionalInfo.setVisibility(View.GONE);
        icnNoStatusArrowOnly.setVisibility(auxHeatingManager.isInactive() ? View.GONE : View.VISIBLE);

        imgRemoteIcon.setImageResource(iconId);
        tvRemoteButtonName.setText(stringId);

        // The click listener is installed again on each idle setup.
        itemClickContainer.setOnClickListener(getOnButtonClickListener());
    }

    @Override
    public final void initProgressingState(ProgressType progressType) {
        super.initProgressingState(progressType);
        stopTimer();

        AuxHeatingStatus status = auxHeatingManager.getStatus();
        // During a transition the manager's running flag decides; otherwise any status that is not
        // heating is shown as ventilation.
        boolean isVentilation = (auxHeatingManager.isTransitioning()) ? auxHeatingManager.isVentilationRunning() : !isAuxHeating(status);
        int iconId = isVentilation ? R.drawable.icn_standlueften_c01 : R.drawable.icn_rah_c01;
        int textId;

        switch (progressType) {
            case ACTIVATE_PROGRESS:
            case DEACTIVATE_PROGRESS:
                textId = isVentilation ? R.string.WOB_Remote_Label_RAV : R.string.WOB_Remote_Label_RAH;
                tvRemoteButtonName.setText(textId);
                break;
            case IN_PROGRESS:
                iconId = isVentilation ? R.drawable.icn_standlueften_c01 : R.drawable.icn_rah_c01;
                startTimer();
                long newRemainingMinutes = status.getRemainingClimatisationTime();
                showHeatingActive(newRemainingMinutes);
                // This is the same positive-to-zero check as the heating row, so a countdown
                // ending causes a single refresh.
                if (lastReceivedRemainingMinutes > 0 && newRemainingMinutes == 0L) {
                    auxHeatingManager.refreshStatus();
                }
                lastReceivedRemainingMinutes = newRemainingMinutes;
                break;
        }
        imgRemoteIcon.setImageResource(iconId);

    }

    protected OnClickListener getOnButtonClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An inactive manager retries its action and re-initialises the row. Otherwise the
                // dialog opens only when nothing is transitioning and climatisation is off; any
                // other click does nothing.
                if (auxHeatingManager.isInactive()) {
                    auxHeatingManager.getRetryAction().post();
                    initButton();
                } else if (!auxHeatingManager.isTransitioning() && !auxHeatingManager.getStatus().isClimatisationActive()) {
                    AuxHeatingOrVentilationSelectionDialog_.build(getContext()).show(AuxVentilationButton.this);
                }
            }
        };
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {

        boolean isDataChanged = event.isDataChangedForService(Service.REMOTE_AUX_HEATING);
        // The row redraws for new heating data, an ignored heating update or a metadata change.
        if (isDataChanged || event.isIgnoredServiceUpdate(Service.REMOTE_AUX_HEATING) || event.isMetaDataChanged()) {
            updateButton();
        }

        // the security pin is requested once fresh heating data has arrived
        boolean startHeating = shouldStartHeating && isDataChanged;
        if (startHeating) {
            // The flag is cleared before posting, so later data events cannot request the pin a
            // second time.
            shouldStartHeating = false;
            EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.RAH_START_HEATING));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AuxHeatingStartEvent event) {
        // The sticky copy is removed so that the start runs only once. Unlike AuxHeatingButton, no
        // running action is stopped first.
        EventBus.getDefault().removeStickyEvent(event);
        SecurityPin pin = event.getPin();
        boolean startConfirmed = event.isStartConfirmed();
        auxHeatingManager.startVentilation(pin, startConfirmed, wasVentilationStarted);
        setProgressType(ProgressType.ACTIVATE_PROGRESS);
    }

    /**
     * These are dialog callbacks: each records the choice and fires analytics, then both go
     * through the same guarded start path.
     */
    public void onAuxHeatingStartSelected() {
        analyticsManager.fireRahEvent();
        wasVentilationStarted = false;
        startSPINOperationForHeating();
    }

    public void onAuxVentilationStartSelected() {
        analyticsManager.fireStartAuxiliaryVentilation();
        wasVentilationStarted = true;
        startSPINOperationForHeating();
    }

    private void startSPINOperationForHeating() {
        // The guard ignores a choice made while progress is already shown.
        // super.initProgressingState shows activate progress without this class's timer and icon
        // handling. The refresh then produces the data event that asks for the pin.
        if (progressType == ProgressType.NO_PROGRESS) {
            shouldStartHeating = true;
            super.initProgressingState(ProgressType.ACTIVATE_PROGRESS);
            auxHeatingManager.refreshStatus();
        }
    }

}
