package de.tellero.carnet.app.backend;

/**
 * An authorization failure: the HTTP status of the token call (negative when there was none) and
 * its cause. The constants are the failures raised locally, before or without a token call.
 */
public class AuthError {

    public static final AuthError GENERAL_FAILURE = new AuthError(-1, AuthErrorCode.GENERAL_FAILURE);
    public static final AuthError NOT_AUTHORIZED = new AuthError(401, AuthErrorCode.NOT_AUTHORIZED);
    public static final AuthError NO_REFRESH_TOKEN = new AuthError(401, AuthErrorCode.NO_REFRESH_TOKEN);
    public static final AuthError MISSING_REFRESH_TOKEN = new AuthError(401, AuthErrorCode.MISSING_REFRESH_TOKEN);
    public static final AuthError UNSUPPORTED_OPERATION = new AuthError(-1, AuthErrorCode.UNSUPPORTED_OPERATION);

    private final int statusCode;
    private final AuthErrorCode errorCode;
    private volatile boolean handled;

    /**
     * A null code is derived from the status: 4xx means the token was refused, anything else that
     * the server could not be used.
     */
    public AuthError(int statusCode, AuthErrorCode errorCode) {
        this.statusCode = statusCode;
        if (errorCode != null) {
            this.errorCode = errorCode;
        } else if (statusCode >= 400 && statusCode < 500) {
            this.errorCode = AuthErrorCode.REJECTED;
        } else {
            this.errorCode = AuthErrorCode.NO_COMMUNICATION;
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public AuthErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * True once the account manager has reacted to this error (for example by logging the user
     * out), so callers show no message of their own.
     */
    public boolean isHandled() {
        return handled;
    }

    public void markHandled() {
        handled = true;
    }

    /**
     * Errors that only say that nobody is logged in (any more): nothing to report.
     */
    public boolean isIgnorable() {
        return handled || errorCode == AuthErrorCode.NOT_AUTHORIZED;
    }

    /**
     * The stored tokens are no longer usable, the user has to sign in again.
     */
    public boolean requiresReauthentication() {
        return errorCode == AuthErrorCode.REJECTED
                || errorCode == AuthErrorCode.NO_REFRESH_TOKEN
                || errorCode == AuthErrorCode.MISSING_REFRESH_TOKEN;
    }

    @Override
    public String toString() {
        return "AuthError{" + statusCode + ", " + errorCode + (handled ? ", handled" : "") + "}";
    }
}
