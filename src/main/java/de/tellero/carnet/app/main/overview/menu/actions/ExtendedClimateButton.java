/*
 * A climate remote button that collects a start configuration through a dialog before starting
 * climatisation. A tap, or a sticky request to reopen the dialog, opens the dialog when no
 * climatisation action is running. Pressing start checks the charging plug and station and may
 * first show a warning. It then starts electric climatisation directly, or asks for a security PIN
 * for automatic mode. The PIN comes back in an AuxClimatisationStartEvent, which completes the
 * start from the config still pending on the shared electricVehicleManager.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;

import de.tellero.carnet.app.electric.StartClimatisationConfig;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.climatisation.events.ClimatisationEvent;
import de.tellero.carnet.app.electric.climatisation.ui.ExtendedClimatisationDialog;
import de.tellero.carnet.app.electric.climatisation.ui.ExtendedClimatisationDialog_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;

import app.remote.climatisation.events.auxiliary.AuxClimatisationStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExtendedClimateButton extends ClimateAuxButton
{

    public ExtendedClimateButton(Context context)
    {
        super(context);
    }

    @Subscribe
    @Override
    public void onEvent(AuxClimatisationStartEvent climaterAuxStartEvent)
    {
        // The config was created when the dialog opened. If it has been cleared, for example by
        // cancelling the plug warning, the event is ignored.
        StartClimatisationConfig config = electricVehicleManager.pendingStartClimaConfig;
        if (config != null)
        {
            // Copies the PIN and how it was entered into the pending config before starting.
            config.securityPin = climaterAuxStartEvent.getSecurityPin();
            config.isSpinEnteredManually = climaterAuxStartEvent.isSpinEnteredManually();
            electricVehicleManager.startClimatisationAsync(config);
            updateButton();
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(ClimatisationEvent.ShowStartClimatisationDialogAgain event)
    {
        // Removed first so the request is handled once and not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        showStartClimatisationDialog();
    }

    @Override
    protected View.OnClickListener getOnButtonClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: a disabled climater only shows its in-app notification and
                // refreshes the button. A running action swallows the tap. The dialog opens only
                // if neither electric nor auxiliary climatisation is active.
                if (electricVehicleManager.isClimaterDisabled())
                {
                    electricVehicleManager.getClimaterDisabledInAppNotification().post();
                    updateButton();
                    return;
                }

                if (electricVehicleManager.climatisationActionRunning)
                {
                    return;
                }

                if (!isClimatisationElectricActive() && !isClimatisationAuxilaryActive())
                {
                    showStartClimatisationDialog();
                }
            }
        };
    }

    private void showStartClimatisationDialog()
    {
        // Re-checked here because the sticky-event path reaches this method without going through
        // the click checks.
        if (!electricVehicleManager.climatisationActionRunning && !isClimatisationElectricActive())
        {
            // Keeps an existing pending config, so a reopened dialog continues with the earlier
            // choices instead of starting over.
            if (!electricVehicleManager.hasPendingStartClimatisationConfig())
            {
                electricVehicleManager.beginClimatisationStart();
            }
            ExtendedClimatisationDialog_.build(getContext()).show(new ExtendedClimatisationDialog.ClimatisationDialogListener()
            {
                @Override
                public void onClimatisationStartSelected()
                {
                    // Nothing happens if the pending config was cleared while the dialog was open.
                    if (electricVehicleManager.pendingStartClimaConfig != null)
                    {
                        Charger charger = electricVehicleManager.getCharger();
                        boolean isStationConnected = charger.getStatus().getChargingStatusData().getExternalPowerSupplyState().isAvailableOrStationConnected();
                        boolean isPlugLocked = charger.getStatus().getPlugStatusData().isPlugConnectedAndLocked();

                        // Plug locked and station connected means external power is there, so the
                        // climater's own without-HV-power setting is used. Any other combination
                        // goes through the warning dialog.
                        if (isPlugLocked && isStationConnected)
                        {
                            continueClimaStartAfterPlugWarning(electricVehicleManager.getClimater().getSettings().isClimatisationWithoutHVpower());
                        } else
                        {
                            showClimatizationErrorDialog(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Confirming the warning forces the without-HV-power flag on.
                                    continueClimaStartAfterPlugWarning(true);
                                }
                            }, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Declining drops the pending config, so a later PIN event or
                                    // dialog start does nothing.
                                    electricVehicleManager.pendingStartClimaConfig = null;
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    final void continueClimaStartAfterPlugWarning(boolean withoutHvPower)
    {
        StartClimatisationConfig config = electricVehicleManager.pendingStartClimaConfig;
        if (config == null) return;
        // Written to the shared config that the start call or the later PIN event reads.
        config.isClimatisationWithoutHVPower = withoutHvPower;
        // Heater sources other than AUTOMATIC and ELECTRIC fall through this switch without
        // starting anything.
        switch (config.heaterSource)
        {
            case AUTOMATIC:
                // Automatic mode does not start here: it requests PIN verification, and the start
                // happens when the PIN event reaches onEvent above.
                EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.RPC_START_CLIMA_AU));
                break;
            case ELECTRIC:
                electricVehicleManager.startClimatisationAsync(config);
                break;
        }
    }

}
