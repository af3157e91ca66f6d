/*
 * Calls the secondary-user invitation endpoints and turns each backend reply into a plain result
 * plus in-app notifications, so callers never see an exception. Each public method calls one
 * invitationRestApi endpoint through the inherited executeCall, then checks the status code
 * against the one it treats as success. On failure, the error body is read once with getBodyString
 * and matched against known backend error keys by checkResponseBodyForErrorString. A recognised
 * case gets a specific notification, and anything else goes to handleBackendError.
 * confirmInvitation first obtains a security pin challenge and also reports the pin outcome over
 * the EventBus.
 */
package de.tellero.carnet.app.account.permissions.invitation.service;

import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.permissions.invitation.model.AcceptInvitationRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.ConfirmInvitationRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.InviteSecondaryUserRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.RejectInvitationRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.RemoveInvitationRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.RevokeSecondaryUserRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitations;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.security.spin.model.SecurityPinChallengeData;
import de.tellero.carnet.app.security.spin.service.SecurityPinManagementService;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.NetworkAvailabilityUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import de.tellero.carnet.app.security.biometrics.event.SecurityPinEvent;
import de.tellero.carnet.app.security.biometrics.event.FingerprintDisabledEvent;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class InvitationService extends JsonBackendService {

    /**
     * Client for the invitation endpoints; every public method makes exactly one call through it.
     */
    private final InvitationRestApi invitationRestApi;
    /**
     * Only confirmInvitation uses this, to turn the entered pin into challenge data before the
     * backend call.
     */
    private final SecurityPinManagementService securityPinManagementService;

    public InvitationService(final InvitationRestApi invitationRestApi, final SecurityPinManagementService securityPinManagementService,
                             final CancelJobsContext cancelJobsContext) {
        // The base class keeps the cancel context; executeCall and getBackendErrorResIds used
        // below come from it.
        super(cancelJobsContext);

        this.invitationRestApi = invitationRestApi;
        this.securityPinManagementService = securityPinManagementService;
    }

    /**
     * Network call to load all secondary user invitations.
     * @param ssoId user id to load the invitations for.
     * @return set of invitations
     */
    public SecondaryUserInvitations loadInvitations(final String ssoId){
        // executeCall wraps the call, so a failure arrives as a response state to test rather than
        // as a thrown exception.
        final BaseBackendResponse<SecondaryUserInvitations> backendResponse =
                executeCall(invitationRestApi.getInvitations(ssoId));

        if(backendResponse.isSuccessful()){
            if(!backendResponse.isEmpty()){
                return backendResponse.body();
            } else {
                // A successful reply without a body still gives the caller a usable, empty
                // container instead of null.
                return new SecondaryUserInvitations();
            }
        } else {
            // Failure is reported inside the returned object, so callers read its network or
            // generic error flag rather than testing for null.
            SecondaryUserInvitations invitations = new SecondaryUserInvitations();
            if (backendResponse.isNetworkError()) {
                invitations.setNetworkError();
            } else {
                invitations.setGenericError();
            }
            return invitations;
        }
    }

    /**
     * Confirms an accepted invitation inside the backend.
     * @param invitation  the invitation to confirm
     * @param ssoId the user id used to create the security pin challenge.
     * @param spinHash the security pin
     * @param manual flag, whether the security pin was entered manually or not
     * @param identityToken token
     * @return {@code true} if confirmation was successful, {@code false} otherwise
     */
    public boolean confirmInvitation(final SecondaryUserInvitation invitation, final String ssoId, final SecurityPin spinHash,
                                     final boolean manual, final IdentityToken identityToken) {
        // A missing identity token is sent as an empty string, so the request is still built.
        String idToken = (identityToken != null) ? identityToken.identityTokenString : "";
        // The challenge combines the user id, the pin, the invitation and the task name; if none
        // can be produced, the method returns false without calling the backend.
        final SecurityPinChallengeData challengeData = securityPinManagementService.getChallengeData(ssoId, spinHash, invitation, R.string.Task_SU_ConfirmPermission);

        if (challengeData == null) {
            return false;
        }

        // The request carries the hash taken from challengeData, not the SecurityPin passed in.
        final ConfirmInvitationRequest request = new ConfirmInvitationRequest(challengeData.getChallenge(), challengeData.getSecurityPinHash(),
                idToken);
        final BaseBackendResponse<ResponseBody> baseBackendResponse = executeCall(
                invitationRestApi.confirmInvitation(invitation.getVin(), invitation.getId(), request));
        // Cleared when a specific notification has already been shown, so the generic error
        // message is not added on top of it.
        boolean handleBackendError = true;
        // Set only when the backend rejects the pin; such failures return early without posting
        // SecurityPinEvent.
        boolean failure = false;

        // Only 204 counts as success; any other code, including 200, takes the error path.
        if (!baseBackendResponse.isSuccessful(HttpURLConnection.HTTP_NO_CONTENT)) {
            // The error body is read a single time, because an OkHttp ResponseBody can be consumed
            // only once; every key check below reuses this string.
            String bodyString = getBodyString(baseBackendResponse);
            switch (baseBackendResponse.getResponseCode()) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    // A 400 counts as a pin rejection only when the body holds one of the two
                    // spin-hash keys; any other 400 goes through generic handling.
                    if (checkResponseBodyForErrorString(bodyString, "sum.confirminvitation.invalid_spin_hash", "sum.confirminvitation.incorrect_spin_hash")) {
                        if (manual) { //manual, user need to recheck spin
                            displayNotification(R.string.Task_SU_ConfirmPermission, R.string.MSG_Short_SPIN_Invalid,
                                    R.string.MSG_Long_SPIN_Invalid);
                        }else{//entry by fingerprint, disable fingerprint scanner
                            // When the pin came from the fingerprint flow, fingerprint entry is
                            // switched off before the same invalid-pin message is shown.
                            EventBus.getDefault().post(new FingerprintDisabledEvent());
                            displayNotification(R.string.Task_SU_ConfirmPermission, R.string.MSG_Short_SPIN_Invalid,
                                    R.string.MSG_Long_SPIN_Invalid);
                        }
                        failure = true;
                    }
                    break;
                // The 403 checks are independent; a pin key sets failure, while invalid_user
                // suppresses generic handling but still lets SecurityPinEvent be posted.
                case HttpURLConnection.HTTP_FORBIDDEN:
                    if (checkResponseBodyForErrorString(bodyString, "sum.confirminvitation.invalid_spin_hash", "sum.confirminvitation.incorrect_spin_hash")) {
                        if (!manual) {
                            EventBus.getDefault().post(new FingerprintDisabledEvent());
                        }
                        displayNotification(R.string.Task_SU_ConfirmPermission, R.string.MSG_Short_SPIN_Invalid,
                                R.string.MSG_Long_SPIN_Invalid);
                        failure = true;
                    }
                    if (checkResponseBodyForErrorString(bodyString, "sum.confirminvitation.invalid_user")) {
                        displayNotification(R.string.Task_SU_ConfirmPermission, R.string.MSG_Short_BERejected,
                                R.string.MSG_Long_SUConfirm_InvalidUser);
                        handleBackendError = false;
                    }
                    break;
                // Each 409 key that matches shows its own message and clears the generic flag. For
                // example, a body containing user_already_privileged shows the already-privileged
                // message, skips handleBackendError, posts SecurityPinEvent and returns false.
                case HttpURLConnection.HTTP_CONFLICT:
                    if (checkResponseBodyForErrorString(bodyString, "sum.confirminvitation.maximum_no_of_profiles_reached")) {
                        displayNotification(R.string.Task_SU_ConfirmPermission, R.string.MSG_Short_BERejected,
                                R.string.MSG_Long_SUConfirm_MaxUsersReached);
                        handleBackendError = false;
                    }
                    if (checkResponseBodyForErrorString(bodyString, "sum.confirminvitation.user_already_privileged")) {
                        displayNotification(R.string.Task_SU_ConfirmPermission, R.string.MSG_Short_BERejected,
                                R.string.MSG_Long_SUConfirm_AlreadyPriviledged);
                        handleBackendError = false;
                    }
                    if (checkResponseBodyForErrorString(bodyString, "sum.confirminvitation.maximum_users_for_role_reached")) {
                        displayNotification(R.string.Task_SU_ConfirmPermission, R.string.MSG_Short_BERejected,
                                R.string.MSG_Long_SUConfirm_MaxSUReached);
                        handleBackendError = false;
                    }
                    if (checkResponseBodyForErrorString(bodyString, "sum.confirminvitation.no_valid_invitation_found")) {
                        displayNotification(R.string.Task_SU_ConfirmPermission, R.string.MSG_Short_BERejected, R.string.MSG_Long_SUConfirm_NoInvitation);
                        handleBackendError = false;
                    }
                // A 409 reaches this label after its checks, and the label only breaks, so there
                // is no further effect.
                default:
                    break;
            }
            if (failure) {
                return false;
            }
            // Posted for every failure that is not a pin rejection. For example, a 500 posts
            // SecurityPinEvent, shows the generic error and returns false.
            EventBus.getDefault().post(new SecurityPinEvent(spinHash));
            if (handleBackendError) {
                handleBackendError(R.string.Task_SU_ConfirmPermission, baseBackendResponse);
            }
            return false;
        }

        // On success the same pin is published, just as on failures that are not pin rejections.
        EventBus.getDefault().post(new SecurityPinEvent(spinHash));
        return true;
    }

    /**
     * Removes an invitation from the backend.
     * @param invitation the invitation to remove
     * @return true if the invitation has been successfully removed, false otherwise
     */
    public boolean removeInvitation(final SecondaryUserInvitation invitation, boolean showError) {
        // The body carries the invitation's ssoId, while the VIN and invitation id go into the
        // path.
        final RemoveInvitationRequest invitationRequest = new RemoveInvitationRequest(invitation.getSsoId());
        final BaseBackendResponse<ResponseBody> baseBackendResponse = executeCall(invitationRestApi.removeInvitation(
                invitation.getVin(), invitation.getId(), invitationRequest));

        if (!baseBackendResponse.isSuccessful(HttpURLConnection.HTTP_NO_CONTENT)) {
            // A 403 is always notified, even when showError is false; other failures are shown
            // only when showError is true.
            if (baseBackendResponse.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                displayNotification(R.string.Task_SU_RevokePermission, R.string.MSG_Short_BERejected,
                        R.string.MSG_Long_SUDeleteInvitation_Failure);
            }else if(showError){
                handleBackendError(R.string.Task_SU_RevokePermission, baseBackendResponse);
            }
        }

        // The result is taken again from the same response, using the same 204 test as above.
        return baseBackendResponse.isSuccessful(HttpURLConnection.HTTP_NO_CONTENT);
    }

    /**
     * Accept an invitation inside the backend.
     * @param invitation the invitation to accept
     * @return {@code true} if acceptance was successful, {@code false} otherwise
     */
    public boolean acceptInvitation(final SecondaryUserInvitation invitation) {
        final AcceptInvitationRequest request = new AcceptInvitationRequest(invitation.getInvitedUserEmail());

        final BaseBackendResponse<ResponseBody> baseBackendResponse = executeCall(
                invitationRestApi.acceptInvitation(invitation.getVin(), invitation.getId(), request));
        // Success is 204 only; the body is read once below for the same reason as in
        // confirmInvitation.
        if (!baseBackendResponse.isSuccessful(HttpURLConnection.HTTP_NO_CONTENT)) {
            String bodyString = getBodyString(baseBackendResponse);
            switch (baseBackendResponse.getResponseCode()) {
                // A 409 whose body matches neither key falls through into default, leaves the
                // switch and reaches the generic handler.
                case HttpURLConnection.HTTP_CONFLICT:
                    if (checkResponseBodyForErrorString(bodyString, "sum.acceptinvitation.invalid_state")) {
                        displayNotification(R.string.Task_SU_AcceptPermission, R.string.MSG_Short_BERejected,
                                R.string.MSG_Long_SUAccept_NoInvitation);
                        return false;
                    } else if (checkResponseBodyForErrorString(bodyString, "sum.acceptinvitation.no_mbb_user_id")) {
                        displayNotification(R.string.Task_SU_AcceptPermission, R.string.MSG_Short_BERejected,
                                R.string.MSG_Long_TryAgainLater);
                        return false;
                    }
                default:
                    break;
                // A label placed after default still matches by value; every 403 gets the
                // try-again message, whatever its body says.
                case HttpURLConnection.HTTP_FORBIDDEN:
                    displayNotification(R.string.Task_SU_AcceptPermission, R.string.MSG_Short_BERejected,
                            R.string.MSG_Long_TryAgainLater);
                    return false;
            }
            // Reached for an unmatched 409 and for any code without its own label.
            handleBackendError(R.string.Task_SU_AcceptPermission, baseBackendResponse);
            return false;
        }

        return true;
    }

    /**
     * Rejects a secondary user invitation inside the backend.
     * @param invitation the invitation to reject
     */
    public void rejectInvitation(final SecondaryUserInvitation invitation) {
        final RejectInvitationRequest request = new RejectInvitationRequest(invitation.getInvitedUserEmail());

        final BaseBackendResponse<ResponseBody> baseBackendResponse = executeCall(
                invitationRestApi.rejectInvitation(invitation.getVin(), invitation.getId(), request));

        // The method returns nothing, so callers learn of a failure only through the notifications
        // below.
        if (!baseBackendResponse.isSuccessful(HttpURLConnection.HTTP_NO_CONTENT)) {
            switch (baseBackendResponse.getResponseCode()) {
                // Every 409 is reported as having no invitation, whatever the body contains.
                case HttpURLConnection.HTTP_CONFLICT:
                    displayNotification(R.string.Task_SU_RejectPermission, R.string.MSG_Short_BERejected,
                            R.string.MSG_Long_SUReject_NoInvitation);
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    displayNotification(R.string.Task_SU_RejectPermission, R.string.MSG_Short_BERejected,
                            R.string.MSG_Long_TryAgainLater);
                    break;
                default:
                    handleBackendError(R.string.Task_SU_RejectPermission, baseBackendResponse);
                    break;
            }
        }
    }

    /**
     * Invites a secondary user inside the backend.
     * @param vin the vin of the vehicle
     * @param ssoId for primary user
     * @param secondUserEmail email of secondary user
     * @param text text sent with the invitation request
     * @param identityToken identity token
     * @return true if user was successfully invited, false otherwise
     */
    public boolean inviteSecondaryUser(final String vin, final String ssoId,
                                       final String secondUserEmail, final String text, final IdentityToken identityToken) {
        String idToken = (identityToken != null) ? identityToken.identityTokenString : "";
        final InviteSecondaryUserRequest request = new InviteSecondaryUserRequest(ssoId, secondUserEmail, text, idToken);
        final BaseBackendResponse<ResponseBody> baseBackendResponse =
                executeCall(invitationRestApi.inviteSecondaryUser(vin, request));

        // Returns immediately on 204, so the error body is read only on failure.
        if (baseBackendResponse.isSuccessful(HttpURLConnection.HTTP_NO_CONTENT)) {
            return true;
        }
        final int responseStatus = baseBackendResponse.getResponseCode();
        final String bodyString = getBodyString(baseBackendResponse);
        switch (responseStatus) {

            // Only a 400 carrying the same-user key gets its own message; any other 400 falls
            // through to default and is handled generically.
            case HttpURLConnection.HTTP_BAD_REQUEST:
                if (checkResponseBodyForErrorString(bodyString, "sum.inviteuser.cannot_invite_same_user")) {
                    displayNotification(R.string.Task_SU_InvitationFailure, R.string.MSG_Short_SUInvitationSameUser,
                            R.string.MSG_Long_SUInvitationSameUser);
                    return false;
                }
                //intentionally no break statement here
            default:
                handleBackendError(R.string.Task_SU_InvitationFailure, baseBackendResponse);
                return false;
            // 403 and 409 get fixed messages without looking at the body; because every label
            // returns, no statement is needed after the switch.
            case HttpURLConnection.HTTP_FORBIDDEN:
                displayNotification(R.string.Task_SU_InvitationFailure, R.string.MSG_Short_SUInvitationFailed,
                        R.string.MSG_Long_SUInvitationFailed);
                return false;
            case HttpURLConnection.HTTP_CONFLICT:
                displayNotification(R.string.Task_SU_InvitationFailure, R.string.MSG_Short_SUInvitationPending,
                        R.string.MSG_Long_SUInvitationPending);
                return false;
        }
    }

    /**
     * Revokes a secondary user inside the backend.
     * @param vin the vin of the vehicle
     * @param ssoId of primary
     * @param secondaryUserssoId of secondary
     * @return always true
     */
    public boolean revokeSecondaryUser(final String vin, final String ssoId,
                                       final String secondaryUserssoId, final IdentityToken identityToken) {
        String idToken = (identityToken != null) ? identityToken.identityTokenString : "";
        // The body holds both user ids and the identity token, while the VIN goes into the path.
        final RevokeSecondaryUserRequest request = new RevokeSecondaryUserRequest(ssoId, secondaryUserssoId, idToken);
        final BaseBackendResponse<ResponseBody> baseBackendResponse =
                executeCall(invitationRestApi.revokeSecondaryUser(vin, request));

        if (!baseBackendResponse.isSuccessful(HttpURLConnection.HTTP_NO_CONTENT)) {
            switch (baseBackendResponse.getResponseCode()) {
                // A 409 gets the revoke-failed message; every other failing code goes to the
                // generic handler.
                case HttpURLConnection.HTTP_CONFLICT:
                    displayNotification(R.string.Task_SU_DeleteSUFailure, R.string.MSG_Short_SU_RevokeFailed,
                            R.string.MSG_Long_SU_RevokeFailed);
                    break;
                default:
                    handleBackendError(R.string.Task_SU_DeleteSUFailure, baseBackendResponse);
                    break;
            }
        }
        return true;
    }

    /**
     * Shared fallback for failures that no specific case handled; the task name resource is always
     * used as the notification headline parameter.
     */
    private void handleBackendError(final int taskNameResourceId, final BaseBackendResponse<?> backendResponse) {
        // Auth errors whose AuthError reports isHandled produce no notification here at all.
        if(backendResponse.isAuthError() && backendResponse.getAuthError().isHandled()) {
            //nothing to do
            return;
        }

        // With a network available, the failure is treated as a backend problem;
        // getBackendErrorResIds supplies the short message id in first and the long one in second.
        if (NetworkAvailabilityUtil.isNetworkAvailable()) {
            //backend is just not available or something
            final Pair<Integer, Integer> backendErrorResIds = getBackendErrorResIds();
            displayNotification(taskNameResourceId, backendErrorResIds.first, backendErrorResIds.second);
        } else {
            // Without a network, the lost-connection message is shown instead of the backend
            // error.
            final InAppNotification.Creator notificationCreator =
                    InAppNotification.create(R.string.MSG_Short_LostInternetConnection,
                            R.string.MSG_Long_LostInternetConnection);
            notificationCreator.addHeadlineParameterResourceId(taskNameResourceId);
            notificationCreator.post();
        }
    }

    /**
     * Matches by plain substring anywhere in the body and stops at the first key found. A null
     * body, or a call with no keys, yields false.
     */
    private boolean checkResponseBodyForErrorString(final String responseBody, final String... errorStrings) {
        if (responseBody == null) {
            return false;
        }

        for (final String errorString : errorStrings) {
            if (responseBody.contains(errorString)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Never returns null: a null response, a missing error body or a read failure all give an
     * empty string, which matches no key.
     */
    private String getBodyString(final BaseBackendResponse<ResponseBody> baseBackendResponse) {
        ResponseBody errorBody;
        if (baseBackendResponse != null) {
            errorBody = baseBackendResponse.getErrorBody();
            if (errorBody != null) {
                try {
                    // string() reads the whole body into memory and consumes it, so this must run
                    // only once per response.
                    return errorBody.string();
                } catch (final IOException e) {
                    // A read failure is logged as a warning and not passed on, so the caller falls
                    // back to generic handling.
                    L.w(e, "Could not extract error body string", new Object[0]);
                    return "";
                }
            }
        }

        return "";
    }

    /**
     * Builds one in-app notification from the short and long message ids, with the headline
     * resource used as its parameter, and posts it at once.
     */
    private void displayNotification(final int headlineResId, final int shortMsgResId, final int longMsgResId){
        final InAppNotification.Creator notificationCreator =
                InAppNotification.create(shortMsgResId,
                        longMsgResId);
        notificationCreator.addHeadlineParameterResourceId(headlineResId);
        notificationCreator.post();
    }
}
