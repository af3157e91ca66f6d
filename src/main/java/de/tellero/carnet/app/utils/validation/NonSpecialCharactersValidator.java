/*
 * Rejects text that contains symbol-class characters or surrogate halves, or that EncodingUtils
 * flags as having four-byte encoded characters. Null input passes.
 */
package de.tellero.carnet.app.utils.validation;

import de.tellero.carnet.app.utils.EncodingUtils;
import de.tellero.carnet.app.utils.Preconditions;

public final class NonSpecialCharactersValidator implements Validator<String> {

    private final String errorMessage;

    public NonSpecialCharactersValidator(String message) {
        errorMessage = Preconditions.checkArgumentNotNull(message, "Argument >errorMessage< must not be null!");
    }

    @Override
    public ValidationResult validate(String input) {

        if (input != null) {
            boolean containsUnicodeCharacters = false;
            // Each char is classified on its own. An emoji outside the Basic Multilingual Plane
            // arrives as two surrogate chars, so the loop stops at the first one, while '©' counts
            // as OTHER_SYMBOL.
            for (int i = 0; i < input.length(); i++) {
                int charType = Character.getType(input.charAt(i));
                containsUnicodeCharacters = charType == Character.OTHER_SYMBOL || charType == Character.SURROGATE;
                if (containsUnicodeCharacters) {
                    break;
                }
            }

            if (containsUnicodeCharacters || EncodingUtils.contains4ByteEncodedCharacters(input)) {
                return ValidationResult.validationFailure(errorMessage);
            }
        }
        return ValidationResult.validationSuccess();
    }

}
