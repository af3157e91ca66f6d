package de.tellero.carnet.app.utils.validation;

import de.tellero.carnet.app.utils.Preconditions;
import de.tellero.carnet.app.utils.StringFormatter;

/**
 * Validator that checks the input length being less than or equal to a specified length.
 * An input of null will validate as valid.
 */
public final class MaxLengthValidator implements Validator<String> {

    private final int maxLength;
    private final String errorMessage;

    public MaxLengthValidator(final int maxLength, final String errorMessage) {
        Preconditions.checkArgument(maxLength > 0, "Argument >maxLength< must be greater then 0! Got:" + maxLength);
        Preconditions.checkArgumentNotNull(errorMessage, "Argument >errorMessage< must not be null!");
        this.maxLength = maxLength;
        this.errorMessage = errorMessage;
    }

    @Override
    public ValidationResult validate(final String input) {
        // Null counts as length 0 and passes.
        final int inputLength = input == null ? 0 : input.length();
        if (inputLength <= maxLength) {
            return ValidationResult.validationSuccess();
        }
        // The message is formatted with maxLength, maxLength and the actual length. For example, a
        // maximum of 20 and an input of 25 give the arguments (20, 20, 25).
        return ValidationResult.validationFailure(StringFormatter.format(errorMessage, maxLength, maxLength, inputLength));
    }
}
