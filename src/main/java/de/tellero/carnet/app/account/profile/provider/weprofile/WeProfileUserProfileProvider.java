/*
 * Builds a user profile by fetching identity, personal and MBB status data from the customer
 * profile service and vehicle relations from the vehicle user management service, then runs an
 * account integrity check, storing each result on a WeProfileUserProfile. Each call builds fresh
 * Retrofit proxies from the stage's base URL, all sharing the injected OkHttp client and Jackson
 * mapper. The Etag captured while loading becomes the profile version that a later personal data
 * save sends back, and an HTTP 412 reply to that save flags the profile with an etag error. A
 * failed read leaves an empty JSON object in that section and flags the profile as a network error
 * or unavailable.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile;

import android.net.Uri;
import android.util.Pair;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;

import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityKitConfiguration;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.profile.provider.AbstractUserProfileProvider;
import de.tellero.carnet.app.account.profile.provider.weprofile.vum.VehicleUserManagementRestApi;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.L;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;


import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Loads and saves user profiles through the WeProfile, Vehicle User Management and Account Integrity web services.
 */
public final class WeProfileUserProfileProvider extends AbstractUserProfileProvider {

    /**
     * Shared by every Retrofit builder below; authorization is not set on the client but passed
     * per request as a header taken from the AccessToken.
     */
    private final OkHttpClient unauthorizedRetrofitClient;
    /**
     * Used as the Retrofit converter and for manual JSON reading and writing; the vehicle data
     * save works on a copy so its NON_NULL setting does not change this shared instance.
     */
    private final ObjectMapper objectMapper;

    public WeProfileUserProfileProvider(final OkHttpClient unauthorizedRetrofitClient, final ObjectMapper objectMapper) {
        this.unauthorizedRetrofitClient = unauthorizedRetrofitClient;
        this.objectMapper = objectMapper;
    }

    @Override
    public final UserProfile loadUserProfile(final String profileId, final AccessToken accessToken, final Stage stageConfig) {
        // A null or empty id returns a profile already marked unavailable, without any network
        // call.
        if (Strings.isNullOrEmpty(profileId)) {

            final UserProfile unavailableUserProfile = new WeProfileUserProfile(profileId);
            unavailableUserProfile.setUnavailable();

            return unavailableUserProfile;
        }

        final WeProfileUserProfile weUserProfile = new WeProfileUserProfile(profileId);

        final WeProfileServiceRestApi weProfileRestService = getCustomerProfileServiceRestApi(stageConfig);
        final VehicleUserManagementRestApi vumRestApi = getVehicleUserManagementRestApi(stageConfig);

        // The four loads run one after another in this order, each filling its own section.
        // Identity, personal and MBB status can each set the profile version, so the Etag of the
        // last of them that returned one wins, e.g. the MBB status Etag when all three send it.
        executeCall(weProfileRestService.getIdentityData(accessToken.asAuthorizationHeader(), weUserProfile.getProfileId()),
                weUserProfile, DataKey.IDENTITY);
        executeCall(weProfileRestService.getPersonalData(accessToken.asAuthorizationHeader(), weUserProfile.getProfileId()),
                weUserProfile, DataKey.PERSONAL);
        executeCall(weProfileRestService.getMbbStatusData(accessToken.asAuthorizationHeader(), weUserProfile.getProfileId()),
                weUserProfile, DataKey.MBB_STATUS);
        // A new random UUID is sent as the traceId header on every vehicle user management
        // request.
        executeCall(vumRestApi.getDataForAllUserVehicles(accessToken.asAuthorizationHeader(), UUID.randomUUID().toString()),
                weUserProfile, DataKey.VEHICLE_USER_MANAGEMENT);

        // Runs even when the loads above failed, so the profile always ends with an integrity
        // result.
        performAccountIntegrityCheckCall(weUserProfile, accessToken, stageConfig);

        return weUserProfile;
    }

    @Override
    public final Pair<Boolean, BaseBackendResponse<ResponseBody>> savePersonalData(final UserProfile userProfile,
                                                                                   final AccessToken accessToken,
                                                                                   final Stage stage) {
        final WeProfileServiceRestApi customerProfileServiceRestApi = getCustomerProfileServiceRestApi(stage);
        // The cast assumes the profile was created by this provider; any other UserProfile type
        // throws ClassCastException here.
        final WeProfileUserProfile weUserProfile = (WeProfileUserProfile) userProfile;
        // The version passed as the etag is the one recorded by executeCall during the last load.
        return savePersonalData(weUserProfile, weUserProfile.getProfileVersion(), customerProfileServiceRestApi, accessToken);
    }

    @Override
    public final Pair<Boolean, BaseBackendResponse<ResponseBody>> saveVehicleUserManagementData(final UserProfile userProfile, final String targetVin, final AccessToken accessToken, final Stage stage) {
        final VehicleUserManagementRestApi weUserVehicleManagementRestApi = getVehicleUserManagementRestApi(stage);
        return saveVehicleUserManagementData((WeProfileUserProfile) userProfile, targetVin, weUserVehicleManagementRestApi, accessToken);
    }

    @Override
    public final boolean deleteUserVehicle(final String vin, final AccessToken accessToken, final Stage stage) {
        final VehicleUserManagementRestApi vumRestApi = getVehicleUserManagementRestApi(stage);
        // The response body is Void, so only the success status is reported back.
        final BaseBackendResponse<Void> response = call(vumRestApi.deleteUserVehicle(accessToken.asAuthorizationHeader(), UUID.randomUUID().toString(), vin));
        return response.isSuccessful();
    }

    @Override
    public final Uri getProfileCompletionUrl(final AccessToken accessToken, final Stage stageConfig) {
        final ProfileCompletionPreparation profileCompletionPreparation = new ProfileCompletionPreparation();
        // Locale.toString yields the underscore form, e.g. "de_DE", or just "de" when no country
        // is set.
        profileCompletionPreparation.language = Locale.getDefault().toString();
        profileCompletionPreparation.successUrl = AccountIntegrityUrls.getSuccessUrl();
        profileCompletionPreparation.errorUrl = AccountIntegrityUrls.getErrorUrl();

        final AccountIntegrityRestApi accountIntegrityRestApi = getAccountIntegrityRestApi(stageConfig);
        final BaseBackendResponse<ProfileCompletionFormUrl> response = call(accountIntegrityRestApi.prepareProfileCompletion(accessToken.asAuthorizationHeader(), profileCompletionPreparation));
        // Returns null when the call fails, the body is empty, or the body carries no URL.
        if (response.isSuccessful() && !response.isEmpty()) {
            final String url = response.body().urlValue;
            if (url != null) {
                return Uri.parse(url);
            }
        }
        return null;
    }

    @Override
    public final void performAccountIntegrityCheckCall(final UserProfile userProfile, final AccessToken accessToken, final Stage stageConfig) {
        // Guards the cast at the end of this method; any other profile type is logged and left
        // unchanged.
        if (!WeProfileUserProfile.class.isAssignableFrom(userProfile.getClass())) {
            L.e("User profile is not a WeProfile");
            return;
        }

        L.d("perform Account Integrity check");

        AccountIntegrityCheckResult result;
        final retrofit2.Call<AccountIntegrityCheckResult> call;
        call = getAccountIntegrityRestApi(stageConfig).checkProfile(accessToken.asAuthorizationHeader(), userProfile.getProfileId(), "commonMandatoryFields");
        final BaseBackendResponse<AccountIntegrityCheckResult> response = call(call);
        // An unsuccessful or empty response falls back to the INCOMPLETE result, marked
        // incomplete, so the profile always receives a result.
        if (response.isSuccessful() && !response.isEmpty()) {
            try {
                result = response.body();
            } catch (Exception ex) {
                L.e(ex, "Could not load account integrity data: " + call.request().toString());
                result = AccountIntegrityCheckResult.INCOMPLETE;
                result.markIncomplete();
            }
        } else {
            L.e("Could not load account integrity data: " + call.request().toString());
            result = AccountIntegrityCheckResult.INCOMPLETE;
            result.markIncomplete();
        }

        ((WeProfileUserProfile) userProfile).setAccountIntegrityCheckResult(result);
    }

    private Pair<Boolean, BaseBackendResponse<ResponseBody>> savePersonalData(final WeProfileUserProfile weUserProfile,
                                                                              final String etag,
                                                                              final WeProfileServiceRestApi weProfileServiceRestApi,
                                                                              final AccessToken accessToken
    ) {

        // Stays null when serialization throws before the request is made, so the returned pair
        // can carry a null response.
        BaseBackendResponse<ResponseBody> response = null;
        try {
            final String personalDataString = objectMapper.writeValueAsString(weUserProfile.getPersonalData());
            final RequestBody body = RequestBody.create(MediaType.parse("application/json"), personalDataString);
            response = call(weProfileServiceRestApi.savePersonalData(accessToken.asAuthorizationHeader(), etag, weUserProfile.getProfileId(), body));

            if (response.isSuccessful()) {
                return new Pair<>(true, response);
            } else {
                L.e("Could not update user personal data profile. Http response code: " + response.getResponseCode());
                // HTTP 412 Precondition Failed means the server rejected the version sent with the
                // request; the profile is flagged with an etag error instead of being changed.
                if (response.getResponseCode() == HttpURLConnection.HTTP_PRECON_FAILED) {
                    weUserProfile.setETagError();
                }
            }
        } catch (JsonProcessingException ex) {
            L.e(ex, "Could not convert user profile personal data to json string.");
        }
        return new Pair<>(false, response);
    }

    private Pair<Boolean, BaseBackendResponse<ResponseBody>> saveVehicleUserManagementData(final WeProfileUserProfile weUserProfile,
                                                                                           final String targetVin,
                                                                                           final VehicleUserManagementRestApi vehicleUserManagementRestApi,
                                                                                           final AccessToken accessToken) {

        BaseBackendResponse<ResponseBody> response = null;
        try {
            // Only the car data for the target VIN is serialized and sent, not the whole vehicle
            // user management section.
            final ObjectNode carData = weUserProfile.getCarDataForVin(targetVin);
            // Null fields are left out of the request body; copying the mapper keeps this
            // inclusion rule local to this request.
            final String carDataJsonString = objectMapper.copy().setSerializationInclusion(JsonInclude.Include.NON_NULL).writeValueAsString(carData);
            final RequestBody body = RequestBody.create(MediaType.parse("application/json"), carDataJsonString);
            response = call(vehicleUserManagementRestApi.saveVehicleData(accessToken.asAuthorizationHeader(), UUID.randomUUID().toString(), body));

            if (response.isSuccessful()) {
                return new Pair<>(true, response);
            } else {
                L.e("Could not update user real car data profile. Http response code: " + response.getResponseCode());
            }
        } catch (JsonProcessingException ex) {
            L.e(ex, "Could not convert user profile real car data to json string.");
        }
        // Reached on a non-success reply or a serialization failure; in the latter case the
        // response is null.
        return new Pair<>(false, response);
    }

    /**
     * Runs one load request and writes the parsed JSON into the profile section chosen by dataKey,
     * recording the Etag on the way.
     */
    private void executeCall(final retrofit2.Call<ResponseBody>
                                     call, final WeProfileUserProfile weUserProfile,
                             final DataKey
                                     dataKey) {
        JsonNode result;
        BaseBackendResponse<ResponseBody> response = call(call);
        // set requested version for later writes
        if (dataKey != DataKey.VEHICLE_USER_MANAGEMENT && response.getHeaders().get("Etag") != null) {
            weUserProfile.setProfileVersion(response.getHeaders().get("Etag"));
        }

        // Defaults to an empty object so the setter below always receives a non-null node, even
        // after a failed request or a parse error.
        result = JsonNodeFactory.instance.objectNode();
        // Success is checked against HTTP 200 specifically rather than any successful status.
        if (response.isSuccessful(HttpURLConnection.HTTP_OK) && !response.isEmpty()) {
            try {
                final String body = response.body().string();
                result = objectMapper.readTree(body);
            } catch (Exception e) {
                // A body that cannot be read or parsed is only logged; the section stays an empty
                // object and the profile is not flagged.
                L.e(e, "Could not load data: " + call.request().toString());
            }
        } else {
            L.e("Could not load data. HTTP response: %s", response.getResponseCode());
            // A network error and a server-side failure set different flags on the profile; the
            // failure branch always sets one of them.
            if (response.isNetworkError()) {
                weUserProfile.setNetworkError();
            } else {
                weUserProfile.setUnavailable();
            }
        }

        // Each key maps to exactly one setter, so every load fills only its own section.
        switch (dataKey) {
            case IDENTITY:
                weUserProfile.setIdentityData(result);
                break;
            case PERSONAL:
                weUserProfile.setPersonalData(result);
                break;
            case MBB_STATUS:
                weUserProfile.setMbbStatusData(result);
                break;
            case VEHICLE_USER_MANAGEMENT:
                weUserProfile.setVehicleUserManagementData(result);
                break;
        }
    }

    /**
     * A new Retrofit instance is built on every call; the base URL depends on the given stage.
     */
    private WeProfileServiceRestApi getCustomerProfileServiceRestApi(final Stage stage) {
        final String baseUrl = IdentityKitConfiguration.getCustomerProfileServiceBaseUrlForStage(stage);
        Retrofit weProfileRetrofit = new Retrofit.Builder()
                .client(unauthorizedRetrofitClient)
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
        return weProfileRetrofit.create(WeProfileServiceRestApi.class);
    }

    private VehicleUserManagementRestApi getVehicleUserManagementRestApi(final Stage stage) {
        final String baseUrl = IdentityKitConfiguration.getVehicleUserManagementBaseUrlForStage(stage);
        Retrofit vumRetrofit = new Retrofit.Builder()
                .client(unauthorizedRetrofitClient)
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
        return vumRetrofit.create(VehicleUserManagementRestApi.class);
    }

    /**
     * Unlike the other two services, the base URL comes from AccountIntegrityUrls rather than
     * IdentityKitConfiguration.
     */
    private AccountIntegrityRestApi getAccountIntegrityRestApi(final Stage stageConfig) {
        final String baseUrl = AccountIntegrityUrls.getAccountIntegrityBaseUrlForStage(stageConfig);
        Retrofit weProfileRetrofit = new Retrofit.Builder()
                .client(unauthorizedRetrofitClient)
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
        return weProfileRetrofit.create(AccountIntegrityRestApi.class);
    }

    /**
     * Selects which profile section executeCall fills, and whether the response Etag is recorded
     * as the profile version.
     */
    enum DataKey {
        PERSONAL,
        IDENTITY,
        MBB_STATUS,
        VEHICLE_USER_MANAGEMENT
    }
}
