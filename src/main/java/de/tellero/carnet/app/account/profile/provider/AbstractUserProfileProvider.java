/*
 * Gives profile providers one helper that runs a Retrofit call synchronously and wraps every
 * outcome in a backend response instead of throwing. A completed HTTP exchange, successful or not,
 * is wrapped as an XmlBackendResponse. An exception whose cause is an AccessTokenException becomes
 * an ErrorBackendResponse carrying that exception's AuthError. Any other exception is logged and
 * wrapped as an XmlBackendResponse holding no response.
 */
package de.tellero.carnet.app.account.profile.provider;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.ErrorBackendResponse;
import de.tellero.carnet.app.backend.model.XmlBackendResponse;
import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.backend.AccessTokenException;

import retrofit2.Call;
import retrofit2.Response;

import de.tellero.carnet.app.backend.AuthError;

public abstract class AbstractUserProfileProvider implements UserProfileProvider {

    @SuppressWarnings("unchecked")
    protected static <T> BaseBackendResponse<T> call(final Call<T> call) {
        try {
            Response<T> response = call.execute();
            return new XmlBackendResponse(response);
        } catch (final Exception e) {
            // Only the direct cause is checked: an AccessTokenException thrown as e itself, or
            // nested deeper, takes the generic path below.
            final Throwable cause = e.getCause();
            if (cause != null && cause instanceof AccessTokenException) {
                AccessTokenException accessTokenException = (AccessTokenException) cause;
                final AuthError authError = accessTokenException.getAuthError();
                return new ErrorBackendResponse(authError);
            }

            // Swallow unknown exceptions
            L.e(e, "Network error");
            // Wrapping null instead of returning null means every path returns an object, so
            // callers can branch on the response without a null check.
            return new XmlBackendResponse<T>(null);
        }
    }

}
