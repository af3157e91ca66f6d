/*
 * Retrofit calls on the trusted devices of one user, addressed by mbbUserId. They list the
 * devices, register one, confirm that registration and delete a device by its teeId. No @Headers
 * are declared, so the body formats come from the converters of the Retrofit instance.
 */
package trusteddevice.backend.rest.api;

import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmTrustedDeviceRegistration;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceList;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceRegistration;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceRegistrationResult;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Trusted devices of a user (XML): the list, the registration (which sends a vTAN), its
 * confirmation with that vTAN, and the removal.
 */
public interface TrustedDeviceRestApi {

    @GET("/mdm/v1/users/{mbbUserId}/trusteddevices")
    Call<TrustedDeviceList> getTrustedDevices(@Path("mbbUserId") String mbbUserId);

    /**
     * Registration and listing use the same path and differ only by HTTP method.
     */
    @POST("/mdm/v1/users/{mbbUserId}/trusteddevices")
    Call<TrustedDeviceRegistrationResult> registerTrustedDevice(@Path("mbbUserId") String mbbUserId,
                                                                @Body TrustedDeviceRegistration registration);

    /**
     * Confirmation is a PUT to a fixed sub-path of the collection, not to one device, and its
     * answer is left as a raw body.
     */
    @PUT("/mdm/v1/users/{mbbUserId}/trusteddevices/confirmation")
    Call<ResponseBody> confirmTrustedDevice(@Path("mbbUserId") String mbbUserId,
                                            @Body ConfirmTrustedDeviceRegistration confirmation);

    /**
     * Only deletion names a single device in the path, and its ResponseBody has to be closed by
     * whoever reads it.
     */
    @DELETE("/mdm/v1/users/{mbbUserId}/trusteddevices/{teeId}")
    Call<ResponseBody> deleteTrustedDevice(@Path("mbbUserId") String mbbUserId, @Path("teeId") String teeId);
}
