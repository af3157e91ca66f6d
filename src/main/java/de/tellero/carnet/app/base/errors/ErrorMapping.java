/*
 * Maps error code keys to pairs of integers, and can fall back to a substring match when no key
 * equals the code.
 */
package de.tellero.carnet.app.base.errors;

import android.util.Pair;

import java.util.HashMap;

public class ErrorMapping extends HashMap<String, Pair<Integer, Integer>> {

    private boolean supportsLikeComparision;

    public ErrorMapping() {}

    public ErrorMapping(boolean supportsLikeComparision) {
        this.supportsLikeComparision = supportsLikeComparision;
    }

    @Override
    public Pair<Integer, Integer> get(Object currentErrorCode) {
        // A null code returns null without consulting the map, even though HashMap accepts a null
        // key.
        if (currentErrorCode == null) {
            return null;
        }

        Pair<Integer, Integer> value = super.get(currentErrorCode);
        // The fallback runs only when the exact lookup misses and the flag was set through the
        // boolean constructor; the no-arg constructor leaves it false.
        if (null == value && supportsLikeComparision) {
            value = find(currentErrorCode.toString());
        }

        return value;
    }

    private Pair<Integer, Integer> find(String currentErrorCode) {
        Pair<Integer, Integer> value = null;

        // HashMap iteration order is unspecified, so when several keys occur in the code, which
        // one is returned is not defined.
        for (String knownErrorCode : keySet()) {
            if (currentErrorCode.contains(knownErrorCode)) {
                // careful: error equals check might not be distinct at this point.
                // will find errors that contain the knownErrorCode...
                value = super.get(knownErrorCode);
                break;
            }
        }

        return value;
    }
}
