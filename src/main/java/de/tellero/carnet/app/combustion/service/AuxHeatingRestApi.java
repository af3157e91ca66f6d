package de.tellero.carnet.app.combustion.service;

import de.tellero.carnet.app.combustion.model.heating.action.AuxHeatingAction;
import de.tellero.carnet.app.combustion.model.heating.action.AuxHeatingRequestResponse;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.vehicle.service.RequestStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Remote auxiliary heating (rs): its status with the departure timers, and start and stop
 * requests that carry the security PIN and are polled until the car has carried them out.
 */
public interface AuxHeatingRestApi {

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/rs/v1/{brand}/{country}/vehicles/{vin}/status")
    Call<AuxHeatingStatus> loadStatus(@Path("vin") String vin);

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml", "Content-Type: application/xml"})
    @POST("/bs/rs/v1/{brand}/{country}/vehicles/{vin}/action")
    Call<AuxHeatingRequestResponse> performAction(@Path("vin") String vin, @Header("X-SecurityPin") String securityPin, @Body AuxHeatingAction action);

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/rs/v1/{brand}/{country}/vehicles/{vin}/requests/{requestId}/status")
    Call<RequestStatusResponse> pollRequestStatus(@Path("vin") String vin, @Path("requestId") String requestId);
}
