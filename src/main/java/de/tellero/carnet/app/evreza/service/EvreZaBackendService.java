package de.tellero.carnet.app.evreza.service;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.ModelBase;
import de.tellero.carnet.app.e2e.E2eManager_;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.sync.RequestOriginator;

import java.net.HttpURLConnection;

/**
 * Shared handling of the digital-key backend calls: the E2E diagnosis record of a call that
 * belongs to a tracked use case, and the error state of a model that could not be loaded.
 */
public abstract class EvreZaBackendService extends JsonBackendService {

    protected EvreZaBackendService(CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
    }

    /**
     * Sends the E2E record of the call (the HTTP status, or "NO_COMMUNICATION") when a use case is
     * given.
     */
    protected void reportE2e(UseCase useCase, ActionName actionName, BaseBackendResponse<?> response) {
        if (useCase == null || ModApp.getAppContext() == null) {
            return;
        }
        String stateCode = response.isNetworkError() ? "NO_COMMUNICATION" : String.valueOf(response.getResponseCode());
        E2eManager_.getInstance_(ModApp.getAppContext()).sendE2eData(useCase, actionName, stateCode);
    }

    /**
     * Marks the model with the failure of the response and tells the callback.
     */
    protected <M extends ModelBase> M markFailed(M model, BaseBackendResponse<?> response, BackendCallback callback) {
        if (response.isNetworkError()) {
            model.setNetworkError();
        } else if (response.isAuthError()) {
            model.setAuthError();
        } else if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            model.setUnavailable();
        } else {
            model.setGenericError();
        }
        handleFailedResponse(RequestOriginator.INVALID, response);
        if (callback != null) {
            callback.onFailure(response);
        }
        return model;
    }

    /**
     * The body of a successful response; null after telling the user (when a task is given) that
     * the call failed.
     */
    protected <T> T bodyOrNull(RequestOriginator originator, int taskResId, BaseBackendResponse<T> response) {
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }
        if (taskResId != 0) {
            showBackendError(originator, taskResId, response);
        } else {
            handleFailedResponse(originator, response);
        }
        return null;
    }

    /**
     * True for a successful call; otherwise the user is told (when a task is given).
     */
    protected boolean succeeded(RequestOriginator originator, int taskResId, BaseBackendResponse<?> response) {
        if (response.isSuccessful()) {
            return true;
        }
        if (taskResId != 0) {
            showBackendError(originator, taskResId, response);
        } else {
            handleFailedResponse(originator, response);
        }
        return false;
    }

    protected static String mbbUserId(User user) {
        return user != null ? user.getMbbUserId() : null;
    }
}
