package de.tellero.carnet.app.security.spin.provider;

import com.cupra.connectedcar.mod2connectapp.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.security.spin.model.SecurityPinChallengeData;
import de.tellero.carnet.app.security.spin.model.SpinManagementErrorResponse;

import okhttp3.ResponseBody;

/**
 * Fetches a security PIN challenge of one backend generation and answers it with the PIN's hash.
 */
public interface SecurityPinProvider {

    /**
     * Null when no challenge could be had; the user has been told why.
     */
    SecurityPinChallengeData getChallengeData(String userId, SecurityPin securityPin, String vin, int taskResId);

    /**
     * A locked PIN (too many wrong entries) is told as an invalid PIN; anything else as a refused
     * or unreachable backend.
     */
    static void showChallengeError(ObjectMapper objectMapper, BaseBackendResponse<?> response, int taskResId) {
        if (response.isNetworkError()) {
            InAppNotification.create(R.string.MSG_Short_BE_NoCommunication, R.string.MSG_Long_BE_NoCommunication)
                    .addHeadlineParameterResourceId(taskResId).post();
            return;
        }
        SpinManagementErrorResponse.ErrorType errorType = SpinManagementErrorResponse.ErrorType.GENERAL;
        ResponseBody errorBody = response.getErrorBody();
        if (errorBody != null) {
            try {
                SpinManagementErrorResponse error = objectMapper.readValue(errorBody.string(), SpinManagementErrorResponse.class);
                if (error != null && error.getErrorCode() != null) {
                    errorType = error.getErrorCode();
                }
            } catch (Exception e) {
                L.w(e, "Unreadable security PIN error");
            }
        }
        if (errorType == SpinManagementErrorResponse.ErrorType.SPIN_LOCKED) {
            InAppNotification.create(R.string.MSG_Short_SPIN_Invalid, R.string.MSG_Long_SPIN_Locked)
                    .addHeadlineParameterResourceId(taskResId).post();
        } else {
            InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                    .addHeadlineParameterResourceId(taskResId).post();
        }
    }
}
