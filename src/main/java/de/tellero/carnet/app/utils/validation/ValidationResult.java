package de.tellero.carnet.app.utils.validation;

import de.tellero.carnet.app.utils.Preconditions;

/**
 * The result of a validation
 */
public final class ValidationResult {

    public final String errorMessage;
    /**
     * Success is a single shared instance with a null message.
     */
    private static final ValidationResult OK = new ValidationResult(null);

    private ValidationResult(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Obtain a validation result that indicates that the validation was successful
     */
    public static ValidationResult validationSuccess() {
        return OK;
    }

    /**
     * Obtain a validation for a given error
     */

    public static ValidationResult validationFailure(final String errorMessage) {
        // Failures always carry a non-null message, so errorMessage is null only for OK.
        Preconditions.checkArgumentNotNull(errorMessage, "Argument >errorMessage< must not be null!");
        return new ValidationResult(errorMessage);
    }

    /**
     * Check whether this validation result signals the successful validation or a failure
     */
    public boolean isOk() {
        // Identity comparison; only the shared OK instance counts as success.
        return this == OK;
    }

    /**
     * Check whether this validation result signals the successful validation or a failure
     */
    public boolean isNotOk() {
        return !isOk();
    }

    @Override
    public String toString() {
        // Prints "ok" for success and the error message otherwise.
        return errorMessage != null ? errorMessage : "ok";
    }

}
