/*
 * Declares the Retrofit calls for per-document consent. A GET asks whether a user still has to
 * consent to a document in a given locale, a PUT changes an existing consent for a document id,
 * and a POST records a new consent. Each method returns an unexecuted Call, which
 * DocumentConsentService builds and enqueues.
 */
package de.tellero.carnet.app.account.consent.service;

import de.tellero.carnet.app.account.consent.model.CheckConsentResponse;
import de.tellero.carnet.app.account.consent.model.ConsentResponse;
import de.tellero.carnet.app.account.consent.model.StoreConsentRequest;
import de.tellero.carnet.app.account.consent.model.UpdateConsentRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ConsentRestApi {
    /**
     * Retrofit leaves out any query parameter passed as null, so a null user id drops user-id from
     * the URL instead of sending an empty value.
     */
    @Headers({"Accept: application/json", "Accept-Charset: UTF-8"})
    @GET("api/v2/consents/required")
    Call<CheckConsentResponse> checkConsent(@Query("document-id") String idpDocumentId, @Query("locale") String locale, @Query("user-id") String idpUserId);

    @Headers({"Accept: application/json", "Accept-Charset: UTF-8"})
    @PUT("api/v2/consents/{documentId}")
    Call<ConsentResponse> updateConsent(
            @Path("documentId") String documentId,
            @Body UpdateConsentRequest consent
    );

    @Headers({"Accept: application/json", "Accept-Charset: UTF-8"})
    @POST("api/v2/consents")
    Call<ConsentResponse> storeConsent(@Body StoreConsentRequest consent);
}
