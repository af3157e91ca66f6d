/*
 * Declares the Retrofit endpoints of the vehicle user management service, each taking an
 * Authorization header and a traceId header that the profile provider fills with a new random UUID
 * per call.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile.vum;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VehicleUserManagementRestApi {

    /**
     * The VIN to remove goes in the query string; the request has no body despite its Content-Type
     * header.
     */
    @DELETE("/users/me/vehicles")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<Void> deleteUserVehicle(@Header("Authorization") String authorization,
                                 @Header("traceId") String traceId,
                                 @Query("vin") String vinToDelete);

    @GET("/v1/vehicles/{vin}/fleet")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getFleetStatus(@Header("Authorization") String authorization,
                                      @Header("traceId") String traceId,
                                      @Path("vin") String vin);

    @GET("/v2/users/me/relations")
    @Headers("Accept: application/json")
    Call<ResponseBody> getDataForAllUserVehicles(@Header("Authorization") String authorization,
                                                 @Header("traceId") String traceId);

    /**
     * The body is JSON already serialized by the caller, so the Jackson converter does not touch
     * it.
     */
    @PUT("/v1/dataStorageManagement/users/me/relations")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> saveVehicleData(@Header("Authorization") final String authorization,
                                       @Header("traceId") final String traceId,
                                       @Body final RequestBody body);

}
