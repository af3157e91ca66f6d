/*
 * Declares Retrofit calls for one vehicle's battery charger, chosen by VIN. loadCharger reads the
 * charger state, and sendAction posts an Action and returns an ActionResponse. pollAction then
 * re-reads that action by its id, for as long as the caller keeps polling. Each method only builds
 * a Call, and nothing is sent until the caller executes or enqueues it.
 */
package charger.backend.service.rest.api;

import de.tellero.carnet.app.electric.charger.model.Action;
import de.tellero.carnet.app.electric.charger.model.ActionResponse;
import de.tellero.carnet.app.electric.charger.model.Charger;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Remote battery charging: the charger state, and charger actions that are polled until the car
 * has carried them out.
 */
public interface ChargerRestApi {

    /**
     * Accept lists both the charger action XML type and the error XML type, so the service may
     * answer with either.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.ChargerAction_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/batterycharge/v1/{brand}/{country}/vehicles/{vin}/charger")
    Call<Charger> loadCharger(@Path("vin") String vin);

    /**
     * changeChargeMode is sent in the query string as true or false, and the Action body goes out
     * with the declared XML content type.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.ChargerAction_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
            "Content-Type: application/vnd.vwg.mbb.ChargerAction_v1_0_0+xml"})
    @POST("/bs/batterycharge/v1/{brand}/{country}/vehicles/{vin}/charger/actions")
    Call<ActionResponse> sendAction(@Path("vin") String vin, @Query("changeChargeMode") boolean changeChargeMode, @Body Action action);

    /**
     * actionId names an action sent earlier for the same VIN.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.ChargerAction_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/batterycharge/v1/{brand}/{country}/vehicles/{vin}/charger/actions/{actionId}")
    Call<ActionResponse> pollAction(@Path("vin") String vin, @Path("actionId") String actionId);
}
