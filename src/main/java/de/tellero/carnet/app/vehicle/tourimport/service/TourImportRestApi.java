/*
 * Declares the Retrofit calls for a user's tours on one vehicle: loading one tour, listing tour
 * references, creating a tour from a definition, patching its fetch state and deleting it. Each
 * method only builds a Call, so no request is sent until the caller executes or enqueues it. Every
 * request puts a versioned XML media type in Accept, together with an error media type. The two
 * calls that carry a body also state that body's Content-Type.
 */
package de.tellero.carnet.app.vehicle.tourimport.service;

import de.tellero.carnet.app.vehicle.tourimport.model.Tour;
import de.tellero.carnet.app.vehicle.tourimport.model.TourDefinition;
import de.tellero.carnet.app.vehicle.tourimport.model.TourFetchState;
import de.tellero.carnet.app.vehicle.tourimport.model.TourReferences;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TourImportRestApi {

    /**
     * Fetches one tour; vin, userId and tourId fill the matching path placeholders.
     */
    @Headers({
            "Accept: application/vnd.vwg.mbb.tour_v1_2_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
    })
    @GET("/destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/tours/{tourId}")
    Call<Tour> loadTour(@Path("vin") String vin, @Path("userId") String userId, @Path("tourId") String tourId);

    @Headers({
            "Accept: application/vnd.vwg.mbb.tours_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
    })
    @GET("/destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/tours")
    Call<TourReferences> loadTourReferences(@Path("vin") String vin, @Path("userId") String userId);

    /**
     * Creates a tour from the posted definition, and the reply is parsed as the resulting Tour.
     */
    @Headers({
            "Accept: application/vnd.vwg.mbb.tour_v1_2_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
            "Content-Type: application/vnd.vwg.mbb.tourDef_v1_0_0+xml"
    })
    @POST("/destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/tours")
    Call<Tour> saveTour(@Path("vin") String vin, @Path("userId") String userId, @Body TourDefinition tourDefinition);

    /**
     * Partial update that sends only the fetch state and is answered with the updated Tour.
     */
    @Headers({
            "Accept: application/vnd.vwg.mbb.tour_v1_2_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
            "Content-Type: application/vnd.vwg.mbb.tourFetchState_v1_0_0+xml"
    })
    @PATCH("/destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/tours/{tourId}")
    Call<Tour> updateFetchStatus(@Path("vin") String vin, @Path("userId") String userId, @Path("tourId") String tourId, @Body TourFetchState tourFetchState);

    /**
     * Void call: no response body is read.
     */
    @Headers({
            "Accept: application/vnd.vwg.mbb.tour_v1_2_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
    })
    @DELETE("/destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/tours/{tourId}")
    Call<Void> deleteTour(@Path("vin") String vin, @Path("userId") String userId, @Path("tourId") String tourId);

}
