package app.renewal.api;

import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Renewal of a digital-key permission whose validity runs out (JSON).
 */
public interface RenewalRestApi {

    @POST("/mobilekey/v1/vehicles/{vin}/permissions/{permissionId}/renewal")
    Call<EvreZaPermission> extendPermission(@Path("vin") String vin, @Path("permissionId") String permissionId);
}
