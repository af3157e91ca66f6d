/*
 * Retrofit calls for a two-step permission flow on one vehicle. initTeeOrder posts an order and
 * returns its result, and confirmTeeOrder then posts a confirmation for a permission id and
 * returns the permission.
 */
package tui.backend.service.rest.api.client;

import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrder;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrderResult;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermissionTeeOrderConfirmation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Permissions confirmed in the trusted user interface (TUI) of the TEE (JSON): the order (with
 * the security PIN) and its confirmation by the message the TEE signed.
 */
public interface TuiServiceRestApi {

    /**
     * The security PIN travels in the X-SecurityPin header rather than in the body. operation
     * becomes a query parameter, which Retrofit leaves out of the URL when it is null.
     */
    @POST("/mobilekey/v1/vehicles/{vin}/permissions/teeorder")
    Call<EvreZaGrantPermissionTeeOrderResult> initTeeOrder(@Path("vin") String vin, @Header("X-SecurityPin") String securityPin,
                                                           @Query("operation") String operation,
                                                           @Body EvreZaGrantPermissionTeeOrder order);

    /**
     * invitation is a primitive boolean, so the query always carries true or false.
     */
    @POST("/mobilekey/v1/vehicles/{vin}/permissions/{permissionId}/teeorder/confirmation")
    Call<EvreZaPermission> confirmTeeOrder(@Path("vin") String vin, @Path("permissionId") String permissionId,
                                           @Query("invitation") boolean invitation,
                                           @Body EvreZaPermissionTeeOrderConfirmation confirmation);
}
