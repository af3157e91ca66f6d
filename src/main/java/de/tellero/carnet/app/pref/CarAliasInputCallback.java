/*
 * Handles the text submitted from the car alias input dialog. It stores the new alias for the
 * active vehicle's VIN on the current user's profile, saves the profile through the account
 * manager and passes the previous alias to the vehicle properties manager. If the profile or the
 * active vehicle metadata is missing, it posts an in-app notification instead. Either way it then
 * refreshes the fragment's vehicle header and toolbar.
 */
package de.tellero.carnet.app.pref;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.main.dialogs.InputDialog;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.L;

/*===========================================================================================*/
/* Input dialog callback handler                                                             */
/*===========================================================================================*/

final class CarAliasInputCallback implements InputDialog.InputDialogCallback {

    /**
     * Fragment whose managers this callback uses and whose header and toolbar it refreshes after
     * each submission.
     */
    final VehiclePropertiesOverviewFragment fragment;

    CarAliasInputCallback(final VehiclePropertiesOverviewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The result of getCurrentUser is dereferenced without a check, so a current user must exist
     * when this runs.
     */
    @Override
    public void onInputSubmitted(final String newCarAlias) {
        final VehiclePropertiesManager manager = fragment.vehiclePropertiesManager;
        final AccountManager accountManager = manager.accountManager;
        final User user = accountManager.getCurrentUser();
        final UserProfile userProfile = user.getUserProfile();
        if (userProfile == null) {
            L.i("Current user has no VWP user profile.");
            // The same notification serves both failure cases, with the save-alias task name
            // passed as a headline parameter.
            InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                    .addHeadlineParameterResourceId(R.string.Task_CarAlias_Save)
                    .post();
        } else {
            final VehicleMetadata vehicleMetadata = user.getActiveVehicleMetadata();
            if (vehicleMetadata == null) {
                L.i("Active vehicle metadata for current user is null.");
                InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                        .addHeadlineParameterResourceId(R.string.Task_CarAlias_Save)
                        .post();
            } else {
                // Set before the save so that updateToolbar, called at the end of this method,
                // shows the progress indicator; nothing in this class clears it.
                manager.carAliasUpdateRunning = true;

                //
                // Get the current car alias of the selected vehicle
                //
                final String vin = vehicleMetadata.getVin();
                // Read before updateCarAliasForVin overwrites it, so the previous alias can still
                // be handed to updateUserProfile.
                final String currentCarAlias = userProfile.getCustomVehicleAliasForVin(vin);

                //
                // Set the new car alias on the user profile and save the user profile
                //
                userProfile.updateCarAliasForVin(newCarAlias, vin);
                accountManager.saveUserProfile(userProfile);

                // Receives the old alias together with the already saved profile and the VIN it
                // belongs to.
                manager.updateUserProfile(userProfile, currentCarAlias, vin);
            }
        }
        // Runs after both the failure and the success branches, so the header shows the alias as
        // just stored and the toolbar reflects carAliasUpdateRunning.
        fragment.updateVehicleInfo();
        fragment.updateToolbar();
    }

}
