/*
 * Accepts a string only if, after trimming, it matches Android's built-in email address pattern.
 * Null and blank input fail.
 */
package de.tellero.carnet.app.utils.validation;

import android.util.Patterns;

import de.tellero.carnet.app.utils.Preconditions;

/**
 * Validates whether the input is a valid email address.
 */
public final class EmailValidator implements Validator<String> {

    private String errorMessage;

    public EmailValidator(final String errorMessage) {
        Preconditions.checkArgumentNotNull(errorMessage, "Argument >errorMessage< must not be null!");
        this.errorMessage = errorMessage;
    }

    @Override
    public ValidationResult validate(String input) {

        String email = input != null ? input
                .trim() : "";
        final boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(email)
                .matches();
        if (isEmail) {
            return ValidationResult.validationSuccess();
        }

        return ValidationResult.validationFailure(errorMessage);
    }
}
