/*
 * Stands for a call that got no HTTP response because no access token could be had. It holds the
 * AuthError and reports that error's status code. It has no error body to parse, so with a
 * non-null authError isAuthError is true and isNetworkError is false.
 */
package de.tellero.carnet.app.backend.model;

import de.tellero.carnet.app.backend.AuthError;

import okhttp3.ResponseBody;

/**
 * A call that was not sent because no access token could be had.
 */
public class ErrorBackendResponse<T> extends BaseBackendResponse<T> {

    private final AuthError authError;

    public ErrorBackendResponse(AuthError authError) {
        super(null);
        this.authError = authError;
    }

    @Override
    public AuthError getAuthError() {
        return authError;
    }

    @Override
    public int getResponseCode() {
        return authError == null ? -1 : authError.getStatusCode();
    }

    @Override
    protected Error createErrorObject(ResponseBody errorBody) {
        return null;
    }
}
