/*
 * Sends the reactivation request for one secondary user of a vehicle and reports failure only
 * through in-app notifications. reactivateSecondaryUser runs the ReactiveSecondaryUserRestApi call
 * through the inherited executeCall and treats 200 as success. A 403 gets a refresh-data message,
 * and every other failing code goes to handleBackendError. That handler stays silent for auth
 * errors already handled, and otherwise picks a backend-error or lost-connection message depending
 * on network availability.
 */
package de.tellero.carnet.app.account.permissions.invitation.service;

import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.utils.NetworkAvailabilityUtil;

import okhttp3.ResponseBody;

import java.net.HttpURLConnection;

/**
 * Service to reactivate a secondary user.
 */
public class ReactivateSecondaryUserService extends JsonBackendService {

    /**
     * Client for the single reactivation endpoint.
     */
    private final ReactiveSecondaryUserRestApi reactiveSecondaryUserRestApi;

    public ReactivateSecondaryUserService(final ReactiveSecondaryUserRestApi reactiveSecondaryUserRestApi,
                                          final CancelJobsContext cancelJobsContext) {
        super(cancelJobsContext);

        this.reactiveSecondaryUserRestApi = reactiveSecondaryUserRestApi;
    }

    /**
     * Reactivates a secondary user inside the backend.
     * @param vin the vin to use
     * @param mbbUserId the user ID
     * @return always {@code true}
     */
    public boolean reactivateSecondaryUser(final String vin, final String mbbUserId) {
        // The VIN is passed twice, once as the region header value and once as the path segment.
        final BaseBackendResponse<ResponseBody> baseBackendResponse = executeCall(
                reactiveSecondaryUserRestApi.reactivateSecondaryUser(vin, vin, mbbUserId));
        // Success here is 200, not the 204 that the invitation calls in InvitationService expect.
        if (!baseBackendResponse.isSuccessful(HttpURLConnection.HTTP_OK)) {
            switch (baseBackendResponse.getResponseCode()) {

                // A 403 is answered with the refresh-data message, whatever the body says.
                case HttpURLConnection.HTTP_FORBIDDEN:
                    displayNotification(R.string.Task_SU_ReactivationOfServices, R.string.MSG_Short_BERejected,
                            R.string.MSG_Long_RefreshAppData);
                    break;
                default:
                    handleBackendError(R.string.Task_SU_ReactivationOfServices, baseBackendResponse);
            }
        }

        return true;
    }

    /**
     * Same rules as the handler in InvitationService: handled auth errors stay silent, otherwise
     * the message depends on whether a network is available.
     */
    private void handleBackendError(final int taskNameResourceId, final BaseBackendResponse<?> backendResponse) {
        if(backendResponse.isAuthError() && backendResponse.getAuthError().isHandled()) {
            //nothing to do
            return;
        }

        if (NetworkAvailabilityUtil.isNetworkAvailable()) {
            //backend is just not available or something
            final Pair<Integer, Integer> backendErrorResIds = getBackendErrorResIds();
            displayNotification(taskNameResourceId, backendErrorResIds.first, backendErrorResIds.second);
        } else {
            final InAppNotification.Creator notificationCreator =
                    InAppNotification.create(R.string.MSG_Short_LostInternetConnection,
                            R.string.MSG_Long_LostInternetConnection);
            notificationCreator.addHeadlineParameterResourceId(taskNameResourceId);
            notificationCreator.post();
        }
    }

    /**
     * Posts one notification, with the short and long message ids and the task name as the
     * headline parameter.
     */
    private void displayNotification(final int headlineResId, final int shortMsgResId, final int longMsgResId){
        final InAppNotification.Creator notificationCreator =
                InAppNotification.create(shortMsgResId,
                        longMsgResId);
        notificationCreator.addHeadlineParameterResourceId(headlineResId);
        notificationCreator.post();
    }
}
