/*
 * Wraps ConsentRestApi with session-aware defaults for document consents. The stage in
 * SessionContext selects which fixed document key each getter returns. The current session
 * supplies the user id and the profile locale unless the caller passes its own values. Every
 * request method enqueues its call asynchronously with the caller's Callback, which reduces
 * Retrofit's outcomes to onSuccess or onError.
 */
package de.tellero.carnet.app.account.consent.service;

import de.tellero.carnet.app.account.consent.model.CheckConsentResponse;
import de.tellero.carnet.app.account.consent.model.ConsentResponse;
import de.tellero.carnet.app.account.consent.model.StoreConsentRequest;
import de.tellero.carnet.app.account.consent.model.UpdateConsentRequest;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.AndroidUtils;

import retrofit2.Call;
import retrofit2.Response;

public class DocumentConsentService extends JsonBackendService {

    /**
     * Each document has one key for the production stage and another for every other stage; the
     * three getters below choose between them.
     */
    public static final String SPEECH_DOCUMENT_KEY_PROD = "ad3df97f-4348-4753-bcb4-b973955b9633";
    public static final String SPEECH_DOCUMENT_KEY_APPROVAL = "d34abd2b-46a8-4934-a25e-8e5ae65d0793";

    public static final String CVD_DOCUMENT_KEY_PROD = "fbd7e560-956c-41e4-a5ef-b3188cc47f44";
    public static final String CVD_DOCUMENT_KEY_APPROVAL = "b818fbe4-758e-4a0c-8c59-e273129066c3";

    public static final String GDC_DOCUMENT_KEY_PROD = "2990be23-23f8-4f14-b93e-0e540590df78";
    public static final String GDC_DOCUMENT_KEY_APPROVAL = "2ee56a12-dafb-4316-8bde-8590cf158c05";

    private final SessionContext sessionContext;
    private final ConsentRestApi consentRestApi;

    protected DocumentConsentService(ConsentRestApi consentRestApi,
                                     CancelJobsContext cancelJobsContext,
                                     VinAndUserProvider vinAndUserProvider,
                                     SessionContext sessionContext) {
        super(cancelJobsContext, vinAndUserProvider);
        this.sessionContext = sessionContext;
        this.consentRestApi = consentRestApi;
    }

    /**
     * The stage is read again on every call, so a stage switch in the session applies to the next
     * lookup.
     */
    public String getSpeechDocumentKey() {
        return sessionContext.getStage().getStageType().isProduction()
                ? SPEECH_DOCUMENT_KEY_PROD
                : SPEECH_DOCUMENT_KEY_APPROVAL;
    }

    public String getCvdDocumentKey() {
        return sessionContext.getStage().getStageType().isProduction()
                ? CVD_DOCUMENT_KEY_PROD
                : CVD_DOCUMENT_KEY_APPROVAL;
    }

    public String getGDCDocumentKey() {
        return sessionContext.getStage().getStageType().isProduction()
                ? GDC_DOCUMENT_KEY_PROD
                : GDC_DOCUMENT_KEY_APPROVAL;
    }

    public void checkConsent(String documentId, boolean zeroSelected, Callback<CheckConsentResponse> callback) {
        // zeroSelected bypasses the user and device locale and fixes the request to en-GB.
        String localeString = zeroSelected ? "en-GB" : getLocaleForCurrentUser();
        // The user id comes from the current VIN-and-user pair, while the locale comes from the
        // logged-in User or the device.
        Call<CheckConsentResponse> call = consentRestApi.checkConsent(documentId, localeString, sessionContext.currentVinAndUser().userProfileId());
        call.enqueue(callback);
    }

    public void checkConsentWithUserId(String documentId, String userId, boolean zeroSelected, Callback<CheckConsentResponse> callback) {
        // Same request as checkConsent, but with an explicit user id; the locale is still resolved
        // from the session or the device.
        String localeString = zeroSelected ? "en-GB" : getLocaleForCurrentUser();
        Call<CheckConsentResponse> call = consentRestApi.checkConsent(documentId, localeString, userId);
        call.enqueue(callback);
    }

    public void updateSpeechConsent(String documentVersionId, boolean consent, Callback<ConsentResponse> callback) {
        // Only the document id and the flag are sent; unlike storeConsent, no user id is added to
        // the request.
        Call<ConsentResponse> call = consentRestApi.updateConsent(documentVersionId, new UpdateConsentRequest(consent));
        call.enqueue(callback);
    }

    public void storeConsent(String documentVersionId, boolean consent, Callback<ConsentResponse> callback) {
        String userId = sessionContext.currentVinAndUser().userProfileId();
        Call<ConsentResponse> call = consentRestApi.storeConsent(new StoreConsentRequest(userId, documentVersionId, consent));
        call.enqueue(callback);
    }

    public void storeConsentWithUserId(String documentVersionId, String userId, boolean consent, Callback<ConsentResponse> callback) {
        Call<ConsentResponse> call = consentRestApi.storeConsent(new StoreConsentRequest(userId, documentVersionId, consent));
        call.enqueue(callback);
    }

    /**
     * Prefers the logged-in profile's country and language. It falls back to the device locale
     * when no user is logged in or when either profile value is null.
     */
    private String getLocaleForCurrentUser() {
        if (sessionContext.isUserLoggedIn()) {
            User currentUser = sessionContext.getCurrentUser();
            VWProfileChoiceLists.Country country = currentUser.getUserProfile().getCountry();
            VWProfileChoiceLists.Language language = currentUser.getUserProfile().getLanguage();

            if (country != null && language != null) {
                return newLocaleString(country.key, language.getTwoLetterCode());
            }
        }

        return newLocaleString(AndroidUtils.getDeviceLocale().getCountry(),
                        AndroidUtils.getDeviceLocale().getLanguage() );
    }

    /**
     * Builds language-COUNTRY with normalized casing; for example, country key "at" and language
     * "DE" give "de-AT".
     */
    private String newLocaleString(String countryKey, String languageKey){
        return languageKey.toLowerCase() + "-" + countryKey.toUpperCase();
    }

    /**
     * Adapts Retrofit's two callbacks into one success path and one error path, dropping the call,
     * the status code and the throwable.
     */
    public static abstract class Callback<T> implements retrofit2.Callback<T> {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Any non-2xx status counts as an error; a 2xx response without a body still reaches
            // onSuccess, with null.
            if (response.isSuccessful()) {
                onSuccess(response.body());
            } else {
                onError();
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Transport and conversion failures end in the same onError as an HTTP error, so
            // subclasses cannot tell the two apart.
            onError();
        }

        public abstract void onSuccess(T result);

        public abstract void onError();
    }
}
