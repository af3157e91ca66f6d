package de.tellero.carnet.app.backend;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.ErrorBackendResponse;
import de.tellero.carnet.app.backend.model.XmlBackendResponse;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.L;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the services of the (XML) MBB backend: runs Retrofit calls synchronously on the calling
 * thread and turns every outcome into a response object, and tells the user about failures.
 */
public abstract class BackendService {

    protected final CancelJobsContext cancelJobsContext;
    protected final VinAndUserProvider vinAndUserProvider;

    protected BackendService(CancelJobsContext cancelJobsContext) {
        this(cancelJobsContext, VinAndUserProvider.NULL_VIN_AND_USER_PROVIDER);
    }

    protected BackendService(CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        this.cancelJobsContext = cancelJobsContext != null ? cancelJobsContext : new CancelJobsContext();
        this.vinAndUserProvider = vinAndUserProvider != null ? vinAndUserProvider : VinAndUserProvider.NULL_VIN_AND_USER_PROVIDER;
    }

    /**
     * Never returns null. No response (network error, canceled call) gives a response without
     * one; a missing access token gives an {@link ErrorBackendResponse} with its AuthError.
     */
    public <T> BaseBackendResponse<T> executeRequest(Call<T> call) {
        return execute(call, false);
    }

    /**
     * The response object for a response of this backend (null: no response).
     */
    protected <T> BaseBackendResponse<T> createResponse(Response<T> response) {
        return new XmlBackendResponse<>(response);
    }

    final <T> BaseBackendResponse<T> execute(Call<T> call, boolean json) {
        cancelJobsContext.register(call);
        try {
            return createResponse(call.execute());
        } catch (IOException e) {
            final AccessTokenException accessTokenException = findAccessTokenException(e);
            if (accessTokenException != null) {
                L.w("Request not sent: %s", accessTokenException.getAuthError());
                return new ErrorBackendResponse<>(accessTokenException.getAuthError());
            }
            if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
                L.i("Request canceled: %s", call.request().url());
            } else {
                L.e(e, "Network error for %s", call.request().url());
            }
            return createResponse(null);
        } catch (RuntimeException e) {
            L.e(e, "Request failed: %s", call.request().url());
            return createResponse(null);
        } finally {
            cancelJobsContext.unregister(call);
        }
    }

    /**
     * The AuthorizationInterceptor reports a missing token as the cause of an IOException.
     */
    static AccessTokenException findAccessTokenException(Throwable e) {
        Throwable cause = e;
        while (cause != null) {
            if (cause instanceof AccessTokenException) {
                return (AccessTokenException) cause;
            }
            cause = cause.getCause();
        }
        return null;
    }

    /**
     * Like {@link #executeRequest(Call)}, but a canceled call throws.
     */
    protected <T> BaseBackendResponse<T> executeCancelableRequest(Call<T> call) throws ServiceCallCanceledException {
        final BaseBackendResponse<T> response = executeRequest(call);
        if (call.isCanceled()) {
            throw new ServiceCallCanceledException();
        }
        return response;
    }

    /**
     * Polls until the task says its job has ended; returns the last status response.
     */
    public <T> BaseBackendResponse<T> runPollingTask(PollingBackendTask<T> pollingTask) {
        return pollingTask.run();
    }

    /**
     * Logs a failed response; an authorization error that needs a new login is passed to the
     * account manager once.
     */
    public void handleFailedResponse(RequestOriginator requestOriginator, BaseBackendResponse<?> response) {
        if (response == null) {
            return;
        }
        L.w("Backend request for %s failed: %s", requestOriginator, response);
        if (response.isAuthError()) {
            final AuthError authError = response.getAuthError();
            if (!authError.isHandled() && authError.requiresReauthentication()) {
                final AccountManager accountManager = AccountManagerFactory.getExistingAccountManager();
                if (accountManager != null && accountManager.isUserLoggedIn()) {
                    authError.markHandled();
                    accountManager.handleExpiredToken();
                }
            }
        }
    }

    /**
     * Tells the user that the task failed, unless the request was made for another user or
     * vehicle than the current one or its authorization error was already handled.
     */
    public void showBackendError(RequestOriginator requestOriginator, int taskResId, BaseBackendResponse<?> response) {
        handleFailedResponse(requestOriginator, response);
        if (response != null && response.isAuthError()) {
            if (response.getAuthError().isHandled() || response.getAuthError().isIgnorable()) {
                return;
            }
            showErrorMessage(requestOriginator, R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater, taskResId);
        } else if (response == null || response.isNetworkError()) {
            showErrorMessage(requestOriginator, R.string.MSG_Short_BE_NoCommunication, R.string.MSG_Long_BE_NoCommunication, taskResId);
        } else {
            showErrorMessage(requestOriginator, R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater, taskResId);
        }
    }

    public void showErrorMessage(RequestOriginator requestOriginator, int shortMessageResId, int longMessageResId, int taskResId) {
        if (!isCurrent(requestOriginator)) {
            L.i("Drop error message for request of %s, current is %s", requestOriginator, vinAndUserProvider.currentVinAndUser());
            return;
        }
        InAppNotification.create(shortMessageResId, longMessageResId)
                .addHeadlineParameterResourceId(taskResId)
                .post();
    }

    /**
     * An invalid (unknown) originator always counts as current.
     */
    protected boolean isCurrent(RequestOriginator requestOriginator) {
        if (requestOriginator == null || RequestOriginator.INVALID.equals(requestOriginator)) {
            return true;
        }
        final RequestOriginator current = vinAndUserProvider.currentVinAndUser();
        return current == null || RequestOriginator.INVALID.equals(current) || current.equals(requestOriginator);
    }

    /**
     * Cancels the running calls of this service's context.
     */
    public void cancelJobs() {
        cancelJobsContext.cancelAll();
    }

    // The account members that callers holding the AccountManager as a BackendService use; the
    // AccountManager answers them itself, another service asks the app's account manager.

    public User getCurrentUser() {
        return AccountManagerFactory.getExistingAccountManager().getCurrentUser();
    }

    public boolean isLoggedIn() {
        return AccountManagerFactory.getExistingAccountManager().isLoggedIn();
    }

    public void refreshAccount() {
        AccountManagerFactory.getExistingAccountManager().refreshAccount();
    }

    public void updateVehicleMetadata(VehicleMetadata vehicleMetadata) {
        AccountManagerFactory.getExistingAccountManager().updateVehicleMetadata(vehicleMetadata);
    }

    public void removeVehicle(String vin) {
        AccountManagerFactory.getExistingAccountManager().removeVehicle(vin);
    }
}
