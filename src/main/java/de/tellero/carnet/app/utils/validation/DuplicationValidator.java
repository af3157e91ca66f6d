/*
 * Rejects a string that equals any entry of a given collection, comparing without regard to case
 * when built through the public constructor. Null input is rejected as well.
 */
package de.tellero.carnet.app.utils.validation;

import de.tellero.carnet.app.utils.Preconditions;

import java.util.Collection;

/**
 * Validates that the input does not duplicate any of the given strings.
 */
public final class DuplicationValidator implements Validator<String> {

    private final Collection<String> stringsToNotDuplicate;
    private final String errorMessage;
    private final boolean ignoreCase;

    public DuplicationValidator(final Collection<String> stringsToNotDuplicate, final String errorMessage) {
        // Public construction always enables case-insensitive comparison, because the
        // three-argument constructor is private.
        this(stringsToNotDuplicate, errorMessage, true); // ignore case by default
    }

    private DuplicationValidator(final Collection<String> stringsToNotDuplicate, final String errorMessage, boolean ignoreCase) {
        Preconditions.checkArgumentNotNull(errorMessage, "Argument >errorMessage< must not be null!");
        Preconditions.checkArgument(stringsToNotDuplicate != null, "Argument >stringsToNotDuplicate< must not be null!");
        // The collection is kept by reference, so later changes to it affect what validate
        // rejects.
        this.stringsToNotDuplicate = stringsToNotDuplicate;
        this.errorMessage = errorMessage;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public ValidationResult validate(final String input) {
        boolean isNotDuplicated;
        final boolean isNotNull = (input != null);
        if (ignoreCase) {
            boolean existing = false;
            // Linear scan: with existing entries {"Home"}, the input "home" counts as a duplicate,
            // while a null input never matches because equalsIgnoreCase returns false for null.
            for (String item : stringsToNotDuplicate) {
                if (item.equalsIgnoreCase(input)) {
                    existing = true;
                    break;
                }
            }
            isNotDuplicated = !existing;
        } else {
            // The case-sensitive path relies on the collection's own contains, so "home" would not
            // match "Home".
            isNotDuplicated = !stringsToNotDuplicate.contains(input);
        }

        // A null input fails here even though no entry matched it.
        if (isNotDuplicated & isNotNull) {
            return ValidationResult.validationSuccess();
        }

        return ValidationResult.validationFailure(errorMessage);
    }
}
