/*
 * Declares the operations a profile backend offers: building a completion URL, loading a profile,
 * saving personal or vehicle user-management data, running an account integrity check and deleting
 * a vehicle. Every method takes the access token and the stage, so one provider instance can serve
 * different stages. The save methods return a success flag paired with the backend response.
 */
package de.tellero.carnet.app.account.profile.provider;

import android.net.Uri;
import android.util.Pair;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.Stage;

import okhttp3.ResponseBody;

public interface UserProfileProvider {

    Uri getProfileCompletionUrl(AccessToken accessToken, Stage currentStage);

    /**
     * @param profileId    Id of the user profile
     * @param accessToken  current access token
     * @param currentStage current stage
     * @return loaded user profile
     */
    UserProfile loadUserProfile(String profileId, AccessToken accessToken,
                                  Stage currentStage);

    Pair<Boolean, BaseBackendResponse<ResponseBody>> savePersonalData(final UserProfile userProfile,
                                                                      final AccessToken accessToken,
                                                                      final Stage stage);

    Pair<Boolean, BaseBackendResponse<ResponseBody>> saveVehicleUserManagementData(final UserProfile userProfile, final String pspTargetVin,
                                                                                   final AccessToken accessToken, final Stage stage);

    void performAccountIntegrityCheckCall(final UserProfile userProfile, final AccessToken accessToken, final Stage stage);

    boolean deleteUserVehicle(final String targetVin, final AccessToken accessToken, final Stage stage);

}
