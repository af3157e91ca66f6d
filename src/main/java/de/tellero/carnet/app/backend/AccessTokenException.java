package de.tellero.carnet.app.backend;

/**
 * No access token could be handed out for a backend call.
 */
public class AccessTokenException extends Exception {

    private final AuthError authError;

    public AccessTokenException(AuthError authError) {
        super(String.valueOf(authError));
        // a copy of its own: the error of this failure is marked handled, not the shared constant
        this.authError = new AuthError(authError.getStatusCode(), authError.getErrorCode());
    }

    public AuthError getAuthError() {
        return authError;
    }

    public String getDetails() {
        return String.valueOf(authError);
    }
}
