package app.security.pin.backend.api;

import de.tellero.carnet.app.security.spin.model.Mod3SecurityPinAuthenticationInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Security PIN API of the Mod3 backend (JSON): a challenge for the user, answered with the hash of
 * the PIN.
 */
public interface SecurityPinRestApi {

    @GET("/securitypin/v1/users/{userId}/challenge")
    Call<Mod3SecurityPinAuthenticationInfo> getChallenge(@Path("userId") String userId);
}
