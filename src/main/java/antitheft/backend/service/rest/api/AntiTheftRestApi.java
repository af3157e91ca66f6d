/*
 * Reads and clears the anti-theft alarm push history of one vehicle, addressed by its VIN in the
 * path.
 */
package antitheft.backend.service.rest.api;

import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlerts;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Anti-theft alarm (DWA) push history of the vehicle.
 */
public interface AntiTheftRestApi {

    /**
     * Asks for XML, which is mapped onto AntiTheftAlerts.
     */
    @Headers({"Accept: application/xml"})
    @GET("/bs/dwap/v1/{brand}/{country}/vehicles/{vin}/history")
    Call<AntiTheftAlerts> loadAntiTheftAlerts(@Path("vin") String vin);

    /**
     * Clears the whole history; only the status code matters.
     */
    @DELETE("/bs/dwap/v1/{brand}/{country}/vehicles/{vin}/history")
    Call<Void> deleteAntiTheftAlerts(@Path("vin") String vin);
}
