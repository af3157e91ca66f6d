package de.tellero.carnet.app.backend.model;

/**
 * Base of the models loaded from the backend: besides its data a model tells whether it was
 * loaded, and if not, why (network, authorization, backend error, ...), and whether it is
 * outdated or incomplete. A new model counts as loaded (valid).
 */
public abstract class ModelBase implements Cloneable {

    /**
     * Why a model holds no (valid) data.
     */
    public enum State {
        VALID,
        INVALID,
        NETWORK_ERROR,
        GENERIC_ERROR,
        UNKNOWN_ERROR,
        AUTH_ERROR,
        UNAVAILABLE,
        LOCKED,
        BLOCKED,
        DELETED,
        CONNECTION_LOST,
        REJECTED,
        LOAD_ERROR,
        VALIDATION_ERROR,
        SERVER_ERROR
    }

    private State state = State.VALID;
    private boolean outdated;
    private boolean incomplete;
    private boolean empty;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state == null ? State.VALID : state;
    }

    public boolean isValid() {
        return !isInvalid();
    }

    public boolean isInvalid() {
        return state != State.VALID;
    }

    public boolean isSuccess() {
        return state == State.VALID;
    }

    public boolean hasErrors() {
        return state != State.VALID;
    }

    public boolean hasError() {
        return hasErrors();
    }

    public boolean isError() {
        return hasErrors();
    }

    /**
     * An error other than a network error: the backend answered, but not with the data.
     */
    public boolean hasBackendError() {
        return state != State.VALID && state != State.NETWORK_ERROR;
    }

    /**
     * Whether the model's own data is invalid (subclasses may check more, see their
     * isAnyDataInvalid).
     */
    public boolean isInvalidData() {
        return isInvalid();
    }

    public boolean isModelDataInvalid() {
        return isInvalid();
    }

    /**
     * No known values: the model was not loaded or its data could not be read.
     */
    public boolean isUnknown() {
        return isInvalid();
    }

    /**
     * A value of the response could not be converted.
     */
    public void onConversionError() {
        invalidate();
    }

    public void invalidate() {
        state = State.INVALID;
    }

    /**
     * Back to the state of a new model: valid, up to date, complete, not empty.
     */
    public void reset() {
        state = State.VALID;
        outdated = false;
        incomplete = false;
        empty = false;
    }

    public void setNetworkError() {
        state = State.NETWORK_ERROR;
    }

    public void markNetworkError() {
        setNetworkError();
    }

    public void setGenericError() {
        state = State.GENERIC_ERROR;
    }

    public void setUnknownError() {
        state = State.UNKNOWN_ERROR;
    }

    public void setAuthError() {
        state = State.AUTH_ERROR;
    }

    public void setUnavailable() {
        state = State.UNAVAILABLE;
    }

    public void markUnavailable() {
        setUnavailable();
    }

    public void setLocked() {
        state = State.LOCKED;
    }

    public void setBlocked() {
        state = State.BLOCKED;
    }

    public void setDeleted() {
        state = State.DELETED;
    }

    public void setConnectionLost() {
        state = State.CONNECTION_LOST;
    }

    public void setRejected() {
        state = State.REJECTED;
    }

    public void setLoadError() {
        state = State.LOAD_ERROR;
    }

    public void setValidationError() {
        state = State.VALIDATION_ERROR;
    }

    /**
     * The backend answered the request with an error.
     */
    public void setServerError() {
        state = State.SERVER_ERROR;
    }

    /**
     * Loading the model failed (for whatever reason).
     */
    public void markAsFailed() {
        state = State.LOAD_ERROR;
    }

    public boolean isNetworkError() {
        return state == State.NETWORK_ERROR;
    }

    public boolean hasNetworkError() {
        return isNetworkError();
    }

    public boolean isGenericError() {
        return state == State.GENERIC_ERROR;
    }

    public boolean isUnknownError() {
        return state == State.UNKNOWN_ERROR;
    }

    public boolean isAuthError() {
        return state == State.AUTH_ERROR;
    }

    public boolean isUnavailable() {
        return state == State.UNAVAILABLE;
    }

    public boolean isLocked() {
        return state == State.LOCKED;
    }

    public boolean isBlocked() {
        return state == State.BLOCKED;
    }

    public boolean isDeleted() {
        return state == State.DELETED;
    }

    public boolean isConnectionLost() {
        return state == State.CONNECTION_LOST;
    }

    /**
     * The request got no answer in time (the connection was lost).
     */
    public boolean isTimedOut() {
        return state == State.CONNECTION_LOST;
    }

    public boolean isRejected() {
        return state == State.REJECTED;
    }

    /**
     * Loading the model failed, for whatever reason (any of the error states).
     */
    public boolean hasLoadError() {
        return hasErrors();
    }

    public boolean isFailed() {
        return hasErrors();
    }

    public boolean hasValidationError() {
        return state == State.VALIDATION_ERROR;
    }

    public boolean isOutdated() {
        return outdated;
    }

    public void markOutdated() {
        outdated = true;
    }

    public void markUpToDate() {
        outdated = false;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public void markIncomplete() {
        incomplete = true;
    }

    public void markComplete() {
        incomplete = false;
    }

    /**
     * A model loaded without content (for example an empty response body).
     */
    public boolean isEmpty() {
        return empty;
    }

    public void markEmpty() {
        empty = true;
    }

    /**
     * Whether data the model needs is missing; subclasses name their required data.
     */
    public boolean isMissingRequiredData() {
        return isInvalid() || isEmpty();
    }

    public boolean isDataMissing() {
        return isMissingRequiredData();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
