/*
 * Declares Retrofit calls for one vehicle's climater, chosen by VIN. loadClimater reads its state,
 * and sendAction posts an Action with an optional security PIN header. pollAction re-reads a sent
 * action by id for as long as the caller keeps polling. Each method returns a Call, which runs
 * only when it is executed or enqueued.
 */
package climatisation.remote.service;

import de.tellero.carnet.app.electric.climatisation.model.Action;
import de.tellero.carnet.app.electric.climatisation.model.ActionResponse;
import de.tellero.carnet.app.electric.climatisation.model.Climater;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Remote climatisation and window heating: the climater state, and climater actions that are
 * polled until the car has carried them out. Auxiliary climatisation carries the security PIN.
 */
public interface ClimatisationRestApi {

    /**
     * The state call accepts the climater media type, while the two action calls below use the
     * ClimaterAction type.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.climater_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/climatisation/v1/{brand}/{country}/vehicles/{vin}/climater")
    Call<Climater> loadClimater(@Path("vin") String vin);

    /**
     * Retrofit leaves out a header whose value is null, so securityPin may be null for an action
     * that needs no PIN.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.ClimaterAction_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
            "Content-Type: application/vnd.vwg.mbb.ClimaterAction_v1_0_0+xml"})
    @POST("/bs/climatisation/v1/{brand}/{country}/vehicles/{vin}/climater/actions")
    Call<ActionResponse> sendAction(@Path("vin") String vin, @Header("X-SecurityPin") String securityPin, @Body Action action);

    /**
     * actionId names an action returned earlier by sendAction for the same VIN.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.ClimaterAction_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/climatisation/v1/{brand}/{country}/vehicles/{vin}/climater/actions/{actionId}")
    Call<ActionResponse> pollAction(@Path("vin") String vin, @Path("actionId") String actionId);
}
