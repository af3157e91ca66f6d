/*
 * Declares the Retrofit endpoints for reading and writing a profile on one user resource path, as
 * GET and PUT. Each comes in a variant with and without an Authorization header. All four request
 * JSON through the Accept header and send the client id in a ClientID header. Only profileId and
 * appLayerVersion are bound by @Path parameters, and the PUT variants carry the profile as the
 * request body.
 */
package de.tellero.carnet.app.account.profile.provider.vwprofile;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Interface to do REST calls to the profile service.
 */
public interface VWProfileServiceRestApi {


    /**
     * Requests the user profile.
     */
    @Headers({
            "Accept: application/json",
    })
    @GET("ap-webdb-webapp/webapi/{tenantConfigVersion}/{tenantId}/Users/{profileId}/{appId}/{appLayerVersion}")
    Call<ResponseBody> getUserProfile(@Header("ClientID") String clientId,
                                      @Path("profileId") String userId,
                                      @Path("appLayerVersion") String appLayerVersion);

    /**
     * Same GET with the caller's Authorization header added; loadUserProfile in the provider uses
     * this variant.
     */
    @Headers({
            "Accept: application/json",
    })
    @GET("ap-webdb-webapp/webapi/{tenantConfigVersion}/{tenantId}/Users/{profileId}/{appId}/{appLayerVersion}")
    Call<ResponseBody> getUserProfile(@Header("Authorization") String authorizationHeader,
                                      @Header("ClientID") String clientId,
                                      @Path("profileId") String userId,
                                      @Path("appLayerVersion") String appLayerVersion);

    /**
     * PUT to the same path that sends the serialized profile as the body, without an Authorization
     * header.
     */
    @Headers({
            "Accept: application/json",
    })
    @PUT("ap-webdb-webapp/webapi/{tenantConfigVersion}/{tenantId}/Users/{profileId}/{appId}/{appLayerVersion}")
    Call<ResponseBody> updateUserProfile(@Header("ClientID") String clientId,
                                         @Path("profileId") String userId,
                                         @Path("appLayerVersion") String appLayerVersion,
                                         @Body RequestBody json);

    /**
     * Authorized PUT variant, used by savePersonalData with the access token's header value.
     */
    @Headers({
            "Accept: application/json",
    })
    @PUT("ap-webdb-webapp/webapi/{tenantConfigVersion}/{tenantId}/Users/{profileId}/{appId}/{appLayerVersion}")
    Call<ResponseBody> updateUserProfile(@Header("Authorization") String authorizationHeader,
                                         @Header("ClientID") String clientId,
                                         @Path("profileId") String userId,
                                         @Path("appLayerVersion") String appLayerVersion,
                                         @Body RequestBody json);
}
