/*
 * Chains validators of the same input type and runs them in the order they were added. It returns
 * the first failure it meets, and success only when every sub-validator passes.
 */
package de.tellero.carnet.app.utils.validation;

import de.tellero.carnet.app.utils.Preconditions;

import java.util.LinkedList;
import java.util.List;

public final class CompositeValidator<T> implements Validator<T> {

    /**
     * Insertion order decides which error message is reported when several validators would fail.
     */
    private final List<Validator<T>> subValidators = new LinkedList<>();

    public static <T> CompositeValidator<T> of(final Validator<T> firstToValidate, final Validator<T> secondToValidate) {
        final CompositeValidator<T> compositeValidator = new CompositeValidator<>();
        compositeValidator.add(firstToValidate);
        compositeValidator.add(secondToValidate);
        return compositeValidator;
    }

    @Override
    public ValidationResult validate(final T input) {

        // Validators after the first failing one are never called. With no validators added, the
        // loop is skipped and the result is success.
        for (final Validator<T> validator : subValidators) {
            final ValidationResult validationResult = validator.validate(input);
            if (validationResult.isNotOk()) {
                return validationResult;
            }
        }
        return ValidationResult.validationSuccess();
    }

    public void add(final Validator<T> validator) {
        Preconditions.checkArgumentNotNull(validator, "Argument >validator< must not be null!");
        subValidators.add(validator);
    }
}
