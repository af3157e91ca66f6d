/*
 * Callback for the delete-trip-data dialog that forwards the chosen trip types to the fragment's
 * trip statistics manager for deletion. The fragment reads that manager's isDeleteActionRunning
 * flag and its sync events to show progress and to re-enable its delete row.
 */
package de.tellero.carnet.app.pref;

import de.tellero.carnet.app.tripstatistics.model.TripType;

import java.util.List;

/*===========================================================================================*/
/* Delete trip data callback handler                                                         */
/*===========================================================================================*/

final class DeleteTripDataCallback implements DeleteTripDataDialog.OnDeleteTripData {

    final VehiclePropertiesOverviewFragment fragment;

    DeleteTripDataCallback(final VehiclePropertiesOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDelete(final List<TripType> tripTypes) {
        fragment.tripStatisticsManager.deleteTripStatisticForTypes(tripTypes);
    }

}
