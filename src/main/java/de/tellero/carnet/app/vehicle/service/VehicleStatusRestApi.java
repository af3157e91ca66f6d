/*
 * Retrofit declarations for the vehicle status report service: reading the stored status, reading
 * the status tied to a request id, posting a request for fresh data from the vehicle, and polling
 * that request's job status. Every method sends the same headers. These accept the status report
 * XML type or two error XML types in UTF-8, plus the dynamic backend region marker.
 */
package de.tellero.carnet.app.vehicle.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VehicleStatusRestApi {

    @GET("/bs/vsr/v1/{brand}/{country}/vehicles/{vin}/status")
    @Headers({"Accept: application/vnd.vwg.mbb.VehicleStatusReport_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml, application/vnd.vwg.mbb.genericError_v1_0_2+xml",
            "Accept-charset: UTF-8", "X-Internal-Dynamic-Backend-Region:true"})
    Call<StoredVehicleDataResponse> getVehicleStatusFromBackend(@Path("vin") String vin);

    /**
     * Returns the same response type as the plain status read, but scoped to a single request id.
     */
    @GET("/bs/vsr/v1/{brand}/{country}/vehicles/{vin}/requests/{requestId}/status")
    @Headers({"Accept: application/vnd.vwg.mbb.VehicleStatusReport_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml, application/vnd.vwg.mbb.genericError_v1_0_2+xml",
            "Accept-charset: UTF-8", "X-Internal-Dynamic-Backend-Region:true"})
    Call<StoredVehicleDataResponse> getVehicleStatusFromBackend(@Path("vin") String vin, @Path("requestId") String requestId);

    @POST("/bs/vsr/v1/{brand}/{country}/vehicles/{vin}/requests")
    @Headers({"Accept: application/vnd.vwg.mbb.VehicleStatusReport_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml, application/vnd.vwg.mbb.genericError_v1_0_2+xml",
            "Accept-charset: UTF-8", "X-Internal-Dynamic-Backend-Region:true"})
    Call<CurrentVehicleDataResponse> requestBackendToUpdateVehicleStatusFromVehicle(@Path("vin") String vin, @Body Object spinRequest);

    /**
     * The returned RequestStatusResponse has shouldPollAgain true while the job is in progress.
     * Its hasError covers failure, not-found, or any error code.
     */
    @GET("/bs/vsr/v1/{brand}/{country}/vehicles/{vin}/requests/{requestId}/jobstatus")
    @Headers({"Accept: application/vnd.vwg.mbb.VehicleStatusReport_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml, application/vnd.vwg.mbb.genericError_v1_0_2+xml",
            "Accept-charset: UTF-8", "X-Internal-Dynamic-Backend-Region:true"})
    Call<RequestStatusResponse> pollRequestStatus(@Path("vin") String vin, @Path("requestId") String requestId);
}
