/*
 * Talks to the enrollment backend through the Retrofit interface and turns every reply into a
 * status or allocation object. Each public call builds a Retrofit Call and runs it synchronously
 * through cancelableCall, which wraps the reply or failure in a BaseBackendResponse. The caller
 * then returns the body if the reply is successful and non-empty. Otherwise it returns a new
 * invalid object marked with an error case derived from the response code. Both ownership
 * verifications share one request builder, and its odometer decides which PUT endpoint is used.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod2;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentError;
import de.tellero.carnet.app.account.enrollment.model.MileageData;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;
import de.tellero.carnet.app.account.enrollment.provider.VehicleEnrollmentProvider;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.ErrorBackendResponse;
import de.tellero.carnet.app.backend.model.XmlBackendResponse;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.utils.L;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import de.tellero.carnet.app.backend.AccessTokenException;
import de.tellero.carnet.app.backend.ServiceCallCanceledException;

import retrofit2.Call;
import retrofit2.Response;

import de.tellero.carnet.app.backend.AuthError;

/**
 * Extends BackendService for its cancellation support and implements the stage-selectable provider
 * contract.
 */
public class Mod2VehicleEnrollmentProvider extends BackendService implements VehicleEnrollmentProvider {

    private final Mod2VehicleEnrollmentRestApi vehicleEnrollmentRestApi;
    /**
     * Sent as the IdP query parameter on both verification requests.
     */
    private final static String IDENTITY_PROVIDER = "VW-Profile";

    public Mod2VehicleEnrollmentProvider(Mod2VehicleEnrollmentRestApi vehicleEnrollmentRestApi) {
        // Each provider instance gets its own CancelJobsContext.
        super(new CancelJobsContext());
        this.vehicleEnrollmentRestApi = vehicleEnrollmentRestApi;
    }

    @Override
    public VehicleAllocation performVehicleAllocation(final User user, final String vin) throws ServiceCallCanceledException {
        // Sends the user's profile id, the vin and the fixed channel client in a form-encoded
        // POST.
        final BaseBackendResponse<Mod2VehicleAllocation> response = cancelableCall(vehicleEnrollmentRestApi.requestVehicleAllocation(user.getUserProfileId(), vin, Mod2VehicleEnrollmentConfiguration.getChannelClient()));
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }

        // Failure never returns null: callers get an allocation object flagged invalid, with the
        // error case chosen from the HTTP response code.
        VehicleAllocation vehicleAllocation = new Mod2VehicleAllocation();
        vehicleAllocation.markInvalid(EnrollmentError.getErrorCaseForVehicleAllocation(response.getResponseCode()));
        return vehicleAllocation;
    }

    @Override
    public VehicleEnrollmentStatus performMileageBasedOwnerVerificationAfterSpinReset(User user, String vin, MileageData mileageData, ServiceOperation serviceOperation) throws ServiceCallCanceledException {
        return null;
    }

    @Override
    public VehicleEnrollmentStatus performCodeBasedOwnerVerification(final User user, final String vin, final String consentUrl) throws ServiceCallCanceledException {
        // No odometer is set, so isMileageBasedVerification is false and performOwnerVerification
        // takes the code-based endpoint.
        final Mod2OwnerVerificationRequest mod2OwnerVerificationRequest = new Mod2OwnerVerificationRequest();
        mod2OwnerVerificationRequest.setConfirmation(true);
        mod2OwnerVerificationRequest.setIdentityProvider(IDENTITY_PROVIDER);


        return performOwnerVerification(user.getUserProfileId(), vin, mod2OwnerVerificationRequest);
    }

    @Override
    public VehicleEnrollmentStatus performMileageBasedOwnerVerification(final User user, final String vin, final MileageData mileageData, final String consentUrl) throws ServiceCallCanceledException {
        final Mod2OwnerVerificationRequest mod2OwnerVerificationRequest = new Mod2OwnerVerificationRequest();
        mod2OwnerVerificationRequest.setConfirmation(true);
        // If the mileage value is null or empty, the request counts as code-based and the code
        // endpoint is called instead. A value such as "12345" is sent as Odom=12345.
        mod2OwnerVerificationRequest.setOdometer(mileageData.getMileageValue());
        mod2OwnerVerificationRequest.setIdentityProvider(IDENTITY_PROVIDER);

        return performOwnerVerification(user.getUserProfileId(), vin, mod2OwnerVerificationRequest);
    }

    @Override
    public VehicleEnrollmentStatus performNKeyBasedOwnerVerification(User user, String vin, String consentUrl) throws ServiceCallCanceledException {
        return null;
    }

    @Override
    public VehicleEnrollmentStatus requestEnrollmentStatus(final User user, final String vin) throws ServiceCallCanceledException {
        // Same success check and invalid-object fallback as allocation. The error case is derived
        // through the allocation error mapping.
        final BaseBackendResponse<Mod2VehicleEnrollmentStatus> response = cancelableCall(vehicleEnrollmentRestApi.getEnrollmentStatus(user.getUserProfileId(), vin));
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }

        VehicleEnrollmentStatus vehicleEnrollmentStatus = new Mod2VehicleEnrollmentStatus();
        vehicleEnrollmentStatus.markInvalid(EnrollmentError.getErrorCaseForVehicleAllocation(response.getResponseCode()));
        return vehicleEnrollmentStatus;
    }

    @Override
    public boolean isResponsibleForStage(final Stage activeStage) {
        // Returns true only when the stage is neither a Mod3 stage nor a mock stage.
        return !activeStage.isMod3Stage() && !activeStage.isMockStage();
    }

    private <T> BaseBackendResponse<T> cancelableCall(final Call<T> call) throws ServiceCallCanceledException {
        try {
            // Runs the call synchronously on the current thread, so callers must not call it on a
            // thread that cannot block.
            final Response<T> response = call.execute();
            return new XmlBackendResponse<>(response);
        } catch (Exception e) {
            // An interrupted call (other than a timeout) means the call was canceled
            if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
                throw new ServiceCallCanceledException();

            } else if (e.getCause() != null && e.getCause() instanceof AccessTokenException) {
                AuthError authError = ((AccessTokenException) e.getCause()).getAuthError();
                return (BaseBackendResponse) new ErrorBackendResponse(authError);
            }
            // Any other failure is logged and returned as a response wrapping null, so network
            // errors reach the caller as a response, not as a thrown exception.
            L.e(e, "Network error");
            return new XmlBackendResponse<>(null);
        }
    }

    private VehicleEnrollmentStatus performOwnerVerification(String vwUserId, String vin, final Mod2OwnerVerificationRequest ownerVerificationRequest) throws ServiceCallCanceledException {

        // The verification data travel as query parameters, so the PUT carries an empty text/plain
        // body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "");
        BaseBackendResponse<Mod2VehicleEnrollmentStatus> response;

        final String identityProvider = ownerVerificationRequest.getIdentityProvider();
        // Picks the endpoint from the odometer: non-empty sends IdP and Odom, and empty sends only
        // IdP.
        if (ownerVerificationRequest.isMileageBasedVerification()) {
            final String odometer = ownerVerificationRequest.getOdometer();

            response = cancelableCall(vehicleEnrollmentRestApi.requestMileageBasedOwnerVerification(vwUserId, vin, identityProvider, odometer, requestBody));
        } else {
            response = cancelableCall(vehicleEnrollmentRestApi.requestCodeBasedOwnerVerification(vwUserId, vin, identityProvider, requestBody));
        }

        // Both endpoints return an enrollment status, so one success check and fallback covers
        // them.
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }

        VehicleEnrollmentStatus vehicleEnrollmentStatus = new Mod2VehicleEnrollmentStatus();
        vehicleEnrollmentStatus.markInvalid(EnrollmentError.getErrorCaseForVehicleAllocation(response.getResponseCode()));
        return vehicleEnrollmentStatus;
    }
}
