/*
 * Reads and deletes the trip statistics of one vehicle. Every call takes the trip type as a path
 * segment, so one interface serves each trip list.
 */
package app.remote.trip.statistics.api;

import de.tellero.carnet.app.tripstatistics.model.TripDataList;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Trip statistics of the vehicle, one list per trip type (shortTerm, longTerm, cyclic).
 */
public interface TripStatisticsRestApi {

    /**
     * The query type=list is fixed in the relative URL, so every load asks for the list form, in
     * XML.
     */
    @Headers({"Accept: application/xml"})
    @GET("/bs/tripstatistics/v1/{brand}/{country}/vehicles/{vin}/tripdata/{tripType}?type=list")
    Call<TripDataList> loadTripData(@Path("vin") String vin, @Path("tripType") String tripType);

    /**
     * Deletes all trips of one type.
     */
    @DELETE("/bs/tripstatistics/v1/{brand}/{country}/vehicles/{vin}/tripdata/{tripType}")
    Call<Void> deleteTrips(@Path("vin") String vin, @Path("tripType") String tripType);

    /**
     * Same path as deleteTrips; only the tripid query narrows the deletion to a single trip.
     */
    @DELETE("/bs/tripstatistics/v1/{brand}/{country}/vehicles/{vin}/tripdata/{tripType}")
    Call<Void> deleteTrip(@Path("vin") String vin, @Path("tripType") String tripType, @Query("tripid") long tripId);
}
