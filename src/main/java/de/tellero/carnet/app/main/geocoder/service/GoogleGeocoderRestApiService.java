/*
 * Declares Retrofit calls to the Google Geocoding JSON endpoint: a forward lookup by address text
 * and a reverse lookup by a coordinate string. Each call sends the API key as a query parameter.
 */
package de.tellero.carnet.app.main.geocoder.service;

import de.tellero.carnet.app.main.geocoder.model.GeoCoderResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleGeocoderRestApiService {

    @GET("/maps/api/geocode/json")
    Call<GeoCoderResponse> searchForAddress(@Query("key") String apiKey, @Query("address") String address);

    @GET("/maps/api/geocode/json")
    Call<GeoCoderResponse> searchForLatLng(@Query("key") String apiKey, @Query("latlng") String latlng);

}
