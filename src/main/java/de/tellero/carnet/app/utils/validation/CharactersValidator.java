/*
 * Accepts a string only when every one of its characters belongs to the supplied Guava
 * CharMatcher, and otherwise reports the fixed error message.
 */
package de.tellero.carnet.app.utils.validation;

import android.text.TextUtils;

import com.google.common.base.CharMatcher;

import de.tellero.carnet.app.utils.Preconditions;

/**
 * Validator that checks every character of input to be contained in a specified character matcher.
 */
public final class CharactersValidator implements Validator<String> {

    private CharMatcher charMatcher;
    private final String errorMessage;

    public CharactersValidator(final CharMatcher charMatcher, final String errorMessage) {
        this.charMatcher = Preconditions.checkArgumentNotNull(charMatcher, "Argument >charMatcher< must not be null!");
        this.errorMessage = Preconditions.checkArgumentNotNull(errorMessage, "Argument >errorMessage< must not be null!");
    }

    @Override
    public ValidationResult validate(final String characters) {
        // Null and empty input pass here, so rejecting blank input needs another validator.
        if (TextUtils.isEmpty(characters)) {
            return ValidationResult.validationSuccess();
        }
        // With a digit matcher, "123" passes and "12a" fails because 'a' is outside the set.
        if (charMatcher.matchesAllOf(characters)) {
            return ValidationResult.validationSuccess();
        }
        return ValidationResult.validationFailure(errorMessage);
    }
}
