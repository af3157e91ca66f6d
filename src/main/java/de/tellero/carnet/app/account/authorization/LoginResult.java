/*
 * Describes the outcome of a login attempt, whether it succeeded or failed. The constructor is
 * private, so instances come only from the nested Builder. The Builder writes the private fields
 * directly and hands the object out through result(). A Builder starts in one of three ways: as a
 * success, as a failure carrying an error type, or as a copy of an existing result. After a result
 * is built, setVehicleToLogin is its only mutator.
 */
package de.tellero.carnet.app.account.authorization;

import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import de.tellero.carnet.app.backend.AuthError;

public class LoginResult {

    private TokenPair mbbTokens;
    private InitialToken identityProviderTokens;

    private boolean successful;

    private UserProfile userProfile;
    private VehicleMetadata vehicleToLogin;

    private AuthError authError;
    private LoginErrorType loginErrorType;

    /**
     * Set by withoutMBBUser and cleared by withTokenForMBB, so whichever of the two the Builder
     * calls last decides the value.
     */
    private boolean mbbUserUnavailable;

    private LoginResult() {
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isMbbUserUnavailable() {
        return mbbUserUnavailable;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public TokenPair getTokenForMBB() {
        return mbbTokens;
    }

    public InitialToken getTokenForIdentityProvider() {
        return identityProviderTokens;
    }

    /**
     * Checks only the error type, not authError, which forFailedLogin leaves null; such a result
     * can report true here while getAuthError returns null.
     */
    public boolean isAuthError() {
        return LoginErrorType.AUTH_ERROR == this.loginErrorType;
    }

    public AuthError getAuthError() {
        return authError;
    }

    public LoginErrorType getLoginErrorType() {
        return loginErrorType;
    }

    public VehicleMetadata getVehicleToLogin() {
        return vehicleToLogin;
    }

    /**
     * True only for failures built with LoginErrorType.MISSING_CONSENT; successful results have a
     * null type and so report false.
     */
    public boolean isMissingConsentError() {
        return loginErrorType == LoginErrorType.MISSING_CONSENT;
    }

    public void setVehicleToLogin(VehicleMetadata vehicleToLogin) {
        this.vehicleToLogin = vehicleToLogin;
    }

    public enum LoginErrorType {
        AUTH_ERROR,
        BACKEND_ERROR,
        OPERATION_LIST_400,
        NO_COMMUNICATION,
        GENERAL,
        MISSING_CONSENT
    }

    public static class Builder {

        /**
         * The single instance this Builder fills. result() returns this same object without
         * copying it, so Builder calls made after result() still change the returned LoginResult.
         */
        private LoginResult loginResult;

        public static Builder forSuccessfulLogin() {
            return new Builder();
        }

        /**
         * The authError slot is always null on this path; only the copy path can carry an
         * AuthError into a result.
         */
        public static Builder forFailedLogin(LoginErrorType loginErrorType) {
            return new Builder(loginErrorType, null);
        }

        public static Builder copy(LoginResult loginResult) {
            return new Builder(loginResult);
        }

        private Builder() {
            this.loginResult = new LoginResult();
            this.loginResult.successful = true;
        }

        private Builder(LoginErrorType loginErrorType, AuthError authError) {
            this.loginResult = new LoginResult();
            this.loginResult.successful = false;
            this.loginResult.loginErrorType = loginErrorType;
            this.loginResult.authError = authError;
        }

        /**
         * Makes a new instance but shares the referenced token, profile, vehicle and error
         * objects, so the copy is shallow.
         */
        private Builder(LoginResult loginResult) {
            this.loginResult = new LoginResult();
            this.loginResult.successful = loginResult.successful;
            this.loginResult.identityProviderTokens = loginResult.identityProviderTokens;
            this.loginResult.mbbTokens = loginResult.mbbTokens;
            this.loginResult.userProfile = loginResult.userProfile;
            this.loginResult.vehicleToLogin = loginResult.vehicleToLogin;
            this.loginResult.authError = loginResult.authError;
            this.loginResult.loginErrorType = loginResult.loginErrorType;
            this.loginResult.mbbUserUnavailable = loginResult.mbbUserUnavailable;
        }

        /**
         * Clearing the flag keeps a result that holds MBB tokens from also reporting the user
         * unavailable, unless withoutMBBUser is called afterwards.
         */
        public Builder withTokenForMBB(TokenPair token) {
            this.loginResult.mbbUserUnavailable = false;
            this.loginResult.mbbTokens = token;
            return this;
        }

        public Builder withTokenForIdentityProvider(InitialToken token) {
            this.loginResult.identityProviderTokens = token;
            return this;
        }

        public Builder withUserProfile(UserProfile userProfile) {
            this.loginResult.userProfile = userProfile;
            return this;
        }

        public Builder withoutMBBUser() {
            this.loginResult.mbbUserUnavailable = true;
            return this;
        }

        /**
         * Lets callers read the identity-provider token while the result is still being built.
         */
        public InitialToken getTokenForIdentityProvider() {
            return loginResult.identityProviderTokens;
        }

        public LoginResult result() {
            return loginResult;
        }
    }
}
