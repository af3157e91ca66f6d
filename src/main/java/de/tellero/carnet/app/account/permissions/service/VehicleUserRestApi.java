/*
 * Retrofit interface for one call, which posts a token body to a per-vehicle path and reads the
 * vehicle's user list from the JSON reply.
 */
package de.tellero.carnet.app.account.permissions.service;

import de.tellero.carnet.app.account.permissions.model.VehicleUserList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VehicleUserRestApi {
    /**
     * The VIN is put into the path segment and the request object is sent as the JSON body. The
     * returned Call does nothing until a caller executes or enqueues it.
     */
    @Headers({"Accept: application/json",
            "Accept-charset: UTF-8",
            "Content-type: application/json"})
    @POST("/iaa/uic/v1/vin/{vin}/users")
    Call<VehicleUserList> getVehicleUsers(@Path("vin") String vin, @Body GetVehicleUserListRequest getVehicleUserListRequest);
}
