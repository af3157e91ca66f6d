/*
 * Retrofit declarations of the four enrollment endpoints: allocation (POST), owner verification
 * (PUT), pairing status (GET), and mileage confirmation after a spin reset (PUT). All of them
 * share the user and vehicle path segments, which the provider fills with country, user ID and
 * VIN, and the JSON bodies are the request classes of this package.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface Mod3VehicleEnrollmentRestApi {
    /**
     * The JSON headers are fixed for this call, while Accept-Language comes from the parameter on
     * each call.
     */
    @Headers({"Accept-charset: UTF-8", "Accept: application/json", "Content-type: application/json"})
    @POST("/ice/v2/{brand}/{enrollmentCountry}/users/{idpUserId}/vehicles/{vin}")
    Call<Mod3VehicleAllocation> requestVehicleAllocation(@Path("enrollmentCountry") String enrollmentCountry,
                                                         @Path("idpUserId") String idpUserId,
                                                         @Path("vin") String vin,
                                                         @Header("Accept-Language") String acceptLanguageIdentifier,
                                                         @Body Mod3VehicleAllocationRequest requestBody);

    /**
     * Uses the same path as allocation and differs only in using PUT; it carries the verification
     * request and answers with an enrollment status instead of an allocation.
     */
    @Headers({"Accept-charset: UTF-8", "Accept: application/json", "Content-type: application/json"})
    @PUT("/ice/v2/{brand}/{enrollmentCountry}/users/{idpUserId}/vehicles/{vin}")
    Call<Mod3VehicleEnrollmentStatus> requestOwnerVerification(@Path("enrollmentCountry") String enrollmentCountry,
                                                               @Path("idpUserId") String idpUserId,
                                                               @Path("vin") String vin,
                                                               @Body Mod3OwnerVerificationRequest requestBody);

    /**
     * The status GET sends no body, so no Content-type is declared here.
     */
    @Headers({"Accept-charset: UTF-8", "Accept: application/json"})
    @GET("/ice/v2/{brand}/{enrollmentCountry}/users/{idpUserId}/vehicles/{vin}/pairing")
    Call<Mod3VehicleEnrollmentStatus> getEnrollmentStatus(@Path("enrollmentCountry") String enrollmentCountry,
                                                          @Path("idpUserId") String idpUserId,
                                                          @Path("vin") String vin);

    /**
     * Unlike the other methods this one declares no fixed headers, and its path puts
     * "mileageconfirmation" before the brand segment.
     */
    @PUT("/ice/v2/mileageconfirmation/{brand}/{enrollmentCountry}/users/{idpUserId}/vehicles/{vin}")
    Call<Mod3VehicleConfirmationResponse> requestMileageOwnerVerification(@Path("enrollmentCountry") String enrollmentCountry,
                                                                          @Path("idpUserId") String idpUserId,
                                                                          @Path("vin") String vin,
                                                                          @Body Mod3OwnerVerificationRequest requestBody);

}
