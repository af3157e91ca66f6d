/*
 * Declares Retrofit calls for reading and writing the OTV configuration of a vehicle, keyed by
 * brand and VIN in the path. The GET and the PUT share one URL and accept either the
 * onlineTerminvereinbarung or the generic error XML type. The PUT sends an OTVConfigurationData
 * body in that same XML type with UTF-8.
 */
package de.tellero.carnet.app.psp.service;

import de.tellero.carnet.app.psp.model.OTVConfigurationData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface OtvRestApi {
    @Headers({"Accept: application/vnd.vwg.mbb.onlineTerminvereinbarung_v2_0_1+xml, application/vnd.vwg.mbb.genericError_v1_0_2+xml", "Accept-charset: UTF-8"})
    @GET("/bs/otv/v1/{brand}/{country}/vehicles/{vin}/configuration")
    Call<Void> getConfiguration(@Path("vin") String vin, @Header("X-Internal-Dynamic-Backend-Region-By-Vin") String regionByVin, @Path("brand") String brand);

    @Headers({"Accept: application/vnd.vwg.mbb.onlineTerminvereinbarung_v2_0_1+xml, application/vnd.vwg.mbb.genericError_v1_0_2+xml", "Accept-charset: UTF-8", "Content-Type: application/vnd.vwg.mbb.onlineTerminvereinbarung_v2_0_1+xml;charset=UTF-8"})
    @PUT("/bs/otv/v1/{brand}/{country}/vehicles/{vin}/configuration")
    Call<Void> setConfiguration(@Path("vin") String vin, @Header("X-Internal-Dynamic-Backend-Region-By-Vin") String regionByVin, @Path("brand") String brand, @Body OTVConfigurationData configurationData);
}
