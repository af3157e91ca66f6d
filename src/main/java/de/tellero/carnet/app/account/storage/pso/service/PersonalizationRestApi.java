/*
 * Declares the three PSO calls, each keyed by the MBB user id and exchanging XML. The brand and
 * country path segments have no parameter in these methods.
 */
package de.tellero.carnet.app.account.storage.pso.service;

import de.tellero.carnet.app.account.storage.pso.model.PersonalizationSettingValueList;
import de.tellero.carnet.app.account.storage.pso.model.PersonalizationSettingsList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints of the personalization (PSO) service: the setting ids the backend supports
 * for a user, and their values.
 */
public interface PersonalizationRestApi {

    /**
     * PersonalizationService needs a successful, non-empty result here before it asks for the
     * values.
     */
    @GET("/pso/v1/{brand}/{country}/users/{userId}/settingids")
    @Headers({"Accept: application/xml", "Accept-charset: UTF-8"})
    Call<PersonalizationSettingsList> getSupportedSettingIds(@Path("userId") String mbbUserId);

    @GET("/pso/v1/{brand}/{country}/users/{userId}/settings")
    @Headers({"Accept: application/xml", "Accept-charset: UTF-8"})
    Call<PersonalizationSettingValueList> getSettingValues(@Path("userId") String mbbUserId);

    /**
     * The list is sent as the XML body, and the response carries no body.
     */
    @PUT("/pso/v1/{brand}/{country}/users/{userId}/settings")
    @Headers({"Content-Type: application/xml", "Accept: application/xml", "Accept-charset: UTF-8"})
    Call<Void> updateSettingValues(@Path("userId") String mbbUserId,
                                   @Body PersonalizationSettingValueList settingValueList);
}
