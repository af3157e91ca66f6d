package maps.directions.service;

import de.tellero.carnet.app.main.splitview.map.model.CalculateRouteResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit call to the directions web service. Origin and destination are "lat,lng"; the mode is
 * the travel type's value (driving, walking).
 */
public interface DirectionsRestApi {

    @GET("/maps/api/directions/json")
    Call<CalculateRouteResponse> calculateRoute(@Query("key") String apiKey, @Query("origin") String origin, @Query("destination") String destination, @Query("mode") String mode);
}
