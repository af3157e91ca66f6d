package de.tellero.carnet.app.utils.validation;

/**
 * Checks an input and tells whether it is valid, and if not, why.
 */
public interface Validator<T> {

    ValidationResult validate(T input);
}
