package app.evreza.invitation.mapping.model;

/**
 * Outcome of mapping an invited e-mail address to a user of the backend.
 */
public enum MappingResultCode {
    SUCCESS,
    ERROR_WITH_CONTACT
}
