package de.tellero.carnet.app.backend.model;

/**
 * The error a backend sent in the body of a failed response.
 */
public class Error {

    private final String errorCode;
    private final String description;

    public Error(String errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "Error{" + errorCode + ": " + description + "}";
    }
}
