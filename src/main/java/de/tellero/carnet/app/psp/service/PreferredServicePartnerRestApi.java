/*
 * Declares the Retrofit calls for preferred service partners, each taking its Authorization header
 * value from the caller. They read the partner stored for a user and vehicle, search partners
 * around a coordinate within a country and distance, and store a chosen partner for a user and
 * vehicle.
 */
package de.tellero.carnet.app.psp.service;

import de.tellero.carnet.app.psp.model.PreferredServicePartner;
import de.tellero.carnet.app.psp.model.PreferredServicePartnerList;
import de.tellero.carnet.app.psp.model.SaveServicePartnerDataModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import de.tellero.carnet.app.backend.model.ModelBase;

public interface PreferredServicePartnerRestApi {
    @GET("/v2/users/{userId}/vehicles/{vin}/psp")
    @Headers({"Accept: application/json", "Accept-Charset: UTF-8"})
    Call<PreferredServicePartner> getServicePartnersById(@Header("Authorization") String authorization, @Path("userId") String userId, @Path("vin") String vin);

    /**
     * Latitude, longitude, country code and distance go out as query parameters.
     */
    @GET("/v2/service-partners")
    @Headers("Accept: application/json")
    Call<PreferredServicePartnerList> getServicePartnersLatLng(@Header("Authorization") String authorization, @Query("latitude") double latitude, @Query("longitude") double longitude, @Query("countryCode") String countryCode, @Query("distance") double distance);

    @PUT("/v1/users/{userId}/vehicles/{vin}/psp")
    Call<ModelBase> storeServicePartner(@Header("Authorization") String authorization, @Path("vin") String vin,  @Path("userId") String userId, @Body SaveServicePartnerDataModel dataModel);
}
