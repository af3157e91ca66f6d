/*
 * Reads and clears the speed alert history of a vehicle, reads its alert definitions and
 * configuration, and saves the definitions. Saving returns a definition list, and the status call
 * is then repeated with an id until the change has reached the car. All reads ask for XML.
 */
package app.vehicle.speed.alerts.api;

import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertConfiguration;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlerts;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Speed alerts: the alert history of the vehicle, the list of speed alert definitions with its
 * limits, and saving that list (a job whose status is polled until the car has taken it).
 */
public interface SpeedAlertsRestApi {

    /**
     * The alert history, as distinct from the definitions read below.
     */
    @Headers({"Accept: application/xml"})
    @GET("/bs/speedalert/v1/{brand}/{country}/vehicles/{vin}/speedAlerts")
    Call<SpeedAlerts> loadSpeedAlerts(@Path("vin") String vin);

    /**
     * Clears the whole history at once; there is no call that removes a single alert.
     */
    @DELETE("/bs/speedalert/v1/{brand}/{country}/vehicles/{vin}/speedAlerts")
    Call<Void> deleteSpeedAlerts(@Path("vin") String vin);

    /**
     * The definitions that saveSpeedAlertDefinitionList later writes back on the same path.
     */
    @Headers({"Accept: application/xml"})
    @GET("/bs/speedalert/v1/{brand}/{country}/vehicles/{vin}/speedAlertDefinitionList")
    Call<SpeedAlertDefinitionList> loadSpeedAlertDefinitionList(@Path("vin") String vin);

    /**
     * Read separately from the definitions and never written by this interface.
     */
    @Headers({"Accept: application/xml"})
    @GET("/bs/speedalert/v1/{brand}/{country}/vehicles/{vin}/speedAlertConfiguration")
    Call<SpeedAlertConfiguration> loadSpeedAlertConfiguration(@Path("vin") String vin);

    /**
     * Sends the full definition list as XML with PUT; the answer is a definition list again.
     */
    @Headers({"Accept: application/xml", "Content-Type: application/xml"})
    @PUT("/bs/speedalert/v1/{brand}/{country}/vehicles/{vin}/speedAlertDefinitionList")
    Call<SpeedAlertDefinitionList> saveSpeedAlertDefinitionList(@Path("vin") String vin, @Body SpeedAlertDefinitionList definitionList);

    /**
     * Same resource as the save, with the list id and /status appended.
     */
    @Headers({"Accept: application/xml"})
    @GET("/bs/speedalert/v1/{brand}/{country}/vehicles/{vin}/speedAlertDefinitionList/{id}/status")
    Call<SpeedAlertDefinitionList> pollSpeedAlertDefinitionListStatus(@Path("vin") String vin, @Path("id") String id);
}
