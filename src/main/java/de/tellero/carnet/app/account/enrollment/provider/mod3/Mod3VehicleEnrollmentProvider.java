/*
 * Runs the vehicle enrollment steps against the backend through the Retrofit API: allocation,
 * code, mileage and key based owner verification, the mileage check after a spin reset, and status
 * queries. Each public method builds a request body, derives the country path segment from the
 * user profile, and sends the call through cancelableCall, which turns exceptions into a
 * cancellation, an auth error response or an empty response. Failures do not come back as null;
 * they come back as a new response object marked invalid, with an error case chosen from the HTTP
 * code, or for forbidden mileage checks the parsed odometer error body.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentError;
import de.tellero.carnet.app.account.enrollment.model.MileageData;
import de.tellero.carnet.app.account.enrollment.model.MileageUnit;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;
import de.tellero.carnet.app.account.enrollment.provider.VehicleEnrollmentProvider;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.ErrorBackendResponse;
import de.tellero.carnet.app.backend.model.JsonBackendResponse;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringUtils;

import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Locale;

import okhttp3.ResponseBody;

import de.tellero.carnet.app.backend.ServiceCallCanceledException;
import de.tellero.carnet.app.backend.AccessTokenException;

import retrofit2.Call;
import retrofit2.Response;

import de.tellero.carnet.app.backend.AuthError;

public class Mod3VehicleEnrollmentProvider extends JsonBackendService implements VehicleEnrollmentProvider {

    /**
     * All network calls go through this injected interface and are executed synchronously by
     * cancelableCall.
     */
    private final Mod3VehicleEnrollmentRestApi vehicleEnrollmentRestApi;

    public Mod3VehicleEnrollmentProvider(Mod3VehicleEnrollmentRestApi vehicleEnrollmentRestApi) {
        // Each provider instance hands its own new CancelJobsContext to JsonBackendService.
        super(new CancelJobsContext());
        this.vehicleEnrollmentRestApi = vehicleEnrollmentRestApi;
    }

    @Override
    public VehicleAllocation performVehicleAllocation(User user, String vin) throws ServiceCallCanceledException {
        Mod3VehicleAllocationRequest requestBody = new Mod3VehicleAllocationRequest(Mod3VehicleEnrollmentConfiguration.getChannelClient());

        BaseBackendResponse<Mod3VehicleAllocation> response = cancelableCall(vehicleEnrollmentRestApi.requestVehicleAllocation(
                getCountryTwoLetterCode(user),
                user.getUserProfileId(),
                vin,
                getLanguageHeaderValue(),
                requestBody));

        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        } else {
            VehicleAllocation vehicleAllocation = new Mod3VehicleAllocation();
            vehicleAllocation.markInvalid(EnrollmentError.getErrorCaseForVehicleAllocation(response.getResponseCode()));
            return vehicleAllocation;
        }
    }

    @Override
    public VehicleEnrollmentStatus performCodeBasedOwnerVerification(User user, String vin, String consentUrl) throws ServiceCallCanceledException {
        Mod3OwnerVerificationRequest ownerVerificationRequest = new Mod3OwnerVerificationRequest(Mod3VehicleEnrollmentConfiguration.getChannelClient(),
                Mod3VehicleAllocation.Mod3VerificationMode.P_INITENROLLMENTCODE.name(), true, consentUrl);
        return performOwnerVerification(getCountryTwoLetterCode(user), user.getUserProfileId(), vin, ownerVerificationRequest);
    }

    @Override
    public VehicleEnrollmentStatus performMileageBasedOwnerVerification(User user, String vin, MileageData mileageData, String consentUrl) throws ServiceCallCanceledException {
        Mod3OwnerVerificationRequest ownerVerificationRequest = getMileageVerificationRequest(mileageData, true, consentUrl, Mod3VehicleAllocation.Mod3VerificationMode.P_MILAGEENROLLMENT);
        return performOwnerVerification(getCountryTwoLetterCode(user), user.getUserProfileId(), vin, ownerVerificationRequest);
    }

    @Override
    public VehicleEnrollmentStatus performMileageBasedOwnerVerificationAfterSpinReset(User user, String vin, MileageData mileageData, ServiceOperation serviceOperation) throws ServiceCallCanceledException {
        Mod3VehicleAllocation.Mod3VerificationMode verificationMode = null;
        if (serviceOperation == ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_1) {
            verificationMode = Mod3VehicleAllocation.Mod3VerificationMode.C_MILAGEENROLLMENT;
        } else {
            verificationMode = Mod3VehicleAllocation.Mod3VerificationMode.P_MILAGEENROLLMENT;
        }
        Mod3OwnerVerificationRequest ownerVerificationRequest = getMileageVerificationRequest(mileageData, false, null, verificationMode);
        return performMileageOwnerVerificationAfterSpinReset(getCountryTwoLetterCode(user), user.getUserProfileId(), vin, ownerVerificationRequest);
    }

    @Override
    public VehicleEnrollmentStatus performNKeyBasedOwnerVerification(User user, String vin, String consentUrl) throws ServiceCallCanceledException {
        Mod3OwnerVerificationRequest ownerVerificationRequest = new Mod3OwnerVerificationRequest(Mod3VehicleEnrollmentConfiguration.getChannelClient(),
                Mod3VehicleAllocation.Mod3VerificationMode.P_INITENROLLMENTNKEYS.name(), true, consentUrl);
        return performOwnerVerification(getCountryTwoLetterCode(user), user.getUserProfileId(), vin, ownerVerificationRequest);
    }

    @Override
    public VehicleEnrollmentStatus requestEnrollmentStatus(User user, String vin) throws ServiceCallCanceledException {
        BaseBackendResponse<Mod3VehicleEnrollmentStatus> response = cancelableCall(vehicleEnrollmentRestApi.getEnrollmentStatus(
                getCountryTwoLetterCode(user),
                user.getUserProfileId(),
                vin));

        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        } else {
            VehicleEnrollmentStatus vehicleEnrollmentStatus = new Mod3VehicleEnrollmentStatus();
            vehicleEnrollmentStatus.markInvalid(EnrollmentError.getErrorCaseForVehicleAllocation(response.getResponseCode()));
            return vehicleEnrollmentStatus;
        }
    }

    @Override
    public boolean isResponsibleForStage(Stage stage) {
        // Because && binds tighter than ||, this evaluates to isMod3Stage() || isMockStage().
        return stage.isMod3Stage() || stage.isMockStage() && !stage.isMod3Stage();
    }

    /**
     * A number that does not parse gives 0 instead of an exception: "1234" gives 1234, while
     * "12.5", "12 km", a value beyond int range or null all give 0, since Integer.parseInt throws
     * NumberFormatException for each of them.
     */
    private int parseMileageValue(MileageData mileageData) {
        int value = 0;
        try {
            value = Integer.parseInt(mileageData.getMileageValue());
        } catch (NumberFormatException e) {
        }
        return value;
    }

    private String getMileageUnit(MileageUnit mileageUnit) {
        // Maps to the backend's unit labels, and any other enum value gives an empty string; the
        // unit must not be null, because switching on null throws NullPointerException.
        switch (mileageUnit) {
            case KM:
                return "Km";
            case MILES:
                return "Mi";
            default:
                return "";
        }
    }

    private Mod3OwnerVerificationRequest getMileageVerificationRequest(MileageData mileageData,
                                                                       boolean confirmationFlag, String consentUrl,
                                                                       Mod3VehicleAllocation.Mod3VerificationMode verificationMode) {
        // Builds the request for the given mode and attaches the odometer data; for example, value
        // "5000" with KM becomes 5000 and "Km".
        Mod3OwnerVerificationRequest request = new Mod3OwnerVerificationRequest(Mod3VehicleEnrollmentConfiguration.getChannelClient(), verificationMode.name(), confirmationFlag, consentUrl);
        String mileageUnit = getMileageUnit(mileageData.getMileageUnit());
        request.setOdometerData(new Mod3OdometerData(this.parseMileageValue(mileageData), mileageUnit));
        return request;
    }

    private <T> BaseBackendResponse<T> cancelableCall(Call<T> backendCall) throws ServiceCallCanceledException {
        try {
            // execute() blocks the calling thread until the backend answers or the call fails.
            Response<T> vehicleEnrollmentStatusResponse = backendCall.execute();
            return new JsonBackendResponse<T>(vehicleEnrollmentStatusResponse);
        } catch (Exception e) {
            // SocketTimeoutException is itself an InterruptedIOException, so it is excluded here
            // and a timeout is handled as a plain network error, while any other interrupted I/O
            // becomes a cancellation.
            if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
                throw new ServiceCallCanceledException();
            }

            // Only the direct cause is checked; a wrapped AccessTokenException becomes an error
            // response carrying its AuthError, so callers see an auth failure rather than a
            // generic network error.
            if (e.getCause() != null && e.getCause() instanceof AccessTokenException) {
                AuthError error = ((AccessTokenException) e.getCause()).getAuthError();
                return new ErrorBackendResponse<T>(error);
            }
            // Any other exception is logged and turned into a response that wraps no Retrofit
            // response, instead of being thrown.
            L.e(e, "Network error");
            return new JsonBackendResponse<T>(null);
        }
    }

    /**
     * Shared by code, mileage and key verification; on failure, the mode string stored in the
     * request decides which error mapping applies.
     */
    private VehicleEnrollmentStatus performOwnerVerification(String enrollmentCountry, String idpUserId, String vin,
                                                             Mod3OwnerVerificationRequest ownerVerificationRequest) throws ServiceCallCanceledException {
        BaseBackendResponse<Mod3VehicleEnrollmentStatus> response = cancelableCall(
                vehicleEnrollmentRestApi.requestOwnerVerification(
                        enrollmentCountry,
                        idpUserId,
                        vin,
                        ownerVerificationRequest));

        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        } else {
            VehicleEnrollmentStatus vehicleEnrollmentStatus = new Mod3VehicleEnrollmentStatus();
            vehicleEnrollmentStatus.markInvalid(getErrorCase(response, ownerVerificationRequest.getVerificationMode()));
            return vehicleEnrollmentStatus;
        }
    }

    private VehicleEnrollmentStatus performMileageOwnerVerificationAfterSpinReset(String enrollmentCountry, String idpUserId, String vin,
                                                                                  Mod3OwnerVerificationRequest ownerVerificationRequest) throws ServiceCallCanceledException {
        BaseBackendResponse<Mod3VehicleConfirmationResponse> response = cancelableCall(
                vehicleEnrollmentRestApi.requestMileageOwnerVerification(
                        enrollmentCountry,
                        idpUserId,
                        vin,
                        ownerVerificationRequest));

        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        } else {
            VehicleEnrollmentStatus vehicleEnrollmentStatus = new Mod3VehicleConfirmationResponse();
            vehicleEnrollmentStatus.markInvalid(getErrorCase(response));
            return vehicleEnrollmentStatus;
        }
    }

    private String getCountryTwoLetterCode(User user) {
        // The profile's country key becomes the enrollmentCountry path segment; a missing country
        // or key falls back to "DE".
        VWProfileChoiceLists.Country country = user.getUserProfile().getCountry();
        if (country != null && country.key != null) {
            return country.key;
        }
        return "DE";
    }

    /**
     * Returns Object because the result is either an EnrollmentError case or a parsed
     * Mod3OdometerError. Mode strings are compared with the enum names used when the request was
     * built, and an unmatched mode falls back to the allocation mapping.
     */
    private Object getErrorCase(BaseBackendResponse<Mod3VehicleEnrollmentStatus> response, String verificationMode) {
        int responseCode = response.getResponseCode();
        if (verificationMode.equals(Mod3VehicleAllocation.Mod3VerificationMode.P_INITENROLLMENTCODE.name())) {
            return EnrollmentError.getErrorForCodeConfirmation(responseCode);
        }
        if (verificationMode.equals(Mod3VehicleAllocation.Mod3VerificationMode.P_MILAGEENROLLMENT.name())) {
            // Only a 403 that has an error body is parsed for odometer details such as the error
            // counter and unlock timestamp; a body that cannot be parsed falls back to the
            // code-based mileage error.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN && response.getErrorBody() != null) {
                Mod3OdometerError errorResponse = createErrorResponseObject(response.getErrorBody());
                if (errorResponse != null) {
                    return errorResponse;
                }
            }
            return EnrollmentError.getErrorForMileageConfirmation(responseCode);
        }
        if (verificationMode.equals(Mod3VehicleAllocation.Mod3VerificationMode.P_INITENROLLMENTNKEYS.name())) {
            return EnrollmentError.getErrorForNKeyConfirmation(responseCode);
        }
        return EnrollmentError.getErrorCaseForVehicleAllocation(responseCode);
    }

    /**
     * Overload for spin reset confirmation responses: a forbidden status with a parsable body
     * gives the odometer error, and anything else gives the mileage error case for the code.
     */
    private Object getErrorCase(BaseBackendResponse<Mod3VehicleConfirmationResponse> response) {
        int responseCode = response.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_FORBIDDEN && response.getErrorBody() != null) {
            Mod3OdometerError errorResponse = createErrorResponseObject(response.getErrorBody());
            if (errorResponse != null) {
                return errorResponse;
            }
        }
        return EnrollmentError.getErrorForMileageConfirmation(responseCode);
    }

    /**
     * Reads the body as a string and maps it with a new ObjectMapper. string() consumes the body,
     * so it can be read only once, and any read or parse failure is logged and returns null. With
     * default settings, keys other than the three mapped ones also make parsing fail.
     */
    private Mod3OdometerError createErrorResponseObject(ResponseBody errorBody) {
        final ObjectMapper mapper = new ObjectMapper();
        try {
            String errorResponse = errorBody.string();
            return mapper.readValue(errorResponse, Mod3OdometerError.class);
        } catch (Exception e) {
            L.e(e, "Could not parse error response");
            return null;
        }
    }

    private String getLanguageHeaderValue() {
        // Builds Accept-Language from the default locale: German in Germany gives "de-DE", and a
        // locale without a country gives just "de".
        String country = Locale.getDefault().getCountry();
        if (StringUtils.notEmpty(country)) {
            return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
        return Locale.getDefault().getLanguage();
    }
}
