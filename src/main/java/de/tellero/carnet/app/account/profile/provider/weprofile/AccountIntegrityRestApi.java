/*
 * Declares the Retrofit calls to the profile integrity service: checking a user's profile against
 * a scope, fetching a scope's mandatory-field description, and preparing a profile completion
 * form. Each call sends the given token string unchanged as the Authorization header.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AccountIntegrityRestApi {

    /**
     * scopeId travels as a form-encoded body field, and Jackson maps the JSON reply onto
     * AccountIntegrityCheckResult.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/iaa/pic/v1/users/{idpUserID}/check-profile")
    Call<AccountIntegrityCheckResult> checkProfile(@Header("Authorization") String bearerToken,
                                                   @Path("idpUserID") String idpUserId,
                                                   @Field("scopeId") String scopeId);

    /**
     * Returns the body unparsed, so the caller must read and close it.
     */
    @GET("/iaa/pic/v1/scope/{scope}/mandatory-fields")
    @Headers("Accept: application/json")
    Call<ResponseBody> getMandatoryFieldInfo(@Header("Authorization") String bearerToken,
                                             @Path("scope") String scopeId);

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/iaa/pic/v1/prepare")
    Call<ProfileCompletionFormUrl> prepareProfileCompletion(@Header("Authorization") String bearerToken,
                                                            @Body ProfileCompletionPreparation data);
}
