/*
 * Declares two Retrofit calls on one subscription-management resource for a vehicle. The PUT sets
 * the deactivated disabled reason of the dealerappoint_v1 service and the DELETE removes it. Both
 * return Call<Void>, so only the status is read.
 */
package de.tellero.carnet.app.psp.service;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DealerAppointRestApi {
    /**
     * Both calls send the region-by-VIN header and accept the generic error XML type.
     */
    @Headers({"Accept: application/vnd.vwg.mbb.genericError_v1_0_2+xml", "Accept-charset: UTF-8"})
    @PUT("/subscriptionmanagement/servicestatus/v2/vehicles/{vin}/services/dealerappoint_v1/disabledReasons/deactivated")
    Call<Void> setDeactivatedState(@Path("vin") String vin, @Header("X-Internal-Dynamic-Backend-Region-By-Vin") String regionByVin);

    @Headers({"Accept: application/vnd.vwg.mbb.genericError_v1_0_2+xml", "Accept-charset: UTF-8"})
    @DELETE("/subscriptionmanagement/servicestatus/v2/vehicles/{vin}/services/dealerappoint_v1/disabledReasons/deactivated")
    Call<Void> deleteDeactivatedState(@Path("vin") String vin, @Header("X-Internal-Dynamic-Backend-Region-By-Vin") String regionByVin);
}
