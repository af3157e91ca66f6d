package vtan.backend.api;

import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaVTanConfirmation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Permissions confirmed by a vTAN (JSON): the grant (with the security PIN) makes the backend send
 * a vTAN; the permission is confirmed with it.
 */
public interface VtanServiceRestApi {

    @POST("/mobilekey/v1/vehicles/{vin}/permissions")
    Call<EvreZaPermission> initVTan(@Path("vin") String vin, @Header("X-SecurityPin") String securityPin,
                                    @Query("operation") String operation, @Body EvreZaGrantPermission permission);

    @POST("/mobilekey/v1/vehicles/{vin}/permissions/{permissionId}/vtan")
    Call<EvreZaPermission> confirmVTan(@Path("vin") String vin, @Path("permissionId") String permissionId,
                                       @Body EvreZaVTanConfirmation confirmation);
}
