package de.tellero.carnet.app.utils.validation;

import de.tellero.carnet.app.utils.Preconditions;

/**
 * Validator that checks the minimum input length being greater or equal than a specified length.
 * An input of null will validate as invalid.
 */
public final class MinLengthValidator implements Validator<String> {

    private final int minLength;
    private final String errorMessage;

    /**
     * The minimum is fixed at 1 here, so any non-empty string passes.
     */
    public MinLengthValidator(final String errorMessage) {
        this(1, errorMessage);
    }

    private MinLengthValidator(final int minLength, final String errorMessage) {
        Preconditions.checkArgumentNotNull(errorMessage, "Argument >errorMessage< must not be null!");
        Preconditions.checkArgument(minLength > 0, "Argument >minLength< must be greater than 0! Got: " + minLength);
        this.minLength = minLength;
        this.errorMessage = errorMessage;
    }

    @Override
    public ValidationResult validate(final String input) {
        // Null fails. Length is counted in UTF-16 chars, so a character outside the BMP counts as
        // two.
        final boolean isValid = input != null && input.length() >= minLength;
        if (isValid) {
            return ValidationResult.validationSuccess();
        }
        return ValidationResult.validationFailure(errorMessage);
    }
}
