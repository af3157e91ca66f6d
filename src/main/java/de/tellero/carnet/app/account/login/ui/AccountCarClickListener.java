package de.tellero.carnet.app.account.login.ui;

import android.view.View;

import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;

/**
 * Click listener of a vehicle card: touching the active vehicle only leaves the screen, touching
 * another one runs the given action.
 */
public final class AccountCarClickListener implements View.OnClickListener {

    final AccountCarView view;
    final Runnable activeVehicleRun;

    public AccountCarClickListener(final AccountCarView view, final Runnable activeVehicleRun) {
        this.view = view;
        this.activeVehicleRun = activeVehicleRun;
    }

    @Override
    public final void onClick(View v) {
        if (activeVehicleRun != null) {
            if (view.isActiveVehicle) {
                EventBus.getDefault().post(new Main.BackPressEvent());
            } else {
                activeVehicleRun.run();
            }
        }
    }
}
