/*
 * Declares Retrofit DELETE calls that remove a vehicle from a user's profile or remove a user;
 * both calls return no response body.
 */
package de.tellero.carnet.app.account.profile.service;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface DeleteProfileDataRestApi {

    @DELETE("usermanagement/users/v1/users/{mbbUserId}/vehicles/{vin}")
    @Headers("Accept: application/json")
    Call<Void> deleteProfileVehicle(@Path("mbbUserId") String mbbUserId, @Path("vin") String vin);

    /**
     * Unlike the vehicle call, this call asks for a generic-error XML media type rather than JSON.
     */
    @DELETE("usermanagement/users/v1/portals/mySeat/users/{userId}")
    @Headers("Accept: application/vnd.vwg.mbb.genericError_v1_0_1+xml")
    Call<Void> deleteUser(@Path("userId") String userId);

}
