/*
 * Coordinates secondary-user invitations for the current vehicle: reading the user's invitation
 * list, and inviting, accepting, rejecting, confirming, removing and revoking. Every mutating
 * operation follows one pattern. It claims the shared invitationOperationInProgress flag through
 * tryStartOperation and posts a sticky start event. It then calls InvitationService, after first
 * fetching an identity token or storing consent where needed. Finally it resynchronises the
 * affected services through DataSyncManager, clears the flag and posts a sticky result event, and
 * a failed sync is reported as OperationFailedSync. While one operation holds the flag, any other
 * call returns without posting anything; confirmInvitation also depends on
 * invitationPendingForConfirm being set beforehand.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.authorization.AuthorizationInfos;
import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.consent.model.ConsentData;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService;
import de.tellero.carnet.app.account.permissions.events.ShowAcceptInvitationFragmentEvent;
import de.tellero.carnet.app.account.permissions.events.ShowInvitationSuccessfulAcceptedDialog;
import de.tellero.carnet.app.account.permissions.events.ShowInvitationSuccessfulConfirmedDialog;
import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitations;
import de.tellero.carnet.app.account.permissions.invitation.service.InvitationService;
import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.NetworkAvailabilityUtil;
import de.tellero.carnet.app.utils.StringUtils;

import app.backend.account.state.events.refresh.RefreshResetEvent;

import de.tellero.carnet.app.backend.AccessTokenException;

import org.greenrobot.eventbus.EventBus;

import de.tellero.carnet.app.backend.AuthError;

import java.net.HttpURLConnection;

public class InvitationManager {

    AccountManager accountManager;
    /**
     * Set by tryStartOperation; cleared by each operation and by getIdentityToken on failure. It
     * is volatile so that a clear on one worker thread is seen by the next check on another.
     */
    public volatile boolean invitationOperationInProgress;
    public DataSyncManager dataSyncManager;
    Demonstrator demonstrator;
    SessionContext sessionContext;
    AuthorizationService authorizationService;
    TermsAndConditionsService termsAndConditionsService;
    /**
     * Stored by loadTermsAndConditions before the acceptance screen is shown.
     */
    SecondaryUserInvitation invitationPendingForAccept;
    Context context;
    /**
     * Must be set before confirmInvitation, which passes it to the service and clears it after the
     * sync.
     */
    public SecondaryUserInvitation invitationPendingForConfirm;
    public InvitationService invitationService;

    final void init() {
        // Completes the dependencies through the app component; InvitationManager_ calls this
        // after assigning its own fields.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    public final SecondaryUserInvitations getUserInvitations() {
        final User user = this.accountManager.getCurrentUser();

        // Never returns null: with no user, or a user without an invitation list, an empty
        // SecondaryUserInvitations is returned.
        if (user != null) {
            final SecondaryUserInvitations invitations = user.getInvitations();

            if (invitations != null) {
                return invitations;
            }
        }

        return new SecondaryUserInvitations();
    }

    public final boolean hasInvitations() {
        // getUserInvitations never yields null, so only the emptiness check decides.
        return this.getUserInvitations() != null && !this.getUserInvitations().isEmpty();
    }

    public final int getBadgeCount() {
        final SecondaryUserInvitations userInvitations = getUserInvitations();
        // Received and sent counts are summed; for example 2 received and 1 sent give a badge of
        // 3.
        return userInvitations.getReceivedInvitationsCount() + userInvitations.getSentInvitationsCount();
    }

    public final boolean isInvitationListInvalid() {
        // Demo mode is never treated as invalid and a logged-out user always is; otherwise only a
        // concrete vehicle's list is checked.
        if (this.demonstrator.isInDemoMode()) {
            return false;
        } else if (!this.accountManager.isUserLoggedIn()) {
            return true;
        } else {
            if (this.dataSyncManager.getCurrentVehicle().getMetadata().isConcreteVehicle()) {
                return this.getUserInvitations().isInvalid();
            }

            return false;
        }
    }



    public void inviteSecondaryUser(final String secondaryUserSsoId, final String invitationMessage) {
        // If another operation holds the flag, the call ends here with no event posted.
        if (!tryStartOperation()) {
            return;
        }
        EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserInvitationStartedEvent());
        IdentityToken identityToken = getIdentityToken(R.string.Task_SU_InvitationFailure);
        // getIdentityToken has already cleared the flag and posted OperationFailedSync, so
        // returning here leaves nothing marked as running.
        if (identityToken == null) return;
        final String vin = this.dataSyncManager.getCurrentVehicle().getMetadata().getVin();
        final String userId = this.accountManager.getCurrentUser().getUserProfile().getProfileId();

        boolean operationSuccessful = this.invitationService.inviteSecondaryUser(vin, userId, secondaryUserSsoId, invitationMessage, identityToken);

        // The invitation list is resynchronised whether or not the invite succeeded.
        boolean syncOperationSucceeded = this.dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.USER_INVITATION)) == DataSyncManager.DataSyncResult.OK;

        // The flag is cleared before the result events, so a subscriber reacting to them can start
        // the next operation.
        this.invitationOperationInProgress = false;
        // A failed sync takes precedence; the invite's own success or failure is then not
        // reported.
        if (!syncOperationSucceeded) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFailedSync());
            return;
        }
        if (operationSuccessful) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserInvitationSuccessEvent(secondaryUserSsoId, invitationMessage));
        } else {
            EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserInvitationFailedEvent());
        }
    }

    public final void loadTermsAndConditions(SecondaryUserInvitation invitation) {
        // Only remembers the invitation and opens the acceptance screen without touching the flag.
        // The event is posted non-sticky, so only subscribers registered at this moment receive
        // it.
        this.invitationPendingForAccept = invitation;
        EventBus.getDefault().post(new ShowAcceptInvitationFragmentEvent(InvitationType.SECONDARY_USER));
    }

    public void acceptInvitation(final SecondaryUserInvitation invitation, final ConsentData consentData) {
        if (!tryStartOperation()) {
            return;
        }
        EventBus.getDefault().postSticky(new UserInvitation.OperationStartedEvent());
        final boolean consentSuccess = this.termsAndConditionsService.confirmConsent(consentData, ConsentType.TERMS_OF_USE);
        // If consent cannot be stored, the backend accept is never attempted. The user sees a
        // rejection notice, and listeners get OperationFinishedEvent rather than
        // OperationFailedSync.
        if (!consentSuccess) {
            InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                    .addHeadlineParameterResourceId(R.string.Task_SU_AcceptPermission)
                    .post();

            this.invitationOperationInProgress = false;

            EventBus.getDefault().postSticky(new UserInvitation.OperationFinishedEvent());

            return;
        }

        boolean acceptInvitationSuccessfulInBackend = this.invitationService.acceptInvitation(invitation);

        // Accepting changes the vehicle's users as well as the invitations, so both services are
        // synced.
        boolean syncOperationSucceeded = this.dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.VEHICLE_USERS,
                Service.USER_INVITATION)) == DataSyncManager.DataSyncResult.OK;
        this.invitationOperationInProgress = false;
        if (!syncOperationSucceeded) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFailedSync());
        } else {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFinishedEvent());
        }
        // The success dialog depends only on the backend result, so it is posted even after
        // OperationFailedSync.
        if (acceptInvitationSuccessfulInBackend) {
            EventBus.getDefault().postSticky(new ShowInvitationSuccessfulAcceptedDialog());
        }
    }

    public void rejectInvitation(final SecondaryUserInvitation invitation) {
        if (!tryStartOperation()) {
            return;
        }
        EventBus.getDefault().postSticky(new UserInvitation.OperationStartedEvent());

        // The events below depend only on the sync outcome.
        this.invitationService.rejectInvitation(invitation);

        boolean syncOperationSucceeded = this.dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.USER_INVITATION)) == DataSyncManager.DataSyncResult.OK;
        this.invitationOperationInProgress = false;
        if (!syncOperationSucceeded) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFailedSync());
        } else {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFinishedEvent());
        }
    }

    public void confirmInvitation(final SecurityPin securityPin, boolean isLoadingManually) {
        if (!tryStartOperation()) {
            return;
        }
        User user = this.accountManager.getCurrentUser();
        // Without a current user the operation ends at once, posting OperationFinishedEvent with
        // no preceding OperationStartedEvent.
        if (user == null) {
            this.invitationOperationInProgress = false;
            EventBus.getDefault().postSticky(new UserInvitation.OperationFinishedEvent());
            return;
        }

        EventBus.getDefault().postSticky(new UserInvitation.OperationStartedEvent());
        IdentityToken identityToken = getIdentityToken(R.string.Task_SU_ConfirmPermission);
        if (identityToken == null) return;
        // The invitation comes from invitationPendingForConfirm, not from a parameter.
        boolean confirmInvitationSuccessfulInBackend = this.invitationService.confirmInvitation(this.invitationPendingForConfirm, user.getMbbUserId(), securityPin, isLoadingManually, identityToken);

        boolean syncOperationSucceeded = this.dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.VEHICLE_USERS,
                Service.USER_INVITATION)) == DataSyncManager.DataSyncResult.OK;
        // Cleared only on this path; if the token fetch above fails, the pending invitation stays
        // set.
        this.invitationPendingForConfirm = null;
        this.invitationOperationInProgress = false;

        if (!syncOperationSucceeded) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFailedSync());
        } else {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFinishedEvent());
        }
        if (confirmInvitationSuccessfulInBackend) {
            // The vehicle alias names the vehicle in the dialog; a null or empty alias is replaced
            // by a placeholder string.
            String aliasOfVehicle = user.getActiveVehicleMetadata().getAlias(this.context);
            if (StringUtils.nullOrEmpty(aliasOfVehicle)) {
                aliasOfVehicle = this.context.getString(R.string.SU_Invitation_Popup_Text_ConfirmPlaceholder);
            }
            // Posted non-sticky, unlike the status events, so only subscribers registered at this
            // moment show the dialog.
            EventBus.getDefault().post(new ShowInvitationSuccessfulConfirmedDialog(aliasOfVehicle));
        }
    }

    public void removeInvitation(SecondaryUserInvitation invitation) {
        if (!tryStartOperation()) {
            return;
        }
        EventBus.getDefault().postSticky(new UserInvitation.OperationStartedEvent());

        // As with rejection, the events below depend only on the sync outcome.
        this.invitationService.removeInvitation(invitation, true);

        boolean syncOperationSucceeded = this.dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.VEHICLE_USERS,
                Service.USER_INVITATION)) == DataSyncManager.DataSyncResult.OK;
        this.invitationOperationInProgress = false;
        if (!syncOperationSucceeded) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFailedSync());
        } else {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFinishedEvent());
        }
    }

    public void revokeSecondaryUser(SharedPermission permission) {
        if (!tryStartOperation()) {
            return;
        }
        EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserRevokeStartedEvent());
        IdentityToken identityToken = getIdentityToken(R.string.Task_SU_DeleteSUFailure);
        if (identityToken == null) return;
        final String vin = this.dataSyncManager.getCurrentVehicle().getMetadata().getVin();
        final String userId = this.accountManager.getCurrentUser().getUserProfile().getProfileId();
        // The secondary user is identified by the SSO id held in the shared permission.
        boolean removeOperationSuccessful = this.invitationService.revokeSecondaryUser(vin, userId, permission.getSecondaryUserSsoID(), identityToken);

        boolean syncOperationSucceeded = this.dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.VEHICLE_USERS,
                Service.USER_INVITATION)) == DataSyncManager.DataSyncResult.OK;
        this.invitationOperationInProgress = false;
        // As with invitations, a failed sync hides the revoke result.
        if (!syncOperationSucceeded) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationFailedSync());
            return;
        }
        if (removeOperationSuccessful) {
            EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserRevokeSuccessEvent());
        } else {
            EventBus.getDefault().postSticky(new UserInvitation.OperationSecondaryUserRevokeFailedEvent());
        }
    }

    // Checks and sets invitationOperationInProgress in one step; returns false if an operation already runs.
    public synchronized boolean tryStartOperation() {
        // Operations run on separate worker threads, so the lock stops two of them from both
        // seeing false here.
        if (this.invitationOperationInProgress) {
            return false;
        }
        this.invitationOperationInProgress = true;
        return true;
    }

    // Fetches the identity token; on failure the user is notified and the running operation is ended.
    private IdentityToken getIdentityToken(int task) {
        // Stays null if the session has no authorization infos or the fetch throws; both cases end
        // in the failure handling at the bottom.
        IdentityToken identityToken = null;
        try {
            AuthorizationInfos fetchedAuthorizationInfos = this.sessionContext.getAuthorizationInfos();
            if (fetchedAuthorizationInfos == null) {
                // This case only logs, so the user gets no notification, but the operation is
                // still ended below.
                L.i("No auth infos found in session context.");
            } else {
                identityToken = fetchedAuthorizationInfos.getAuthorizationInfoForIdentityProvider()
                        .getIdentityToken(this.authorizationService);
            }
        } catch (AccessTokenException e) {
            // task is the string resource that names the failed action in the headline of each
            // notification below.
            L.w(e, "Could not fetch identity token for invite secondary user request. " + e.getAuthError(), new Object[0]);

            AuthError error = e.getAuthError();
            // Reauthentication is requested only for a 401 or 403 with requiresReauthentication
            // set. For example, a 401 without that flag falls through and, with the network up,
            // ends as a rejection notice.
            if (error != null && ((error.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED || error.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) && error.requiresReauthentication())) {
                EventBus.getDefault().post(new RefreshResetEvent(error));
            } else if (!NetworkAvailabilityUtil.isNetworkAvailable()) {
                InAppNotification.create(R.string.MSG_Short_LostInternetConnection, R.string.MSG_Long_LostInternetConnection)
                        .addHeadlineParameterResourceId(task)
                        .post();
            } else if (error != null && error.getStatusCode() < 0) {
                InAppNotification.create(R.string.MSG_Short_BE_NoCommunication, R.string.MSG_Long_BE_NoCommunication)
                        .addHeadlineParameterResourceId(task)
                        .post();
            } else {
                // Any other case, including a null AuthError with the network available, gives the
                // generic rejection notice.
                InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                        .addHeadlineParameterResourceId(task)
                        .post();
            }
        }

        if (identityToken == null) {
            // Because the operation is ended here, callers only need to return on null;
            // OperationFailedSync is posted even though no sync ran.
            this.invitationOperationInProgress = false;
            EventBus.getDefault().postSticky(new UserInvitation.OperationFailedSync());
        }
        return identityToken;
    }
}
