/*
 * Maps stored graph unit keys to constants. fromValue returns the constant with an equal key, or
 * TIME for unknown or null input.
 */
package de.tellero.carnet.app.tripstatistics;

public enum GraphUnit {
    CONSUMPTION("consumption"), E_CONSUMPTION("e_consumption"), CNG_CONSUMPTION("cng_consumption"), DISTANCE(
	    "distance"), TIME("time");

    final String value;

    private GraphUnit(String value) {
	this.value = value;
    }

    public static GraphUnit fromValue(String in) {
	for (GraphUnit g : GraphUnit.values()) {
	    if (g.value.equals(in)) {
		return g;
	    }
	}
	return TIME;
    }
}
