package de.tellero.carnet.app.security.spin.service;

import de.tellero.carnet.app.security.spin.model.ChangeSpinData;
import de.tellero.carnet.app.security.spin.model.ResetSpinData;
import de.tellero.carnet.app.security.spin.model.SpinChallenge;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Security PIN management of a user (JSON): a challenge to change the PIN with, the change itself
 * (challenge, hash of the current PIN, new PIN) and the reset to a new PIN. Errors come as
 * {@link de.tellero.carnet.app.security.spin.model.SpinManagementErrorResponse}.
 */
public interface SpinManagementRestApi {

    @GET("/spin/v1/users/{userId}/challenge")
    Call<SpinChallenge> prepareChallenge(@Path("userId") String userId);

    @PUT("/spin/v1/users/{userId}/spin")
    Call<ResponseBody> changeSpin(@Path("userId") String userId, @Body ChangeSpinData changeSpinData);

    @PUT("/spin/v1/users/{userId}/spin/reset")
    Call<ResponseBody> resetSpin(@Path("userId") String userId, @Body ResetSpinData resetSpinData);
}
