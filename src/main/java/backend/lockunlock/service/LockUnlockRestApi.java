package backend.lockunlock.service;

import de.tellero.carnet.app.vehicle.lock.model.ActionsResponse;
import de.tellero.carnet.app.vehicle.lock.model.LockUnlockAction;
import de.tellero.carnet.app.vehicle.lock.model.LockUnlockRequestResponse;
import de.tellero.carnet.app.vehicle.lock.model.RequestStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Remote lock and unlock: the request carries the user's security PIN; its progress is polled and
 * the resulting lock state is read from the latest action of that kind.
 */
public interface LockUnlockRestApi {

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml", "Content-Type: application/xml"})
    @POST("/bs/rlu/v1/{brand}/{country}/vehicles/{vin}/actions")
    Call<LockUnlockRequestResponse> sendAction(@Path("vin") String vin, @Header("X-SecurityPin") String securityPin, @Body LockUnlockAction action);

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/rlu/v1/{brand}/{country}/vehicles/{vin}/requests/{requestId}/status")
    Call<RequestStatusResponse> pollRequestStatus(@Path("vin") String vin, @Path("requestId") String requestId);

    /**
     * type is "lock" or "unlock" (LockUnlockAction.ActionType.value()).
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/rlu/v1/{brand}/{country}/vehicles/{vin}/actions")
    Call<ActionsResponse> fetchActions(@Path("vin") String vin, @Query("type") String type);
}
