package app.status.service.api;

import de.tellero.carnet.app.evreza.model.EvreZaServiceStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Digital-key service status of a vehicle for the user (XML "serviceStatusMobileKey").
 */
public interface StatusServiceRestApi {

    @GET("/mobilekey/v1/vehicles/{vin}/servicestatus")
    Call<EvreZaServiceStatus> getServiceStatus(@Path("vin") String vin);
}
