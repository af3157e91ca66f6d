/*
 * Declares two Retrofit calls that each carry an Authorization header. One reads the consent
 * scopes a user has granted to a client, and the other posts a contract date update whose response
 * body is discarded as Void.
 */
package de.tellero.carnet.app.account.consent.service;

import de.tellero.carnet.app.account.consent.model.ConsentScopes;
import de.tellero.carnet.app.account.consent.model.UpdateContractDateRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ConsentScopesRestApi {
    @Headers({"Accept: application/json", "Accept-Charset: UTF-8"})
    @GET("consent/v3/users/{idpUserID}/{clientId}/scopes")
    Call<ConsentScopes> getConsentScopes(
            @Header("Authorization") String authorization,
            @Path("idpUserID") String idpUserID,
            @Path("clientId") String clientId,
            @Query("scopes") String scopesString);

    @Headers({"Accept: application/json", "Accept-Charset: UTF-8"})
    @POST("consent/v1/contracts")
    Call<Void> updateContractDate(
            @Header("Authorization") String authorization,
            @Body UpdateContractDateRequest updateDateRequest);
}
