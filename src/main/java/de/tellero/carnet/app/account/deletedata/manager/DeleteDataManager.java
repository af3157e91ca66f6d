/*
 * Runs the account data deletion as a fixed chain of backend calls that each return a boolean. It
 * updates the contract date, removes every vehicle of the current user from the profile, and
 * updates the MBB status with the profile's country key and the profile etag. Last, it deletes the
 * user. A step runs only if all earlier ones succeeded, and any failure pops the current fragment
 * and posts an error notification. DeleteDataManager_ overrides the method to run on a background
 * thread.
 */
package de.tellero.carnet.app.account.deletedata.manager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.deletedata.DeleteDataLoadingFragment;
import de.tellero.carnet.app.account.deletedata.DeleteDataSuccessFragment;
import de.tellero.carnet.app.account.deletedata.DeleteDataSuccessFragment_;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.profile.service.DeleteProfileDataService;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.notification.event.InAppNotification;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteDataManager {

    /**
     * Set, together with the next two services, by Dagger through
     * DeleteDataManager_MembersInjector.
     */
    AuthorizationService authorizationService;

    UserProfileService userProfileService;

    DeleteProfileDataService deleteProfileDataService;

    /**
     * This field is not set by DeleteDataManager_MembersInjector; DeleteDataManager_ sets it.
     */
    public AccountManager accountManager;

    public void startDeleteDataProcess() {
        boolean success = false;
        if (authorizationService.updateContractDate()) {
            success = true;
            List<String> vehicles = accountManager.getCurrentUser().getUserVehicles().getVehicleVins();
            // Every VIN is tried even after one fails, but a single false keeps success false and
            // skips the later steps. An empty list leaves success true.
            for (String vehicleVIN : vehicles) {
                if (!deleteProfileDataService.deleteProfileVehicle(vehicleVIN)) {
                    success = false;
                }
            }
            if (success) {
                VWProfileChoiceLists.Country country = accountManager.getCurrentUser().getUserProfile().getCountry();
                String uid = userProfileService.getEtag();
                // A missing country is sent as an empty key instead of stopping the process.
                String countryKey = country != null ? country.key : "";
                if (authorizationService.updateMbbStatusData(countryKey, uid, false)) {
                    if (deleteProfileDataService.deleteUser()) {
                        // all fine
                        DeleteDataSuccessFragment fragment = DeleteDataSuccessFragment_.builder().build();
                        // The success fragment is posted along with the loading screen's TAG, and
                        // the return skips the failure handling below.
                        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, DeleteDataLoadingFragment.TAG));
                        return;
                    }
                }
            }
        }
        // not success
        EventBus.getDefault().post(new Main.PopFragmentEvent());
        InAppNotification.create(R.string.IDNow_Text_Error, R.string.MSG_Long_TryAgainLater).post();
    }

}
