/*
 * Declares the enrollment backend's HTTP endpoints as a Retrofit interface. Each method returns a
 * Call that the provider executes. Every path is under /ice/v1 and addresses a user id and a vin.
 * The leading slash resolves each path against the root of the configured base URL.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod2;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Mod2VehicleEnrollmentRestApi {

    /**
     * GET on the pairing resource; reads enrollment status and sends no body.
     */
    @Headers({
            "Accept-charset: UTF-8"
    })
    @GET("/ice/v1/{brand}/{country}/users/{vwUserId}/vehicles/{vin}/pairing")
    Call<Mod2VehicleEnrollmentStatus> getEnrollmentStatus(@Path("vwUserId") String vwUserId, @Path("vin") String vin);


    /**
     * Form-encoded POST whose only body field is channelClient; the reply maps to
     * Mod2VehicleAllocation.
     */
    @FormUrlEncoded
    @Headers({
            "Accept-charset: UTF-8"
    })
    @POST("/ice/v1/{brand}/{country}/users/{vwUserId}/vehicles/{vin}")
    Call<Mod2VehicleAllocation> requestVehicleAllocation(
            @Path("vwUserId") String vwUserId,
            @Path("vin") String vin,
            @Field("channelClient") String chanelClient);




    /**
     * PUT with Confirmation=1 fixed in the path string. It adds IdP and Odom as query parameters,
     * and the body parameter is required even when it is empty.
     */
    @Headers({
            "Accept-charset: UTF-8",
            "Content-type: application/json"
    })
    @PUT("/ice/v1/{brand}/{country}/users/{vwUserId}/vehicles/{vin}?Confirmation=1")
    Call<Mod2VehicleEnrollmentStatus> requestMileageBasedOwnerVerification(
            @Path("vwUserId") String vwUserId,
            @Path("vin") String vin,
            @Query("IdP") String identityProvider,
            @Query("Odom") String odometer,
            @Body RequestBody requestBody);

    /**
     * Same PUT as the mileage request but without Odom; the provider uses it when no odometer
     * value is present.
     */
    @Headers({
            "Accept-charset: UTF-8",
            "Content-type: application/json"
    })
    @PUT("/ice/v1/{brand}/{country}/users/{vwUserId}/vehicles/{vin}?Confirmation=1")
    Call<Mod2VehicleEnrollmentStatus> requestCodeBasedOwnerVerification(
            @Path("vwUserId") String vwUserId,
            @Path("vin") String vin,
            @Query("IdP") String identityProvider,
            @Body RequestBody requestbody);

}
