/*
 * Reactivates a secondary user of the current vehicle, then resyncs the vehicle's user list and
 * reports the outcome as sticky EventBus events. A started event is posted first. When the call
 * runs to its end, it then posts one of three events: sync failed, reactivation succeeded or
 * reactivation failed. A call made while another is in progress returns at once and posts nothing.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.service.ReactivateSecondaryUserService;
import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;

import org.greenrobot.eventbus.EventBus;

public class ReactivateSecondaryUserManager {
    public DataSyncManager dataSyncManager;
    private volatile boolean invitationOperationInProgress;
    ReactivateSecondaryUserService reactivateSecondaryUserService;
    SessionContext sessionContext;

    public ReactivateSecondaryUserManager(){
        super();
    }

    public void reactivateSecondaryUser(final SharedPermission vehiclePermission) {
        // Check and set happen under the lock, so two concurrent callers cannot both get past the
        // guard.
        synchronized (this) {
            if(this.invitationOperationInProgress) {
                return;
            }

            this.invitationOperationInProgress = true;
        }
        EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserReactivateStartedEvent());
        VehicleMetadata vehicleMetadata=this.dataSyncManager.getCurrentVehicle().getMetadata();
        String vin=vehicleMetadata.getVin();
        String secondaryUserMbbID=vehiclePermission.getSecondaryUserMbbID();

        boolean reactivationCompletedSuccessful=this.reactivateSecondaryUserService.reactivateSecondaryUser(vin,secondaryUserMbbID);
        // The user-list sync runs whether or not the reactivation succeeded.
        DataSyncRequest dataSyncRequest= DataSyncRequest.forVehicleAndServices(Service.VEHICLE_USERS);
        DataSyncManager.DataSyncResult dataSyncResult=dataSyncManager.synchronizeData(dataSyncRequest);
        boolean synchronizationCompletedSuccessful= dataSyncResult == DataSyncManager.DataSyncResult.OK;
        // The flag is cleared before any result is posted, so a subscriber reacting to the result
        // can start another reactivation.
        this.invitationOperationInProgress = false;
        // A failed sync is reported instead of the reactivation result, even when the reactivation
        // itself succeeded.
        if(!synchronizationCompletedSuccessful) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFailedSync());
            return;
        }

        if(reactivationCompletedSuccessful) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserReactivateSuccessEvent());
            return;
        }
        EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserReactivateFailedEvent());
    }
}
