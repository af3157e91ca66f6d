/*
 * Declares the Retrofit calls for a vehicle's stored destinations: list them, post one, and delete
 * one by its id. The vin and userId parameters fill the matching path placeholders. Each call
 * names in Accept both the XML type it expects and an XML error type.
 */
package navigation.destination.remote.rest.service;

import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Destination endpoints of the destination feed service, per vehicle and user. A destination
 * posted with sendToVehicle set is offered to the car; without it, it is only stored.
 */
public interface DestinationRestApi {

    /**
     * The second Accept type lets an XML error body be sent instead of the list.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.destinations_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/destinations")
    Call<DestinationsList> loadDestinations(@Path("vin") String vin, @Path("userId") String userId);

    /**
     * Content-Type marks the XML body written from the Destination. The reply is read back as a
     * single Destination.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.destination_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
            "Content-Type: application/vnd.vwg.mbb.destination_v1_0_0+xml"})
    @POST("/destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/destinations")
    Call<Destination> saveDestination(@Path("vin") String vin, @Path("userId") String userId, @Body Destination destination);

    /**
     * Only the error type is accepted, because a successful delete has no body to read; Call<Void>
     * discards whatever comes back.
     */
    @Headers({"Accept: application/vnd.volkswagenag.com-error-v1+xml"})
    @DELETE("/destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/destinations/{destinationId}")
    Call<Void> deleteDestination(@Path("vin") String vin, @Path("userId") String userId, @Path("destinationId") String destinationId);
}
