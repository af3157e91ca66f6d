/*
 * Declares the Retrofit endpoint that posts a retail-data query for one vehicle and reads back its
 * data packages. Brand, country and vehicle identifier are filled into the path, the request
 * object is sent as the body, and the returned Call does nothing until it is executed or enqueued.
 */
package de.tellero.carnet.app.pref.dataplan.service;

import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackagesRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BundledConnectivityRestApi {

    /**
     * Both headers name XML, so every call sends and expects XML, and the converter behind this
     * interface must handle both model types.
     */
    @Headers({"Accept: application/xml", "Content-Type: application/xml"})
    @POST("/hmi/vehicle/v1/{brand}/{country}/{vin}/queryRetailData")
    Call<BundledConnectivityDataPackages> queryRetailData(@Path("brand") String brand,
                                                          @Path("country") String country,
                                                          @Path("vin") String vin,
                                                          @Body BundledConnectivityDataPackagesRequest body);

}
