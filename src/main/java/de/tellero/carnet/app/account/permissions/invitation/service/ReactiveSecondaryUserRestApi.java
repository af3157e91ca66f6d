/*
 * Declares one POST endpoint that marks a vehicle user as confirmed and returns the raw response
 * body.
 */
package de.tellero.carnet.app.account.permissions.invitation.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReactiveSecondaryUserRestApi {
    /**
     * vin and mbbUserId fill their path placeholders, and the first argument is sent as the region
     * header; ReactivateSecondaryUserService passes the VIN for both the header and the path.
     */
    @POST("/rolesrights/securitypin/v1/{brand}/{country}/vehicles/{vin}/users/{mbbUserId}/confirmed")
    Call<ResponseBody> reactivateSecondaryUser(@Header("X-Internal-Dynamic-Backend-Region-By-Vin") final String dynamicBackendRegionByVin,
                                               @Path("vin") final String vin, @Path("mbbUserId") final String mbbUserId);
}
