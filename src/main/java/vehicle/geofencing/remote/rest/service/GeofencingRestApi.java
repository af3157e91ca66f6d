/*
 * Retrofit calls on the geofence data of one vehicle. They read and delete its alert history, read
 * the definition list and the configuration, save the list with a PUT, and poll a saved list by
 * its id. Every read and the save accept XML.
 */
package vehicle.geofencing.remote.rest.service;

import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlerts;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingConfiguration;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Geofence alerts: the alert history of the vehicle, the list of geofence definitions with its
 * limits, and saving that list (a job whose status is polled until the car has taken it).
 */
public interface GeofencingRestApi {

    @Headers({"Accept: application/xml"})
    @GET("/bs/geofencing/v1/{brand}/{country}/vehicles/{vin}/geofencingAlerts")
    Call<GeofencingAlerts> loadGeofencingAlerts(@Path("vin") String vin);

    /**
     * The delete declares no Accept header and returns Void, so no response body is converted.
     */
    @DELETE("/bs/geofencing/v1/{brand}/{country}/vehicles/{vin}/geofencingAlerts")
    Call<Void> deleteGeofencingAlerts(@Path("vin") String vin);

    @Headers({"Accept: application/xml"})
    @GET("/bs/geofencing/v1/{brand}/{country}/vehicles/{vin}/geofencingDefinitionList")
    Call<GeofencingDefinitionList> loadGeofencingDefinitionList(@Path("vin") String vin);

    /**
     * The configuration is read separately from the definition list, from its own path.
     */
    @Headers({"Accept: application/xml"})
    @GET("/bs/geofencing/v1/{brand}/{country}/vehicles/{vin}/geofencingConfiguration")
    Call<GeofencingConfiguration> loadGeofencingConfiguration(@Path("vin") String vin);

    /**
     * The save replaces the list at the same path it is read from, sends it as XML and answers
     * with a list again.
     */
    @Headers({"Accept: application/xml", "Content-Type: application/xml"})
    @PUT("/bs/geofencing/v1/{brand}/{country}/vehicles/{vin}/geofencingDefinitionList")
    Call<GeofencingDefinitionList> saveGeofencingDefinitionList(@Path("vin") String vin, @Body GeofencingDefinitionList definitionList);

    /**
     * id picks one saved list, and the status answer is also read as a definition list.
     */
    @Headers({"Accept: application/xml"})
    @GET("/bs/geofencing/v1/{brand}/{country}/vehicles/{vin}/geofencingDefinitionList/{id}/status")
    Call<GeofencingDefinitionList> pollGeofencingDefinitionListStatus(@Path("vin") String vin, @Path("id") String id);
}
