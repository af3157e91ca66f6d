package de.tellero.carnet.app.account.storage.kvs.service;

import de.tellero.carnet.app.account.storage.kvs.model.KeyValueStoreUpdateSettingValue;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

import com.cupra.connectedcar.mod2connectapp.R;

/**
 * Writes entries into the key-value store of the user's vehicle.
 */
public class KeyValueStoreService extends BackendService {

    private final KeyValueStoreRestApi keyValueStoreRestApi;

    public KeyValueStoreService(KeyValueStoreRestApi keyValueStoreRestApi, CancelJobsContext cancelJobsContext,
                                VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.keyValueStoreRestApi = keyValueStoreRestApi;
    }

    /**
     * Stores the value for the vehicle of the originator. A failure is shown to the user.
     *
     * @return true when the backend accepted the value
     */
    public boolean updateSetting(KeyValueStoreUpdateSettingValue value, RequestOriginator originator, String userProfileId) {
        BaseBackendResponse<Void> response = executeRequest(
                keyValueStoreRestApi.updateSetting(userProfileId, originator.vin(), value));
        if (response.isSuccessful()) {
            return true;
        }
        showBackendError(originator, R.string.Task_KVS_SendToCloud, response);
        return false;
    }
}
