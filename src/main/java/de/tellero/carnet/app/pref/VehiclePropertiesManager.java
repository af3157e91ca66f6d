/*
 * Runs two blocking back-end operations for the vehicle settings screens and reports their outcome
 * on the default EventBus. The first saves a profile after a car alias change; the second removes
 * a vehicle from the user's account. Both run on the calling thread, and the subclass
 * VehiclePropertiesManager_ dispatches them to a background executor. Deletion also withdraws the
 * vehicle's sent invitations when the user is the primary user. Its result is posted as a sticky
 * event so VehiclePropertiesMainFragment receives it even if it registers later. The volatile
 * flags let other threads see whether an operation is running.
 */
package de.tellero.carnet.app.pref;

import android.content.SharedPreferences;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.pref.event.UserProfileUpdate;
import de.tellero.carnet.app.pref.event.VehiclePermissions;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehiclePropertiesManager {
    
    AccountManager accountManager;

    public AnalyticsManager analyticsManager;

    Demonstrator demonstrator;

    AppPreferences_ preferences;

    InvitationManager invitationManager;

    /**
     * Set to true on entering deleteUserVehicle and back to false only after the result event has
     * been posted.
     */
    private volatile boolean vehicleDeletionRunning;

    public VehicleEnrollmentManager vehicleEnrollmentManager;

    // Reset to false once updateUserProfile has finished, whether or not the update succeeded.
    volatile boolean carAliasUpdateRunning;

    UserProfileService userProfileService;

    /**
     * Whether the update succeeded depends only on the save call; the reload decides which profile
     * is stored locally. If the save fails and the reload returns null, the alias is reverted via
     * updateCarAliasForVin(oldCarAlias, currentVin), saved, and a failed event is posted. If the
     * save succeeds but the reload is empty, nothing is stored locally and a success event is
     * posted.
     */
    void updateUserProfile(UserProfile userProfile, String oldCarAlias, String currentVin) {
        try {
            boolean success = userProfileService.saveVehicleUsermanagementData(userProfile, R.string.Task_CarAlias_Save);
            // reload the profile from the back-end after saving
            UserProfile loadUserProfile = userProfileService.loadUserProfile(userProfile.getProfileId());
            // A reloaded profile that is non-null, non-empty and complete replaces the local one
            // even after a failed save, because it reflects the back-end state.
            if (loadUserProfile != null && !loadUserProfile.isEmpty() && !loadUserProfile.isIncomplete()) {
                accountManager.saveUserProfile(loadUserProfile);
            } else {
                if (!success) {
                    userProfile.updateCarAliasForVin(oldCarAlias, currentVin);
                    accountManager.saveUserProfile(userProfile);
                }
            }
            if (success) {
                EventBus.getDefault().post(new UserProfileUpdate.UserProfileUpdateSuccessfulEvent());
            } else {
                EventBus.getDefault().post(new UserProfileUpdate.UserProfileUpdateFailedEvent());
            }
        } finally {
            carAliasUpdateRunning = false;
        }
    }

    public void deleteUserVehicle(String vin, VehicleMetadata metadata) {
        vehicleDeletionRunning = true;

        if (metadata.isPrimaryUser()) {
            // withdraw the invitations sent for the current vehicle
            InvitationManager invitationManager = this.invitationManager;
            // If tryStartOperation returns false, the invitations are left untouched and the
            // deletion carries on without withdrawing them.
            if (invitationManager.tryStartOperation()) {
                // The VIN compared below comes from the current vehicle's metadata, not from the
                // vin parameter.
                VehicleMetadata currentMetadata = invitationManager.dataSyncManager.getCurrentVehicle().getMetadata();
                List<SecondaryUserInvitation> sentInvitations = invitationManager.getUserInvitations()
                        .getSentInvitations();
                if (!sentInvitations.isEmpty()) {
                    String currentVehicleVin = currentMetadata.getVin();
                    for (SecondaryUserInvitation invitation : sentInvitations) {
                        if (invitation.getVin().equals(currentVehicleVin)
                                && !invitationManager.invitationService.removeInvitation(invitation, false)) {
                            // The loop stops at the first failed removal, so later matching
                            // invitations remain, but the sync below still runs.
                            break;
                        }
                    }
                    // The sync of vehicle users and invitations happens only when there were sent
                    // invitations to go through.
                    invitationManager.dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.VEHICLE_USERS,
                            Service.USER_INVITATION));
                }
                invitationManager.invitationOperationInProgress = false;
            }
        }

        // The vehicle is removed from the user's profile in the backend while it is still the
        // current vehicle, before the local removal below changes the current vehicle.
        boolean deletedInBackend = userProfileService.deleteUserVehicle();

        // The local removal and the preferences cleanup run whether or not the back-end deletion
        // succeeded.
        accountManager.removeVehicle(vin);

        // Remove the vehicle's entry from the preferences
        SharedPreferences.Editor editor = preferences.getSharedPreferences().edit();
        // The vehicle's preferences entry is keyed by its VIN.
        editor.remove(vin);
        editor.apply();

        if (deletedInBackend) {
            // The event is sticky so it stays on the bus until VehiclePropertiesMainFragment,
            // which registers only while resumed, receives and removes it.
            EventBus.getDefault().postSticky(new VehiclePermissions.DeleteUserVehicleSuccessEvent());
        } else {
            EventBus.getDefault().postSticky(new VehiclePermissions.DeleteUserVehicleFailedEvent());
        }

        vehicleDeletionRunning = false;
    }
}
