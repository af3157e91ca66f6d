/*
 * Loads and writes PSO data through PersonalizationRestApi, running each call through
 * executeRequest from BackendService. fetchData makes two calls in order, ids first and then
 * values, and stops at the first failure: it tells the callback and returns an error-state wrapper
 * built by failedData. updateData writes one list and reports a failure through showBackendError
 * under the wrapper's task.
 */
package de.tellero.carnet.app.account.storage.pso.service;

import de.tellero.carnet.app.account.storage.pso.model.PersonalizationSettingValueList;
import de.tellero.carnet.app.account.storage.pso.model.PersonalizationSettingsList;
import de.tellero.carnet.app.account.storage.pso.model.PsoDataWrapper;
import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;

/**
 * Reads and writes the user's personalization data (favourites, home and work, last
 * destinations, route options) in the PSO backend.
 */
public class PersonalizationService extends BackendService {

    private final PersonalizationRestApi personalizationRestApi;

    public PersonalizationService(PersonalizationRestApi personalizationRestApi, CancelJobsContext cancelJobsContext,
                                  VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.personalizationRestApi = personalizationRestApi;
    }

    /**
     * Loads the supported setting ids, then their values.
     *
     * @return the data; after a failed call a wrapper in error state without data, and the
     *         callback is told about the failed response
     */
    public PsoDataWrapper fetchData(BackendCallback callback, User user) {
        // user must not be null; the same MBB user id is used for both calls.
        String mbbUserId = user.getMbbUserId();

        BaseBackendResponse<PersonalizationSettingsList> settingIdsResponse =
                executeRequest(personalizationRestApi.getSupportedSettingIds(mbbUserId));
        // An empty id list counts as a failure, unlike an empty value list below, and the values
        // call is then skipped.
        if (!settingIdsResponse.isSuccessful() || settingIdsResponse.isEmpty()) {
            L.w("Could not load supported PSO setting ids: %s", settingIdsResponse.getResponseCode());
            callback.onFailure(settingIdsResponse);
            return failedData(settingIdsResponse);
        }

        BaseBackendResponse<PersonalizationSettingValueList> valuesResponse =
                executeRequest(personalizationRestApi.getSettingValues(mbbUserId));
        if (!valuesResponse.isSuccessful()) {
            L.w("Could not load PSO setting values: %s", valuesResponse.getResponseCode());
            callback.onFailure(valuesResponse);
            return failedData(valuesResponse);
        }

        // A successful but empty values response becomes an empty list, so the wrapper still keeps
        // the supported ids.
        PersonalizationSettingValueList values = valuesResponse.isEmpty()
                ? new PersonalizationSettingValueList() : valuesResponse.body();
        PsoDataWrapper psoDataWrapper = new PsoDataWrapper(settingIdsResponse.body().getSettingIds(), values.getSettingValueList());
        // For example, with ids [1, 2] and no stored values, the wrapper holds both ids and no
        // values, and it is marked empty.
        if (values.getSettingValueList().isEmpty()) {
            psoDataWrapper.markEmpty();
        }
        return psoDataWrapper;
    }

    private static PsoDataWrapper failedData(BaseBackendResponse<?> response) {
        // The error wrapper holds no ids. The error kind is chosen in order: network first, then
        // auth, and generic as the fallback. The wrapper is marked empty in every case.
        PsoDataWrapper psoDataWrapper = new PsoDataWrapper(new ArrayList<Long>());
        if (response.isNetworkError()) {
            psoDataWrapper.setNetworkError();
        } else if (response.isAuthError()) {
            psoDataWrapper.setAuthError();
        } else {
            psoDataWrapper.setGenericError();
        }
        psoDataWrapper.markEmpty();
        return psoDataWrapper;
    }

    /**
     * Writes the settings the wrapper carries. A failure is shown to the user under the wrapper's
     * task.
     *
     * @return true when the backend accepted the values
     */
    public boolean updateData(PsoDataWrapper psoDataWrapper, RequestOriginator originator, User user) {
        // A null wrapper returns false without sending a request or showing an error.
        if (psoDataWrapper == null) {
            return false;
        }
        BaseBackendResponse<Void> response = executeRequest(personalizationRestApi.updateSettingValues(
                user.getMbbUserId(), psoDataWrapper.getSettingValueList()));
        if (response.isSuccessful()) {
            return true;
        }
        // The error is shown under the wrapper's own task id rather than a fixed message.
        showBackendError(originator, psoDataWrapper.getTaskId(), response);
        return false;
    }
}
