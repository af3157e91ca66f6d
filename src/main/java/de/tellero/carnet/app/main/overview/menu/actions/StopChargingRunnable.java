/*
 * Runs on the OK button of the stop-charging confirm dialog: it asks the manager to stop charging
 * and puts the button into DEACTIVATE_PROGRESS, so the pending stop is shown.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import de.tellero.carnet.app.main.overview.menu.base.ProgressType;

final class StopChargingRunnable implements Runnable {
    final BatteryChargeButton batteryChargeButton;

    StopChargingRunnable(final BatteryChargeButton batteryChargeButton) {
        this.batteryChargeButton = batteryChargeButton;
    }

    @Override
    public final void run() {
        batteryChargeButton.electricVehicleManager.stopCharging();
        batteryChargeButton.setProgressType(ProgressType.DEACTIVATE_PROGRESS);
    }
}
