/*
 * When run, posts a request on the default EventBus to start security PIN verification for the
 * RPC_START_CLIMA_AU service operation, the same event type that BaseAuxButton posts for auxiliary
 * heating.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;

import org.greenrobot.eventbus.EventBus;

final class VerifyPinForClimatisationRunnable implements Runnable {
    final BaseClimateButton climateButton;

    VerifyPinForClimatisationRunnable(final BaseClimateButton climateButton) {
        this.climateButton = climateButton;
    }

    @Override
    public final void run() {
        EventBus.getDefault().post(
                new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.RPC_START_CLIMA_AU));
    }
}
