/*
 * A menu row that starts and shows auxiliary heating, switching its icon and label between
 * heating, ventilation and Standklimatisierung according to auxHeatingManager. After the views are
 * bound, setupViews runs initButton and then updateButton; the base class then calls initIdleState
 * or initProgressingState. A sticky AuxHeatingStartEvent carries the security pin and starts
 * heating, which moves the row into activate progress.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.security.spin.model.SecurityPin;

import app.events.remote.heating.start.AuxHeatingStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuxHeatingButton extends BaseAuxButton {

    public AuxHeatingButton(Context context) {
        super(context);
    }

    /**
     * Called only once views are bound, so initButton can touch them; updateButton then applies
     * the current state.
     */
    final void setupViews() {
        initButton();
        updateButton();
    }

    @Override
    protected final void initButton() {
        // The ventilation icon is used only for ventilation outside Standklimatisierung mode. For
        // the label, Standklimatisierung wins over ventilation, and ventilation wins over heating.
        int heatingIconId = (!auxHeatingManager.isStandklimatisierung() && auxHeatingManager.isVentilation())
                ? R.drawable.icn_standlueften_c01 : R.drawable.icn_rah_c01;
        int heatingStringId = auxHeatingManager.isStandklimatisierung()
                ? R.string.WOB_Remote_Standklimatisieren
                : auxHeatingManager.isVentilation()
                ? R.string.WOB_Remote_Label_RAV
                : R.string.WOB_Remote_Label_RAH;

        // The icon is shown active only for an active manager in plain heating mode.
        boolean activateIcon = !auxHeatingManager.isInactive()
                && !auxHeatingManager.isStandklimatisierung()
                && !auxHeatingManager.isVentilation();

        init(heatingIconId, heatingStringId, ProgressType.NO_PROGRESS, activateIcon);
    }

    @Override
    public final void initIdleState() {
        super.initIdleState();

        int iconId = (!auxHeatingManager.isStandklimatisierung() && auxHeatingManager.isVentilation())
                ? R.drawable.icn_standlueften_c01
                : R.drawable.icn_rah_c01;

        int stringId = auxHeatingManager.isStandklimatisierung()
                ? R.string.WOB_Remote_Standklimatisieren
                : auxHeatingManager.isVentilation()
                ? R.string.WOB_Remote_Label_RAV
                : R.string.WOB_Remote_Label_RAH;

        imgRemoteIcon.setImageResource(iconId);
        tvRemoteButtonName.setText(stringId);
        icnNoStatusArrowOnly.setVisibility(View.GONE);

        // If preheating is reported while the manager is inactive, the action is cancelled and the
        // idle layout set above is kept.
        if (auxHeatingManager.isPreheating()) {
            if (auxHeatingManager.isInactive()) {
                auxHeatingManager.cancelAction();
                return;
            }
            remoteProgressBar.setVisibility(View.GONE);
            tvRemoteButtonName.setTextAppearance(getContext(), R.style.type_04_blue200_text_bold);
            switchToggle.setVisibility(View.VISIBLE);
            // The switch is set on without firing its listener and then disabled, and the row is
            // made unclickable, so preheating cannot be toggled from here.
            setCheckedStateWithoutListenerCall(true);
            switchToggle.setEnabled(false);
            tvAdditionalInfo.setVisibility(View.GONE);
            statusContainer.setVisibility(tvAdditionalInfo.getVisibility());
            icnArrow.setVisibility(View.GONE);
            itemClickContainer.setClickable(false);
            imgRemoteIcon.setImageResource(R.drawable.icn_rah_c03);
            tvRemoteButtonName.setText(R.string.Remote_Label_RAH_Preheating);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AuxHeatingStartEvent event) {
        // Removing the sticky copy stops the same start request from being delivered again on a
        // later registration.
        EventBus.getDefault().removeStickyEvent(event);
        SecurityPin pin = event.getPin();
        boolean startConfirmed = event.isStartConfirmed();
        // Any running action is stopped before heating starts with the pin and confirmation flag.
        if (auxHeatingManager.isRunning()) {
            auxHeatingManager.stop();
        }
        auxHeatingManager.startHeating(pin, startConfirmed);
        setProgressType(ProgressType.ACTIVATE_PROGRESS);
    }

    @Override
    public final void initProgressingState(ProgressType progressType) {
        super.initProgressingState(progressType);
        // The timer is stopped for every progress type and restarted only in IN_PROGRESS.
        stopTimer();

        AuxHeatingStatus status = auxHeatingManager.getStatus();
        boolean isHeating;

        int iconId = (!auxHeatingManager.isStandklimatisierung() && auxHeatingManager.isVentilation())
                ? R.drawable.icn_standlueften_c01
                : R.drawable.icn_rah_c01;

        // Only set and used in the activate and deactivate cases; IN_PROGRESS keeps the label it
        // already has.
        int textId = 0;

        switch (progressType) {
            case ACTIVATE_PROGRESS:
            case DEACTIVATE_PROGRESS:
                textId = auxHeatingManager.isStandklimatisierung()
                        ? R.string.WOB_Remote_Standklimatisieren
                        : auxHeatingManager.isVentilation()
                        ? R.string.WOB_Remote_Label_RAV
                        : R.string.WOB_Remote_Label_RAH;
                tvRemoteButtonName.setText(textId);
                break;
            case IN_PROGRESS:
                isHeating = isAuxHeating(auxHeatingManager.getStatus());

                // In Standklimatisierung mode the icon follows the live status (heating or
                // ventilation); otherwise it follows the configured mode.
                iconId = auxHeatingManager.isStandklimatisierung()
                        ? (isHeating) ? R.drawable.icn_rah_c01 : R.drawable.icn_standlueften_c01
                        : (!auxHeatingManager.isVentilation()) ? R.drawable.icn_rah_c01 : R.drawable.icn_standlueften_c01;

                startTimer();
                long newRemainingMinutes = status.getRemainingClimatisationTime();
                showHeatingActive(newRemainingMinutes);
                // The status is refreshed only on the step from a positive countdown to zero. For
                // example, a previous value of 5 and a new value of 0 trigger a refresh, while 0
                // followed by 0 does not, so the refresh is not repeated.
                if (lastReceivedRemainingMinutes > 0 && newRemainingMinutes == 0L) {
                    auxHeatingManager.refreshStatus();
                }
                lastReceivedRemainingMinutes = newRemainingMinutes;

                break;
        }

        imgRemoteIcon.setImageResource(iconId);
    }
}
