/*
 * Sends E2eData through the Retrofit API on the calling thread, but only when the app instance
 * reports E2E as enabled, and logs a failed send instead of throwing.
 */
package de.tellero.carnet.app.e2e.service;

import de.tellero.carnet.app.ModApp_;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.JsonBackendResponse;
import de.tellero.carnet.app.e2e.model.E2eData;
import de.tellero.carnet.app.utils.L;

import retrofit2.Call;
import retrofit2.Response;

public class E2eDiagnosisService {
    private E2eDiagnosisRestApi e2eDiagnosisRestApi;

    public E2eDiagnosisService(E2eDiagnosisRestApi e2eDiagnosisRestApi) {
        this.e2eDiagnosisRestApi = e2eDiagnosisRestApi;
    }
    public void sendData(E2eData e2eData) {
        if(ModApp_.getInstance().isE2eEnabled()) {
            BaseBackendResponse<Void> response = call(e2eDiagnosisRestApi.submitDiagnosisData(e2eData));
            if (!response.isSuccessful()) {
                L.e("sending Diagnosis failed!");
            }
        }
    }

    /**
     * execute() blocks the calling thread until the request finishes. Any exception, including a
     * network failure, is logged and turned into a response that wraps null, so callers always get
     * a response object rather than an exception.
     */
    protected <T> BaseBackendResponse<T> call(Call<T> call) {
        try {
            Response<T> response = call.execute();
            return new JsonBackendResponse<>(response);
        } catch (Exception e) {
            L.e(e, "Network error");
            return new JsonBackendResponse<>(null);
        }
    }
}
