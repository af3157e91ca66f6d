/*
 * Reads a user's digital-key view and key history, and acts on single permissions and keys of a
 * vehicle, addressed by VIN and permission id. Accepting a permission sends the phone's secure
 * element. Deletion is split between permissions, which take a role, and installed mobile keys.
 */
package backend.mobilekey.remote.rest.service;

import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.evreza.model.key.EvreZaConfirmInstallation;
import de.tellero.carnet.app.evreza.model.key.EvreZaCreateMobileKey;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaRenamePermission;
import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.userview.UserView;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Mobile key service (JSON): the user view of keys and permissions, the key history, and the
 * actions on one permission or key.
 */
public interface MobileKeyServiceRestApi {

    /**
     * The user id goes in the path; the region is passed as a query parameter.
     */
    @GET("/mobilekey/v1/users/{userId}/userview")
    Call<UserView> getUserView(@Path("userId") String userId, @Query("region") String region);

    /**
     * Key history of the user across vehicles, addressed by user id, not by VIN.
     */
    @GET("/mobilekey/v1/users/{userId}/activities")
    Call<EvreZaActivityList> getActivities(@Path("userId") String userId);

    /**
     * Accepting a received permission sends the secure element it goes to and returns the
     * resulting key element.
     */
    @POST("/mobilekey/v1/vehicles/{vin}/permissions/{permissionId}/acceptance")
    Call<MobileKeyElement> acceptPermission(@Path("vin") String vin, @Path("permissionId") String permissionId,
                                            @Body EvreZaSecureElement secureElement);

    /**
     * The same type goes out and comes back, so the answer is the key as the backend stored it.
     */
    @POST("/mobilekey/v1/vehicles/{vin}/mobilekeys")
    Call<EvreZaCreateMobileKey> createMobileKey(@Path("vin") String vin, @Body EvreZaCreateMobileKey createMobileKey);

    /**
     * Returns a raw ResponseBody, so the answer is not mapped to a model.
     */
    @POST("/mobilekey/v1/vehicles/{vin}/mobilekeys/confirmation")
    Call<ResponseBody> confirmInstallation(@Path("vin") String vin, @Body EvreZaConfirmInstallation confirmInstallation);

    /**
     * role: "granted" (issued by the user), "received" (given to the user) or "used" (installed).
     */
    @DELETE("/mobilekey/v1/vehicles/{vin}/permissions/{permissionId}")
    Call<ResponseBody> deletePermission(@Path("vin") String vin, @Path("permissionId") String permissionId,
                                        @Query("role") String role);

    /**
     * Removes an installed key; the path puts the permission id under mobilekeys rather than
     * permissions.
     */
    @DELETE("/mobilekey/v1/vehicles/{vin}/mobilekeys/{permissionId}")
    Call<ResponseBody> deleteMobileKey(@Path("vin") String vin, @Path("permissionId") String permissionId);

    /**
     * Only the name changes; the updated permission comes back.
     */
    @PUT("/mobilekey/v1/vehicles/{vin}/permissions/{permissionId}/name")
    Call<EvreZaPermission> renamePermission(@Path("vin") String vin, @Path("permissionId") String permissionId,
                                            @Body EvreZaRenamePermission renamePermission);
}
