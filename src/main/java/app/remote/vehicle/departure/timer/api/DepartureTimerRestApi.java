/*
 * Loads a vehicle's departure timers and profiles, and saves changes by posting a timer action and
 * then polling that action by id. The calls accept the vendor error XML type next to their own
 * versioned type, so a refusal arrives as an error body in that format.
 */
package app.remote.vehicle.departure.timer.api;

import de.tellero.carnet.app.electric.timer.model.Action;
import de.tellero.carnet.app.electric.timer.model.ActionResponse;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Remote departure timers: timers, location profiles and basic settings, saved through timer
 * actions that are polled until the car has taken them. Saving timers carries the security PIN.
 */
public interface DepartureTimerRestApi {

    /**
     * Asks for the versioned timer-and-profiles XML type; timers and profiles come back together
     * in one DepartureTimers.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.timerAndProfiles_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/departuretimer/v1/{brand}/{country}/vehicles/{vin}/timer")
    Call<DepartureTimers> loadDepartureTimers(@Path("vin") String vin);

    /**
     * The PIN travels in the X-SecurityPin header, not in the body. disableTimerTab is sent as a
     * query flag next to the XML action body.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.timerAction_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml",
            "Content-Type: application/vnd.vwg.mbb.timerAction_v1_0_0+xml"})
    @POST("/bs/departuretimer/v1/{brand}/{country}/vehicles/{vin}/timer/actions")
    Call<ActionResponse> sendAction(@Path("vin") String vin, @Header("X-SecurityPin") String securityPin,
                                    @Query("disableTimerTab") boolean disableTimerTab, @Body Action action);

    /**
     * Reads one action's state by its id; this is the call repeated after sendAction.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.timerAction_v1_0_0+xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/departuretimer/v1/{brand}/{country}/vehicles/{vin}/timer/actions/{actionId}")
    Call<ActionResponse> pollAction(@Path("vin") String vin, @Path("actionId") String actionId);
}
