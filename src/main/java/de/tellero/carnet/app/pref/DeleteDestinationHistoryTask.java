/*
 * Runnable that disables the fragment's delete-destination-history row and then asks the
 * destination manager to delete the history.
 */
package de.tellero.carnet.app.pref;

final class DeleteDestinationHistoryTask implements Runnable {

    final VehiclePropertiesOverviewFragment fragment;

    DeleteDestinationHistoryTask(final VehiclePropertiesOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.itemDeleteDestinationHistory.setEnabled(false);
        fragment.destinationManager.deleteDestinationHistory();
    }

}
