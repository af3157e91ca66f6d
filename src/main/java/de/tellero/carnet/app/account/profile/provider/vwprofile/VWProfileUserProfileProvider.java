/*
 * Implements the profile provider for the REST profile service. loadUserProfile GETs the profile
 * as raw JSON and parses it into a VWProfileUserProfile, and savePersonalData PUTs that profile's
 * JSON tree back. Each request builds a fresh Retrofit interface for the stage's base URL, sharing
 * the injected OkHttpClient and ObjectMapper. Failures do not escape as exceptions: a failed load
 * returns an empty profile flagged with a network, auth or unknown error, and a failed save
 * returns false with the response. The completion URL, integrity check, vehicle deletion and
 * vehicle data save send nothing and return fixed answers.
 */
package de.tellero.carnet.app.account.profile.provider.vwprofile;

import android.net.Uri;
import android.util.Pair;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.profile.provider.AbstractUserProfileProvider;
import de.tellero.carnet.app.account.service.VWProfileConfiguration;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.L;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public final class VWProfileUserProfileProvider extends AbstractUserProfileProvider {

    /**
     * Shared by every Retrofit instance built here; the Authorization header comes per call from
     * the access token, not from this client.
     */
    private final OkHttpClient unauthorizedRetrofitClient;
    /**
     * Used both as Retrofit's converter and directly to parse and write profile JSON trees.
     */
    private final ObjectMapper objectMapper;

    public VWProfileUserProfileProvider(final OkHttpClient unauthorizedRetrofitClient,
                                        final ObjectMapper objectMapper) {
        this.unauthorizedRetrofitClient = unauthorizedRetrofitClient;
        this.objectMapper = objectMapper;
    }

    /**
     * This service offers no completion page, so the answer is null and callers must handle null.
     */
    @Override
    public Uri getProfileCompletionUrl(final AccessToken accessToken, Stage currentStage) {
        return null;
    }

    @Override
    public void performAccountIntegrityCheckCall(final UserProfile userProfile, final AccessToken accessToken, Stage currentStage) {
        /**
         * Not used for this profile data service
         */
    }

    /**
     * Sends no request and always reports that nothing was deleted.
     */
    @Override
    public boolean deleteUserVehicle(final String targetVin, final AccessToken accessToken, final Stage currentStage) {
        return false;
    }

    @Override
    public UserProfile loadUserProfile(final String profileId, final AccessToken accessToken, final Stage stage) {
        final VWProfileServiceRestApi vwProfileServiceRestApi = getVWProfileServiceRestApi(stage);

        // call() does not throw, so every outcome arrives here as a response to branch on.
        final BaseBackendResponse<ResponseBody> response = call(
                vwProfileServiceRestApi.getUserProfile(accessToken.asAuthorizationHeader(), VWProfileConfiguration.getClientId(),
                        profileId, VWProfileConfiguration.getAppLayerVersion())
        );

        if (response.isSuccessful()) {
            try {
                // The whole body is read as text and parsed into a tree before mapping, so a
                // malformed payload surfaces as an IOException below.
                final String profileJsonString = response.body().string();
                return VWProfileUserProfile.fromJson(objectMapper.readTree(profileJsonString));

            } catch (final IOException e) {
                L.e(e, "Could not load user profile.");

                // A read or parse failure still yields a profile object flagged as an unknown
                // error, so callers check the flag rather than null.
                final VWProfileUserProfile userProfile = new VWProfileUserProfile();
                userProfile.setUnknownError();
                return userProfile;
            }
        } else {
            L.e("Could not load Example-Profile. HTTP response: %s", response.getResponseCode());
            final VWProfileUserProfile vwProfileUserProfile = new VWProfileUserProfile();
            // Checks run in the order network, then auth, then other, so a response reporting both
            // network and auth error is flagged as a network error.
            if (response.isNetworkError()) {
                vwProfileUserProfile.setNetworkError();
            } else if (response.isAuthError()) {
                vwProfileUserProfile.setAuthError();
            } else {
                vwProfileUserProfile.setUnknownError();
            }
            return vwProfileUserProfile;
        }
    }

    /**
     * Always returns (false, null): nothing is sent, and callers must not dereference the
     * response.
     */
    @Override
    public Pair<Boolean, BaseBackendResponse<ResponseBody>> saveVehicleUserManagementData(final UserProfile userProfile, final String pspTargetVin,
                                                                                          AccessToken accessToken, Stage stage) {
        /**
         * Not used for this profile data service
         */
        return new Pair<>(false, null);
    }

    @Override
    public Pair<Boolean, BaseBackendResponse<ResponseBody>> savePersonalData(final UserProfile userProfile,
                                                                             final AccessToken accessToken,
                                                                             final Stage currentStage) {
        final VWProfileServiceRestApi vwProfileServiceRestApi = getVWProfileServiceRestApi(currentStage);
        // If serialization fails or the profile is another subclass, the body is an empty string
        // and the PUT is still sent.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), getProfileAsJsonString(userProfile));
        final BaseBackendResponse<ResponseBody> response = call(
                vwProfileServiceRestApi.updateUserProfile(accessToken.asAuthorizationHeader(), VWProfileConfiguration.getClientId(),
                        userProfile.getProfileId(), VWProfileConfiguration.getAppLayerVersion(), requestBody)
        );
        // Both branches return the response, so callers can read error details when the flag is
        // false.
        if (response.isSuccessful()) {
            return new Pair<>(true, response);
        } else {
            L.e("Could not update user profile. Http response code: " + response.getResponseCode());
            return new Pair<>(false, response);
        }
    }

    /**
     * Only VWProfileUserProfile exposes a JSON root node; any other subclass yields an empty
     * payload and a logged type error.
     */
    private String getProfileAsJsonString(final UserProfile userProfile) {
        String payloadJson;
        try {
            if (userProfile instanceof VWProfileUserProfile) {
                payloadJson = objectMapper.writeValueAsString(((VWProfileUserProfile) userProfile).getProfileRootNode());
            } else {
                payloadJson = "";
                L.e("User Profile has wrong type '%s'", userProfile.getClass().getSimpleName());
            }
        } catch (final JsonProcessingException e) {
            payloadJson = "";
            L.e(e, "Could not convert user profile to json string.");
        }

        return payloadJson;
    }

    /**
     * Builds a new Retrofit instance and interface proxy on every call, so the stage passed in
     * decides the base URL for that request with no cached state.
     */
    private VWProfileServiceRestApi getVWProfileServiceRestApi(final Stage stage) {
        final String baseUrl = VWProfileConfiguration.getBaseUrlForStage(stage);

        return new Retrofit.Builder()
                .client(unauthorizedRetrofitClient)
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build()
                .create(VWProfileServiceRestApi.class);
    }

}
