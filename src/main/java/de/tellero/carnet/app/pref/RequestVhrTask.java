/*
 * Runnable that records a health-report analytics event and then, only while the fragment is
 * attached, requests report creation and refreshes the toolbar.
 */
package de.tellero.carnet.app.pref;

final class RequestVhrTask implements Runnable {

    final VehiclePropertiesOverviewFragment fragment;

    RequestVhrTask(final VehiclePropertiesOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.analyticsManager.fireVhrEvent();
        if (fragment.isAdded()) {
            fragment.vehicleHealthReportManager.requestVehicleHealthReportCreation();
            fragment.updateToolbar();
        }
    }

}
