package de.tellero.carnet.app.backend;

/**
 * No access token could be handed out for a backend call.
 */
public class AccessTokenException extends Exception {

    private final AuthError authError;

    public AccessTokenException(AuthError authError) {
        super(String.valueOf(authError));
        this.authError = authError;
    }

    public AuthError getAuthError() {
        return authError;
    }

    public String getDetails() {
        return String.valueOf(authError);
    }
}
