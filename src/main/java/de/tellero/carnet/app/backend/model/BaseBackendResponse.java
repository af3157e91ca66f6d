package de.tellero.carnet.app.backend.model;

import java.io.IOException;

import de.tellero.carnet.app.backend.AuthError;
import de.tellero.carnet.app.utils.L;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The outcome of one backend call: the response, or none when the server could not be reached
 * (network error). The error body of a failed response is kept, so it can be read more than once;
 * subclasses parse it into an {@link Error}.
 */
public abstract class BaseBackendResponse<T> {

    private final Response<T> response;
    private final byte[] errorBytes;
    private final MediaType errorMediaType;
    private Error error;
    private boolean errorParsed;
    private boolean mappingError;

    public BaseBackendResponse(Response<T> response) {
        this.response = response;
        byte[] bytes = null;
        MediaType mediaType = null;
        if (response != null && response.errorBody() != null) {
            ResponseBody errorBody = response.errorBody();
            mediaType = errorBody.contentType();
            try {
                bytes = errorBody.bytes();
            } catch (IOException e) {
                L.e(e, "Could not read error body");
            }
        }
        this.errorBytes = bytes;
        this.errorMediaType = mediaType;
    }

    /**
     * Parses the body of a failed response; null when it holds no error.
     */
    protected abstract Error createErrorObject(ResponseBody errorBody);

    public boolean isSuccessful() {
        return response != null && response.isSuccessful();
    }

    public boolean isSuccessful(int code) {
        return isSuccessful() && response.code() == code;
    }

    public boolean isEmpty() {
        return response == null || response.body() == null;
    }

    public T body() {
        return response == null ? null : response.body();
    }

    /**
     * The HTTP status code, -1 when there was no response.
     */
    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    public boolean isNetworkError() {
        return response == null && !isAuthError();
    }

    public ResponseBody getErrorBody() {
        if (errorBytes == null) {
            return null;
        }
        return ResponseBody.create(errorMediaType, errorBytes);
    }

    public String getErrorBodyString() {
        return errorBytes == null ? null : new String(errorBytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public boolean isAuthError() {
        return getAuthError() != null;
    }

    public AuthError getAuthError() {
        return null;
    }

    public boolean isMappingError() {
        return mappingError;
    }

    public void markAsMappingError() {
        mappingError = true;
    }

    public Headers getHeaders() {
        return response == null ? Headers.of() : response.headers();
    }

    public Error getError() {
        if (!errorParsed) {
            errorParsed = true;
            final ResponseBody errorBody = getErrorBody();
            if (errorBody != null) {
                try {
                    error = createErrorObject(errorBody);
                } catch (RuntimeException e) {
                    L.e(e, "Could not parse error body");
                }
            }
        }
        return error;
    }

    /**
     * The error code the backend sent, null when there is none.
     */
    public String getBackendErrorCode() {
        final Error backendError = getError();
        return backendError == null ? null : backendError.getErrorCode();
    }

    public Response<T> getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + getResponseCode()
                + (isAuthError() ? ", " + getAuthError() : "")
                + (errorBytes != null ? ", error=" + getErrorBodyString() : "") + "}";
    }
}
