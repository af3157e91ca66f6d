package de.tellero.carnet.app.backend;

import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.JsonBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the services of the JSON backends: same call handling as {@link BackendService}, with
 * JSON error bodies.
 */
public abstract class JsonBackendService extends BackendService {

    protected JsonBackendService(CancelJobsContext cancelJobsContext) {
        super(cancelJobsContext);
    }

    protected JsonBackendService(CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
    }

    /**
     * Never returns null; see {@link BackendService#executeRequest(Call)}.
     */
    public <T> BaseBackendResponse<T> executeCall(Call<T> call) {
        return execute(call, true);
    }

    @Override
    public <T> BaseBackendResponse<T> executeRequest(Call<T> call) {
        return executeCall(call);
    }

    @Override
    protected <T> BaseBackendResponse<T> createResponse(Response<T> response) {
        return new JsonBackendResponse<>(response);
    }

    /**
     * Short and long message of the notification for a failed call.
     */
    protected Pair<Integer, Integer> getBackendErrorResIds() {
        return new Pair<>(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater);
    }
}
