/*
 * Runs on the cancel button of the stop-charging confirm dialog: it checks the toggle again,
 * because unchecking opened the dialog, then dismisses that dialog.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

final class CancelChargingRunnable implements Runnable {
    final BatteryChargeButton batteryChargeButton;

    CancelChargingRunnable(final BatteryChargeButton batteryChargeButton) {
        this.batteryChargeButton = batteryChargeButton;
    }

    @Override
    public final void run() {
        batteryChargeButton.switchToggle.setChecked(true);
        batteryChargeButton.dialog.dismiss();
    }
}
