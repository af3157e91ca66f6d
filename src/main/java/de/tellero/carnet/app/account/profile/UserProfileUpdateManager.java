/*
 * Saves a user profile, or its vehicle user-management data for a service partner, through
 * UserProfileService. It then reloads the profile and stores the reloaded copy in AccountManager.
 * Progress is reported on the default EventBus as a start event followed by either a failed or a
 * successful event. Both update methods run on the calling thread, and the volatile flags and
 * currentPspContext let other threads see what is in progress. On every exit path the in-progress
 * flag is cleared before the final event is posted. The collaborators are filled in by the
 * subclass and the members injector.
 */
package de.tellero.carnet.app.account.profile;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.pref.event.UserProfileUpdate;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.psp.service.DealerAppointService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.RequestOriginator;

import org.greenrobot.eventbus.EventBus;

public class UserProfileUpdateManager {

    public static final int PREFERRED_SERVICE_PARTNER_CONTEXT = 2;
    public static final int USER_PROFILE_CONTEXT = 1;
    public static final int DEALER_APPOINT_CONTEXT = 3;
    public PreferredServicePartnerManager preferredServicePartnerManager;
    /**
     * This holds one of the three context constants. The service partner update always sets it
     * back to USER_PROFILE_CONTEXT when it ends.
     */
    public volatile int currentPspContext;

    UserProfileService userProfileService;

    DealerAppointService dealerAppointService;

    public SessionContext sessionContext;

    AccountManager accountManager;

    /**
     * In this class the call runs synchronously. UserProfileUpdateManager_ overrides it to run on
     * a background executor.
     */
    public void updateUserProfileAsync(UserProfile userProfile, int nameResId) {
        updateUserProfile(userProfile, nameResId);
    }

    public volatile boolean updateUserProfileInProgress;
    public volatile boolean updateServicePartnerInProgress;

    public final void updateUserProfile(UserProfile userProfile, int nameResId) {
        currentPspContext = USER_PROFILE_CONTEXT;

        updateUserProfileInProgress = true;

        EventBus.getDefault().post(new UserProfileUpdate.UserProfileStartUpdateEvent(USER_PROFILE_CONTEXT));

        // save
        boolean success = userProfileService.saveUserProfile(userProfile, nameResId);

        if (!success) {
            updateUserProfileInProgress = false;

            // A failed save reports whether the passed profile has an ETag error set. A failed
            // reload further down posts the event without that flag.
            EventBus.getDefault().post(new UserProfileUpdate.UserProfileUpdateFailedEvent(userProfile.isETagErrorSet()));
            return;
        }

        // load userProfile
        UserProfile loadedUserProfile = userProfileService.loadUserProfile(userProfile.getProfileId());

        // The reloaded copy is checked for load and validation errors, and only that copy, not the
        // passed-in profile, is stored in the account manager.
        if (loadedUserProfile.hasLoadError() || loadedUserProfile.hasValidationError()) {
            updateUserProfileInProgress = false;
            EventBus.getDefault().post(new UserProfileUpdate.UserProfileUpdateFailedEvent());
            return;
        }

        accountManager.saveUserProfile(loadedUserProfile);
        updateUserProfileInProgress = false;
        EventBus.getDefault().post(new UserProfileUpdate.UserProfileUpdateSuccessfulEvent());
    }

    /**
     * The context argument chooses how the data is saved. Any value other than 2 or 3 matches no
     * case, so success stays false and the method ends with a failed event.
     */
    public final void updateServicePartner(UserProfile userProfile,
                                      PreferredServicePartnerGeoModel currentSelectedPreferredServicePartner,
                                      int context,
                                      int taskId) {
        updateServicePartnerInProgress = true;
        currentPspContext = context;
        EventBus.getDefault().post(new UserProfileUpdate.UserProfileStartUpdateEvent(context));

        RequestOriginator originator = sessionContext.currentVinAndUser();

        boolean success = false;
        switch (context) {
            case PREFERRED_SERVICE_PARTNER_CONTEXT:
                // just save the userprofile if PspContext
                success = userProfileService.saveVehicleUsermanagementData(userProfile, taskId);
                break;
            case DEALER_APPOINT_CONTEXT:
                // While service scheduling is active, the backend scheduling is deactivated first,
                // and the profile data is saved only if that succeeds.
                if (sessionContext.getCurrentVehicle().getMetadata().isServiceScheduleActive()) {
                    boolean backendSchedulingOff = dealerAppointService.setDeactivatedState(originator, taskId);
                    if (backendSchedulingOff) {
                        success = userProfileService.saveVehicleUsermanagementData(userProfile, taskId);
                    } else {
                        success = false;
                    }
                    // The local flag becomes the opposite of the deactivation result. A successful
                    // deactivation gives false. A failed one leaves the flag true and also leaves
                    // success false.
                    sessionContext.getCurrentVehicle().getMetadata().setServiceScheduleActive(!backendSchedulingOff);

                } else {
                    success = userProfileService.saveVehicleUsermanagementData(userProfile, taskId);
                }
                break;
        }

        if (!success) {
            // The context is reset so that listeners reading currentPspContext after the failure
            // see the plain profile context.
            currentPspContext = USER_PROFILE_CONTEXT;
            updateServicePartnerInProgress = false;

            EventBus.getDefault().post(new UserProfileUpdate.UserProfileUpdateFailedEvent(userProfile.isETagErrorSet()));
            return;
        }

        // load userProfile
        UserProfile loadedUserProfile = userProfileService.loadUserProfile(userProfile.getProfileId());

        if (loadedUserProfile.hasLoadError() || loadedUserProfile.hasValidationError()) {
            currentPspContext = USER_PROFILE_CONTEXT;
            updateServicePartnerInProgress = false;

            EventBus.getDefault().post(new UserProfileUpdate.UserProfileUpdateFailedEvent());
            return;
        }

        accountManager.saveUserProfile(loadedUserProfile);
        // The selected partner is recorded only after the save and the reload both succeed.
        preferredServicePartnerManager.setCurrentSelectedPreferredServicePartner(currentSelectedPreferredServicePartner);

        // After a dealer appointment change, the two per-vehicle dialog flags are reset to false.
        if (context == DEALER_APPOINT_CONTEXT) {
            preferredServicePartnerManager.updatePspSetDialogDoNotAskAgainForCurrentVehicle(false);
            preferredServicePartnerManager.updateAlreadySeenDealerScheduleDialogForCurrentVehicle(false);
        }
        updateServicePartnerInProgress = false;
        currentPspContext = USER_PROFILE_CONTEXT;
        EventBus.getDefault().post(new UserProfileUpdate.UserProfileUpdateSuccessfulEvent());
    }
}
