package backend.parking.service;

import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Last parking position: where the vehicle was parked when it was last switched off.
 */
public interface LastParkingPositionRestApi {

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/parkingposition/v1/{brand}/{country}/vehicles/{vin}/position")
    Call<LastParkingPosition> loadLastParkingPosition(@Path("vin") String vin);
}
