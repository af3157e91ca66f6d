/*
 * Declares a Retrofit PUT that replaces a customer's MBB status data, with the authorization and
 * If-Match header values supplied by the caller on every call.
 */
package de.tellero.carnet.app.account.profile.service;

import de.tellero.carnet.app.account.profile.model.UpdateMbbStatusDataModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface MBBCustomerProfileRestApi {

    /**
     * Under HTTP conditional-request rules, the If-Match value lets the server refuse the update
     * when the stored version no longer matches.
     */
    @Headers("Accept: application/json")
    @PUT("v2/customers/{mbbUserId}/mbbStatusData")
    Call<Void> updateMbbStatusData(@Path("mbbUserId") String mbbUserId,
                                   @Header("Authorization") String authHeader,
                                   @Header("If-Match") String ifMatchHeader,
                                   @Body UpdateMbbStatusDataModel mbbStatusDataModel);

}
