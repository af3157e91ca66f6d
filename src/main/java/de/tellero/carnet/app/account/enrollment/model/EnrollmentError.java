/*
 * Enumerates the enrollment error cases, each pairing a title and a message string resource that
 * are resolved through an Android Context on demand. Static mappers turn the HTTP status code of
 * an allocation or confirmation call into a case. Each mapper first checks a fixed switch of
 * specific codes, then falls back so that negative codes give TIME_OUT, 400 through 599 give
 * SERVER_ERROR, and all other codes give GENERAL. The allocation, mileage and code/NKey mappers
 * differ only in their switch, and code and NKey share one private mapper.
 */
package de.tellero.carnet.app.account.enrollment.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import java.net.HttpURLConnection;

/**
 * Encapsulation of the possible error cases during the enrollment process.
 */
public enum EnrollmentError {

    /**
     * Several cases share the same title resource and differ only in their message.
     */
    TIME_OUT(R.string.MSG_Short_ENR_Error, R.string.MSG_Long_ENR_Timeout),
    SERVER_MAINTENANCE(R.string.MSG_Short_ENR_Error, R.string.MSG_Long_ENR_Maintenance),
    TOKEN_EXPIRED(R.string.MSG_Short_TokenInvalid, R.string.MSG_Long_TokenInvalid),
    USER_NOT_AUTHORIZED(R.string.MSG_Short_BEAuthenticationRejected, R.string.MSG_Long_BEAuthenticationRejected),
    SERVER_ERROR(R.string.MSG_Short_ENR_Error, R.string.MSG_Long_ENR_ServerError),
    ALLOCATION_VEHICLE_NOT_FOUND(R.string.MSG_Short_ENR_VINError, R.string.MSG_Long_ENR_VINError),
    CONFIRMATION_WRONG_MILEAGE(R.string.MSG_Short_ENR_WrongMileage, R.string.MSG_Long_ENR_WrongMileage),
    MIB1_VEHICLE(R.string.EM_ErrorState_Title_MIB1Vehicles, R.string.EM_ErrorState_Desc_MIB1Vehicles),
    BORN_VEHICLE(R.string.EM_ErrorState_Title_ID3Vehicles, R.string.SEATconnect_NIVConfirmationText),
    GENERAL(R.string.MSG_Short_ENR_Error, R.string.MSG_Long_ENR_General);

    private final int errorTitleTextId;
    private final int errorMessageTextId;

    EnrollmentError(int errorTitleTextId, int errorMessageTextId) {
        this.errorTitleTextId = errorTitleTextId;
        this.errorMessageTextId = errorMessageTextId;
    }

    public final boolean isTokenExpired() {
        return this == TOKEN_EXPIRED;
    }

    public final boolean isTimeout() {
        return this == TIME_OUT;
    }

    public final boolean isMib1Vehicle() {
        return this == MIB1_VEHICLE;
    }

    /**
     * True only for ALLOCATION_VEHICLE_NOT_FOUND, which getErrorCaseForVehicleAllocation returns
     * for 404.
     */
    public final boolean isID3Vehicle() {
        return this == ALLOCATION_VEHICLE_NOT_FOUND;
    }

    public final boolean isBornVehicle() {
        return this == BORN_VEHICLE;
    }

    /**
     * Looks up the stored resource id through the given Context on every call rather than caching
     * the text.
     */
    public final String getErrorTitle(Context context) {
        return context.getString(errorTitleTextId);
    }

    public final int getErrorTitleTextId() {
        return errorTitleTextId;
    }

    public final String getErrorMessage(Context context) {
        return context.getString(errorMessageTextId);
    }

    public final int getErrorMessageTextId() {
        return errorMessageTextId;
    }

    /**
     * Explicit cases take precedence over the range fallback. For example, 500 lies in 400 to 599
     * but its own case yields GENERAL, while 502 falls through to SERVER_ERROR, and 303 yields
     * SERVER_MAINTENANCE.
     */
    public static EnrollmentError getErrorCaseForVehicleAllocation(int httpCode) {
        switch(httpCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST: return SERVER_ERROR;
            case HttpURLConnection.HTTP_UNAUTHORIZED: return TOKEN_EXPIRED;
            case HttpURLConnection.HTTP_FORBIDDEN: return USER_NOT_AUTHORIZED;
            case HttpURLConnection.HTTP_NOT_FOUND: return ALLOCATION_VEHICLE_NOT_FOUND;
            case HttpURLConnection.HTTP_PRECON_FAILED: return CONFIRMATION_WRONG_MILEAGE;
            case HttpURLConnection.HTTP_INTERNAL_ERROR: return GENERAL;
            case HttpURLConnection.HTTP_SEE_OTHER: return SERVER_MAINTENANCE;
            default:
                // No HTTP status is negative, so any negative code such as -1 is mapped to
                // TIME_OUT.
                if (httpCode < 0) {
                    return TIME_OUT;
                } else if (isServerError(httpCode)) {
                    return SERVER_ERROR;
                } else {
                    // Reached for codes outside the switch that are below 400 or 600 and above,
                    // e.g. 200, 302 or 600.
                    return GENERAL;
                }
        }
    }

    /**
     * Here 403 means wrong mileage rather than missing authorization. Codes 400, 404, 412 and 500
     * are not listed, so the fallback turns each of them into SERVER_ERROR.
     */
    public static EnrollmentError getErrorForMileageConfirmation(int httpCode) {
        switch (httpCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED: return TOKEN_EXPIRED;
            case HttpURLConnection.HTTP_FORBIDDEN: return CONFIRMATION_WRONG_MILEAGE;
            case HttpURLConnection.HTTP_SEE_OTHER: return SERVER_MAINTENANCE;
            default:
                if (httpCode < 0) {
                    return TIME_OUT;
                } else if (isServerError(httpCode)) {
                    return SERVER_ERROR;
                } else {
                    return GENERAL;
                }
        }
    }

    public static EnrollmentError getErrorForCodeConfirmation(int httpCode) {
        return getEnrollmentErrorForConfirmation(httpCode);
    }

    public static EnrollmentError getErrorForNKeyConfirmation(int httpCode) {
        return getEnrollmentErrorForConfirmation(httpCode);
    }

    /**
     * Same as the mileage mapping except that 403 gives USER_NOT_AUTHORIZED; e.g. 401 gives
     * TOKEN_EXPIRED, 409 gives SERVER_ERROR and 0 gives GENERAL.
     */
    private static EnrollmentError getEnrollmentErrorForConfirmation(int httpCode) {
        switch (httpCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED: return TOKEN_EXPIRED;
            case HttpURLConnection.HTTP_FORBIDDEN: return USER_NOT_AUTHORIZED;
            case HttpURLConnection.HTTP_SEE_OTHER: return SERVER_MAINTENANCE;
            default:
                if (httpCode < 0) {
                    return TIME_OUT;
                } else if (isServerError(httpCode)) {
                    return SERVER_ERROR;
                } else {
                    return GENERAL;
                }
        }
    }

    /**
     * Covers the whole 4xx and 5xx span, 400 through 599 inclusive, not only 5xx codes.
     */
    private static boolean isServerError(int httpCode) {
        return (400 <= httpCode) && (httpCode < 600);
    }

}
