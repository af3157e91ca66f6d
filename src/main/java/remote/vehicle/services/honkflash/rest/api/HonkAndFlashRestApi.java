/*
 * Retrofit calls for remote honk and flash on one vehicle, named by its VIN. A POST starts the
 * action, a GET polls that request's status by its id, and a GET reads the vehicle's
 * configuration. Every call accepts XML or the vendor error media type listed in its Accept
 * header.
 */
package remote.vehicle.services.honkflash.rest.api;

import de.tellero.carnet.app.vehicle.honk.model.Action;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;
import de.tellero.carnet.app.vehicle.honk.model.PollResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Remote honk and flash: send a request, poll it until the car has signalled, read the limits.
 */
public interface HonkAndFlashRestApi {

    /**
     * Only the send carries a body, so only it also declares Content-Type XML for the serialized
     * Action.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml", "Content-Type: application/xml"})
    @POST("/bs/rhf/v1/{brand}/{country}/vehicles/{vin}/honkAndFlash")
    Call<Action> sendAction(@Path("vin") String vin, @Body Action action);

    /**
     * requestId names a request started by sendAction, and this call is repeated to follow it.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/rhf/v1/{brand}/{country}/vehicles/{vin}/honkAndFlash/{requestId}/status")
    Call<PollResponse> pollRequestStatus(@Path("vin") String vin, @Path("requestId") String requestId);

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/rhf/v1/{brand}/{country}/vehicles/{vin}/configuration")
    Call<HonkAndFlashConfiguration> loadConfiguration(@Path("vin") String vin);
}
