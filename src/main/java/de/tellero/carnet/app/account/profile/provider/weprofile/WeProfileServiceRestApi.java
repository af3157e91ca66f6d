/*
 * Declares the Retrofit calls that read and write a customer's profile sections by customer id.
 * Personal, real-car, identity and MBB status data can be read, and personal, real-car and MBB
 * status data can be written back. Reads return raw JSON bodies that the caller parses, and writes
 * take a prepared JSON RequestBody.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface WeProfileServiceRestApi {

    /**
     * Every GET here returns the body unparsed, so the caller must read and close it. The token
     * string becomes the Authorization header unchanged.
     */
    @GET("/v1/customers/{id}/personalData")
    @Headers("Accept: application/json")
    Call<ResponseBody> getPersonalData(@Header("Authorization") String bearerToken,
                                       @Path("id") String id);

    @GET("/v1/customers/{id}/realCarData")
    @Headers("Accept: application/json")
    Call<ResponseBody> getRealCarData(@Header("Authorization") String bearerToken,
                                      @Path("id") String id);

    @GET("/v1/customers/{id}/identityData")
    @Headers("Accept: application/json")
    Call<ResponseBody> getIdentityData(@Header("Authorization") String bearerToken,
                                       @Path("id") String id);

    @GET("/v1/customers/{id}/mbbStatusData")
    @Headers("Accept: application/json")
    Call<ResponseBody> getMbbStatusData(@Header("Authorization") String bearerToken,
                                        @Path("id") String id);


    /**
     * The eTag goes out as If-Match. Under HTTP semantics, the server can therefore refuse the
     * write when the section has changed since the tag was obtained.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @PUT("/v1/customers/{id}/personalData")
    Call<ResponseBody> savePersonalData(@Header("Authorization") String bearerToken,
                                        @Header("If-Match") String eTag,
                                        @Path("id") String id,
                                        @Body RequestBody body);

    /**
     * Same conditional PUT as savePersonalData, for the real-car section.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @PUT("/v1/customers/{id}/realCarData")
    Call<ResponseBody> saveRealCarData(@Header("Authorization") String bearerToken,
                                       @Header("If-Match") String eTag,
                                       @Path("id") String id,
                                       @Body RequestBody body);

    /**
     * Same conditional PUT as savePersonalData, for the MBB status section.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @PUT("/v1/customers/{id}/mbbStatusData")
    Call<ResponseBody> saveMbbStatusData(@Header("Authorization") String bearerToken,
                                         @Header("If-Match") String eTag,
                                         @Path("id") String id,
                                         @Body RequestBody body);

}
