/*
 * Each method returns an unexecuted Retrofit Call, and the caller decides when and on which thread
 * to run it. The key goes as the "key" query parameter on every request.
 */
package de.tellero.carnet.app.main.search.service;

import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceAutocompleteResponse;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceDetailsResponse;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlacesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit calls to the places web service. Positions are passed as "lat,lng", radii in metres.
 */
public interface GooglePlacesRestApiService {

    /**
     * Looks a place up by its place id; the answer carries the place in "result".
     */
    @GET("/maps/api/place/details/json")
    Call<GooglePlaceDetailsResponse> getPlaceById(@Query("key") String apiKey, @Query("placeid") String placeId);

    /**
     * The customer id of a place, as in a shared maps link (cid=...).
     */
    @GET("/maps/api/place/details/json")
    Call<GooglePlaceDetailsResponse> getPlaceByCId(@Query("key") String apiKey, @Query("cid") String cId);

    /**
     * Text search without a position, so results are not limited to an area.
     */
    @GET("/maps/api/place/textsearch/json")
    Call<GooglePlacesResponse> searchByText(@Query("key") String apiKey, @Query("query") String query);

    /**
     * Adds location ("lat,lng") and radius; here radius is a long, while the other calls take an
     * int.
     */
    @GET("/maps/api/place/textsearch/json")
    Call<GooglePlacesResponse> searchByText(@Query("key") String apiKey, @Query("query") String query, @Query("location") String location, @Query("radius") long radius);

    /**
     * Nearby search by place type around the location, within radius metres.
     */
    @GET("/maps/api/place/nearbysearch/json")
    Call<GooglePlacesResponse> searchByType(@Query("key") String apiKey, @Query("type") String type, @Query("location") String location, @Query("radius") int radius);

    /**
     * The predictions carry a place id and text but no position; a details call by id gives the
     * full place.
     */
    @GET("/maps/api/place/autocomplete/json")
    Call<GooglePlaceAutocompleteResponse> autocomplete(@Query("key") String apiKey, @Query("input") String input, @Query("location") String location, @Query("radius") int radius);
}
