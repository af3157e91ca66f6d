package de.tellero.carnet.app.account.storage.kvs.service;

import de.tellero.carnet.app.account.storage.kvs.model.KeyValueStoreUpdateSettingValue;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints of the key-value store (the car reads the volatile import entry from it).
 */
public interface KeyValueStoreRestApi {

    @PUT("/kvs/v1/{brand}/{country}/users/{userId}/vehicles/{vin}/values/volatileImport")
    @Headers({"Content-Type: application/xml", "Accept: application/xml", "Accept-charset: UTF-8"})
    Call<Void> updateSetting(@Path("userId") String userProfileId,
                             @Path("vin") String vin,
                             @Body KeyValueStoreUpdateSettingValue value);
}
