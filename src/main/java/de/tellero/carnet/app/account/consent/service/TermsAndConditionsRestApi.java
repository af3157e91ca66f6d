/*
 * Declares the Retrofit calls for legal texts: fetching the consent list for an enrollment country
 * and posting a user's consent confirmation. Both return the raw ResponseBody, which
 * TermsAndConditionsService executes synchronously and parses itself.
 */
package de.tellero.carnet.app.account.consent.service;

import de.tellero.carnet.app.account.consent.model.ConsentConfirmation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TermsAndConditionsRestApi {

    /**
     * The brand segment is fixed in the path, so the enrollment country is the only thing that
     * varies.
     */
    @GET("consent/v1/texts/SEATConnect")
    @Headers({"Accept: application/json", "Accept-Charset: UTF-8"})
    Call<ResponseBody> loadConsentList(@Query("countryCode") String enrollmentCountryCode);

    /**
     * The user id, consent type and country are all path segments, so none may be null; Retrofit
     * URL-encodes each value.
     */
    @POST("consent/v1/legal-text-consents/SEATConnect/{userId}/{type}/{country}")
    @Headers({"Accept: application/json", "Content-Type: application/json", "Accept-Charset: UTF-8"})
    Call<ResponseBody> storeConsent(
            @Path("userId") String userId,
            @Path("type") String type,
            @Path("country") String countryCode,
            @Body ConsentConfirmation consentConfirmation
    );
}
