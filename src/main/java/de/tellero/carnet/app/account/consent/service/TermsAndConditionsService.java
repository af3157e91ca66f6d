/*
 * Loads and confirms the app's legal consents with blocking network calls. loadConsentData reads
 * the user's enrollment country, fetches the consent list for it and derives the terms-of-use and
 * privacy text URLs. It then downloads both HTML texts, and when anything required fails,
 * handleError posts a notification and marks the returned ConsentData invalid. confirmConsent
 * posts the user's decision for one consent type. The REST client and log manager are injected,
 * while accountManager and demonstrator are assigned by the subclass TermsAndConditionsService_.
 */
package de.tellero.carnet.app.account.consent.service;

import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.account.consent.model.ConsentConfirmation;
import de.tellero.carnet.app.account.consent.model.ConsentData;
import de.tellero.carnet.app.account.consent.model.ConsentHolder;
import de.tellero.carnet.app.account.consent.model.ConsentItem;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.NetworkAvailabilityUtil;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import security.network.certificate.pinning.CertificatePinnerFactory;

import retrofit2.Call;
import retrofit2.Response;

public class TermsAndConditionsService {

    /**
     * Outcome of fetching the consent list; handleError uses it to pick the notification text.
     */
    public enum LoadConsentListState{
        SUCCESSFULLY_LOADED,
        UNKNOWN,
        CONNECTION_REFUSED,
        NO_INTERNET_CONNECTION
    }

    @Inject
    TermsAndConditionsRestApi termsAndConditionsRestApi;

    @Inject
    DebugLogManager debugLogManager;

    /**
     * Not injected; the TermsAndConditionsService_ constructor assigns this field and
     * demonstrator.
     */
    AccountManager accountManager;

    Demonstrator demonstrator;

    /**
     * Posts one in-app notification headed by errorTitle, then marks the data invalid on every
     * path. NO_INTERNET_CONNECTION also flags the data as not loaded. SUCCESSFULLY_LOADED reaches
     * the default message when the list came back empty.
     */
    private static ConsentData handleError(int errorTitle, ConsentData consentData, LoadConsentListState loadingState){
        switch (loadingState){
            case CONNECTION_REFUSED:
                InAppNotification.create(R.string.MSG_Short_BE_NoCommunication, R.string.MSG_Long_BE_NoCommunication)
                        .addHeadlineParameterResourceId(errorTitle)
                        .post();
                break;
            case NO_INTERNET_CONNECTION:
                consentData.setNotLoaded();
                InAppNotification.create(R.string.MSG_Short_LostInternetConnection, R.string.MSG_Long_LostInternetConnection)
                        .addHeadlineParameterResourceId(errorTitle)
                        .post();
                break;
            case SUCCESSFULLY_LOADED:
            case UNKNOWN:
            default:
                InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                        .addHeadlineParameterResourceId(errorTitle)
                        .post();
        }
        consentData.setInvalid();
        return consentData;
    }

    /**
     * Loads the consent list and the consent texts for the current user.
     * @param termsOfUseUrl The target URL of website which holds terms of use of app.
     * @param errorTitle String resource id used as headline parameter of error notifications.
     * @return Loaded {@link ConsentData}; it is marked invalid on error unless loading was interrupted.
     */
    public final ConsentData loadConsentData(String termsOfUseUrl, int errorTitle)
    {
        User user = accountManager.getCurrentUser();

        VWProfileChoiceLists.Country enrolmentCountry = null;

        if (user != null && user.getUserProfile() != null) {
            enrolmentCountry = user.getUserProfile().getCountry();
        }

        // Without an enrollment country no list can be requested, so an empty UNKNOWN result is
        // turned into the generic error.
        if(enrolmentCountry == null){
            L.e("Loading of consent data failed. Could not find enrollment country for current user.");
            ConsentData consentData = new ConsentData(new Pair<List<ConsentItem>, LoadConsentListState>(new ArrayList<ConsentItem>(), LoadConsentListState.UNKNOWN));
            return handleError(errorTitle, consentData, LoadConsentListState.UNKNOWN);
        }

        Pair<List<ConsentItem>, LoadConsentListState> consentItems = loadConsentItems(enrolmentCountry);

        ConsentData consentData = new ConsentData(consentItems, termsOfUseUrl);
        // An empty list counts as a failure even when the request succeeded; its state is then
        // SUCCESSFULLY_LOADED, which produces the generic message.
        if(consentItems.first.isEmpty() || consentItems.second != LoadConsentListState.SUCCESSFULLY_LOADED){
            return handleError(errorTitle, consentData, consentItems.second);
        }

        // The user is read again rather than reused. When there is no user or profile, a null
        // language is passed on to getConsentTextUrls.
        User currentUser = accountManager.getCurrentUser();
        ConsentData.ConsentTextUrlsHolder consentTextUrlsHolder = consentData.getConsentTextUrls(enrolmentCountry, currentUser != null && currentUser.getUserProfile() != null ? currentUser.getUserProfile().getLanguage() : null);

        // The texts are downloaded only when both URLs were found; otherwise the missing-content
        // check below decides the result.
        if (consentTextUrlsHolder.isComplete()) {
            ConsentHolder termsConsent = loadConsent(consentTextUrlsHolder.getTermsOfUseTextUrl());
            // We store interruption state if consent loading was interrupted
            if(termsConsent.isInterrupted()){
                consentData.setInterrupted();
            }
            consentData.setTermsOfUseHTML(termsConsent.getLoadedConsent());

            ConsentHolder privacyConsent = loadConsent(consentTextUrlsHolder.getPrivacyTextUrl());
            // We store interruption state if consent loading was interrupted
            if(privacyConsent.isInterrupted()){
                consentData.setInterrupted();
            }
            consentData.setDataPrivacyHTML(privacyConsent.getLoadedConsent());
        }

        // We don't set the data to invalid when we were interrupted
        if(consentData.isRequiredContentMissing() && !consentData.isInterrupted()){
            return handleError(errorTitle, consentData, LoadConsentListState.UNKNOWN);
        }
        return consentData;
    }

    /**
     * Loads consent list from backend.
     * @param enrolmentCountry Enrollment country of user
     * @return Pair of loaded consent items and loading state.
     */
    private Pair<List<ConsentItem>, LoadConsentListState> loadConsentItems(VWProfileChoiceLists.Country enrolmentCountry){
        List<ConsentItem> consentItemList;
        // The call executes synchronously on the calling thread, with the country key as its only
        // parameter.
        Call<ResponseBody> responseBodyCall = termsAndConditionsRestApi.loadConsentList(enrolmentCountry.key);
        try {
            Response<ResponseBody> response = responseBodyCall.execute();
            if (response.isSuccessful()) {
                // Jackson needs the TypeReference to keep the List<ConsentItem> element type at
                // runtime.
                TypeReference<List<ConsentItem>> listRef = new TypeReference<List<ConsentItem>>() {};
                ObjectMapper objectMapper = new ObjectMapper();
                // string() reads and closes the body. A JSON parse error lands in the catch below
                // and becomes UNKNOWN unless the network is down.
                String responseBody = response.body().string();
                consentItemList = objectMapper.readValue(responseBody, listRef);
                return new Pair<List<ConsentItem>, LoadConsentListState>(consentItemList, LoadConsentListState.SUCCESSFULLY_LOADED);
            }
        } catch (Exception e) {
            L.e("Unable to load consent list");
            LoadConsentListState loadingState;
            // The offline check runs first, so a timeout while offline is reported as
            // NO_INTERNET_CONNECTION rather than CONNECTION_REFUSED.
            if(!NetworkAvailabilityUtil.isNetworkAvailable()){
                loadingState = LoadConsentListState.NO_INTERNET_CONNECTION;
            }
            else if(e instanceof ConnectException || e instanceof SocketTimeoutException){
                loadingState = LoadConsentListState.CONNECTION_REFUSED;
            }
            else{
                loadingState = LoadConsentListState.UNKNOWN;
            }
            return new Pair<List<ConsentItem>, LoadConsentListState>(new ArrayList<ConsentItem>(), loadingState);
        }
        // Reached only for a non-2xx response, which is reported as UNKNOWN without reading the
        // body.
        return new Pair<List<ConsentItem>, LoadConsentListState>(new ArrayList<ConsentItem>(), LoadConsentListState.UNKNOWN);
    }

    /**
     * Loads consent's HTML content from given URL.
     * @param consentUrl The target URL of HTML page which holds text of consent.
     * @return Holder of consent HTML content, or of the failed or interrupted loading state.
     */
    private static ConsentHolder loadConsent(String consentUrl){
        // A new client is built for each text download, with certificate pinning, a 5 s connect
        // timeout and a 30 s read timeout.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.certificatePinner(CertificatePinnerFactory.create());
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        Request request = new Request.Builder().get().url(consentUrl).build();
        OkHttpClient httpClient = clientBuilder.build();
        okhttp3.Call webCall = httpClient.newCall(request);
        String consentText;
        try {
            okhttp3.Response response = webCall.execute();
            if(response.isSuccessful()){
                consentText = response.body().string();
                return new ConsentHolder(consentText);
            }
            // Closes the unread body of a failed response before falling through to
            // LOADING_FAILED.
            response.body().close();
        }
        catch (InterruptedIOException e){
            L.e("Task has been interrupted.");
            return new ConsentHolder(ConsentHolder.ConsentLoadingState.LOADING_INTERRUPTED);
        }
        catch (Exception e) {
            L.e("Unable to load consent. (url=" + consentUrl + ")");
        }
        return new ConsentHolder(ConsentHolder.ConsentLoadingState.LOADING_FAILED);
    }

    /**
     * Stores confirmed consent into backend for current user.
     * @param consentData Object that holds consent state
     * @return True if consent has been stored successfully for current user or the app is in demo mode.
     */
    public final boolean confirmConsent(ConsentData consentData, ConsentType type) {
        // Demo mode reports success before any check and without sending a request.
        if(demonstrator.isInDemoMode()) {
            return true;
        }

        // Each missing piece below ends with a warning and false rather than an exception.
        if(consentData == null){
            L.w("No consent.");
            return false;
        }
        User currentUser = accountManager.getCurrentUser();
        if(currentUser == null){
            L.w("No current user.");
            return false;
        }
        UserProfile profile = currentUser.getUserProfile();
        if(profile == null){
            L.w("Current user has no user profile.");
            return false;
        }
        VWProfileChoiceLists.Country enrollmentCountry = profile.getCountry();
        if(enrollmentCountry == null){
            L.w("Current user has no enrollment country assigned in user profile.");
            return false;
        }
        // The profile id, consent type value and country key form the URL, while the body is built
        // from the consent data for the same type and country.
        Call<ResponseBody> responseBodyCall = termsAndConditionsRestApi.storeConsent(profile.getProfileId(), type.getValue(), enrollmentCountry.key, ConsentConfirmation.fromConsentData(consentData, type, profile.getCountry()));
        try {
            Response<ResponseBody> response = responseBodyCall.execute();
            // Any 2xx status counts as stored; the response body is never read.
            if (response.isSuccessful()) {
                return true;
            }
        } catch (Exception e) {
            // Exceptions are logged and turned into false, so callers only ever see the boolean.
            L.e(e, "Unable to store consent info: " + e.getMessage());
        }
        return false;
    }
}
