package de.tellero.carnet.app.backend;

/**
 * Why an access token could not be handed out or was refused.
 */
public enum AuthErrorCode {
    GENERAL_FAILURE,
    NOT_AUTHORIZED,
    NO_REFRESH_TOKEN,
    MISSING_REFRESH_TOKEN,
    UNSUPPORTED_OPERATION,
    /**
     * The token server answered and refused the token (4xx).
     */
    REJECTED,
    /**
     * The token server could not be reached or answered with a server error.
     */
    NO_COMMUNICATION
}
