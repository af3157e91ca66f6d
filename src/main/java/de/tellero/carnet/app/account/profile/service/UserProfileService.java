package de.tellero.carnet.app.account.profile.service;

import android.net.Uri;
import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.profile.provider.UserProfileProvider;
import de.tellero.carnet.app.account.profile.provider.weprofile.WeProfileUserProfile;
import de.tellero.carnet.app.account.profile.provider.weprofile.WeProfileUserProfileProvider;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.L;

import java.util.Set;

import okhttp3.ResponseBody;

/**
 * Base service for handling user profiles from all supported identity providers.
 */
public abstract class UserProfileService extends BackendService {

    private final Set<IdentityProvider> identityProviders;
    private final SessionContext sessionContext;

    /**
     * Initializes the user profile service with the given identity providers.
     * @param identityProviders Identity providers for which (stage-specific) user profile providers should be included.
     * @param sessionContext Session Context
     * @param vinAndUserProvider Provider of the current VIN and user.
     */
    protected UserProfileService(Set<IdentityProvider> identityProviders, SessionContext sessionContext, VinAndUserProvider vinAndUserProvider) {
        // Each service gets its own CancelJobsContext instead of one passed in by the caller.
        super(new CancelJobsContext(), vinAndUserProvider);
        this.identityProviders = identityProviders;
        this.sessionContext = sessionContext;
    }

    /**
     * Builds an url that can be used in a web-view for completing a profile identified by a given access token.
     * @param accessToken Access token that identifies the profile that should be completed.
     * @param stage Stage to be used.
     * @return The profile completion url for the given access token/profile.
     */
    public Uri getProfileCompletionUrl(AccessToken accessToken, Stage stage) {
        return getUserProfileProviderForStage(stage).getProfileCompletionUrl(accessToken, stage);
    }

    /**
     * Loads a given user profile using a given access token on the given stage.
     * @param profileId Id of the profile to be loaded.
     * @param accessToken Access token that identifies the profile that should be loaded.
     * @param stage Stage to be used.
     * @return The loaded profile.
     */
    public UserProfile loadUserProfile(String profileId, AccessToken accessToken, Stage stage) {
        return getUserProfileProviderForStage(stage).loadUserProfile(profileId, accessToken, stage);
    }

    /**
     * Loads a given user profile using the current user's access token on the current stage.
     * @return The loaded profile or null if no access token is available.
     */
    public UserProfile loadUserProfile(String profileId) {
        AccessToken accessToken = getAccessTokenForCurrentUser();
        Stage stage = sessionContext.getStage();

        return accessToken != null ? loadUserProfile(profileId, accessToken, stage) : null;
    }

    /**
     * Tries to save a user profile to backend.
     * @param userProfile Changed user profile to be saved to backend.
     * @param taskNameResId Task name to be displayed in error messages.
     * @return True if saving the user profile succeeded otherwise false.
     */
    public boolean saveUserProfile(UserProfile userProfile, int taskNameResId) {
        // first tells whether the save worked; second is the backend response, or null when no
        // request was sent.
        Pair<Boolean, BaseBackendResponse<ResponseBody> > saveProfileResult = sendUserProfileToBackend(userProfile);

        if(saveProfileResult.first) {
            return true;
        }

        L.e("Saving user profile failed.");

        // Errors are reported against the VIN and user that are current after the save, not before
        // it.
        RequestOriginator ro = sessionContext.currentVinAndUser();
        // The ETag check comes first, so a version conflict shows the competing changes message
        // even when a backend response exists.
        if (userProfile.isETagErrorSet()) {
            showErrorMessage(ro, R.string.MSG_Short_CompetingChanges, R.string.MSG_Long_CompetingChanges, taskNameResId);
            return false;
        } else if (saveProfileResult.second != null) {
            showBackendError(ro, taskNameResId, saveProfileResult.second);
            return false;
        } else {
            showErrorMessage(ro, R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater, taskNameResId);
            return false;
        }
    }

    /**
     * Tries to save the vehicle user management data to backend.
     * @param userProfile Profile to be updated in the backend.
     * @param taskNameResId Task name to be displayed in error messages.
     * @return True if the save was successful, otherwise false.
     */
    public boolean saveVehicleUsermanagementData(UserProfile userProfile, int taskNameResId) {
        Pair<Boolean, BaseBackendResponse<ResponseBody> > saveProfileResult = sendVehicleUserManagementDataToBackend(userProfile);

        if(saveProfileResult.first) {
            return true;
        }

        L.e("Saving vehicle user management data failed.");

        RequestOriginator ro = sessionContext.currentVinAndUser();
        // Unlike saveUserProfile, there is no ETag check here; a backend response is shown as it
        // came.
        if (saveProfileResult.second != null) {
            showBackendError(ro, taskNameResId, saveProfileResult.second);
            return false;
        } else {
            showErrorMessage(ro, R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater, taskNameResId);
            return false;
        }
    }

    /**
     * Tries to save a user profile to backend without displaying an error in case of unsuccessful call.
     * @param userProfile Changed user profile to be saved to backend.
     * @return Result of save profile call to backend.
     */
    public Pair<Boolean, BaseBackendResponse<ResponseBody>> sendUserProfileToBackend(UserProfile userProfile) {
        AccessToken accessToken = getAccessTokenForCurrentUser();
        Stage stage = sessionContext.getStage();

        if (accessToken == null) {
            return new Pair<>(false, null);
        }

        return getUserProfileProviderForStage(stage).savePersonalData(userProfile, accessToken, stage);
    }

    /**
     * Tries to save the vehicle user management data to backend without displaying an error in case of unsuccessful call.
     * @param userProfile Profile to be updated in the backend.
     * @return Result of the save call to backend.
     */
    public Pair<Boolean, BaseBackendResponse<ResponseBody> > sendVehicleUserManagementDataToBackend(UserProfile userProfile) {
        AccessToken accessToken = getAccessTokenForCurrentUser();
        Stage stage = sessionContext.getStage();

        if (accessToken == null) {
            return new Pair<>(false, null);
        }

        return getUserProfileProviderForStage(stage).saveVehicleUserManagementData(userProfile, sessionContext.currentVinAndUser().vin(), accessToken, stage);
    }

    /**
     * Deletes the current VIN from the current user's profile; shows no error and returns false
     * when there is no token.
     */
    public boolean deleteUserVehicle() {
        AccessToken accessToken = getAccessTokenForCurrentUser();
        Stage stage = sessionContext.getStage();

        if (accessToken == null) {
            return false;
        }

        return getUserProfileProviderForStage(stage).deleteUserVehicle(sessionContext.currentVinAndUser().vin(), accessToken, stage);
    }

    /**
     * Performs a user profile integrity check on the backend.
     * @param userProfile Provided profile to be used for completing missing fields (no other data will be updated in the backend).
     * @param accessToken Access token that identifies the profile of which the profile missing fields are to be checked.
     * @param stage Stage to be used.
     */
    public void performUserProfileCompletionCheck(UserProfile userProfile, AccessToken accessToken, Stage stage) {
        getUserProfileProviderForStage(stage).performAccountIntegrityCheckCall(userProfile, accessToken, stage);
    }

    /**
     * Returns the user profile provider responsible for a certain stage.
     * @param stage Stage of which the user profile provider should be found.
     * @return The user profile provider for given stage, or null if none is responsible.
     */
    private UserProfileProvider getUserProfileProviderForStage(Stage stage) {
        for(IdentityProvider identityProvider : identityProviders) {
            if(identityProvider.isResponsibleForStage(stage)) {
                return identityProvider.userProfileProvider;
            }
        }
        return null;
    }

    /**
     * With a WeProfile provider the current user's profile must be a WeProfileUserProfile, since
     * it is cast; other providers give an empty ETag.
     */
    public String getEtag() {
        if (getUserProfileProviderForStage(sessionContext.getStage()) instanceof WeProfileUserProfileProvider) {
            return ((WeProfileUserProfile) sessionContext.getCurrentUser().getUserProfile()).getProfileVersion();
        } else {
            return "";
        }
    }

    /**
     * Tries to get the current user's access token.
     * @return The access token or null if none is available.
     */
    protected abstract AccessToken getAccessTokenForCurrentUser();
}
