/*
 * Declares the Retrofit endpoint that posts an E2eData body as JSON to the diagnosis sensor path
 * and expects no response body.
 */
package de.tellero.carnet.app.e2e.service;

import de.tellero.carnet.app.e2e.model.E2eData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface E2eDiagnosisRestApi {
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/e2e-diagnosis/api/sensor/rest1")
    Call<Void> submitDiagnosisData(@Body E2eData e2eData);

}
