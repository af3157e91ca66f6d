/*
 * Lists the eligibility results the app tells apart and maps a wire string back to a constant,
 * with UNKNOWN as the fallback.
 */
package de.tellero.carnet.app.evreza.model.eligibility;

public enum EligibilityStatus {

    ELIGIBLE("ELIGIBLE"),
    NOT_ELIGIBLE("NOT_ELIGIBLE"),
    NOT_CHECKED("NOT_CHECKED"),
    UNKNOWN("UNKNOWN");

    private final String value;

    EligibilityStatus(String value) {
        this.value = value;
    }

    public final String value() {
        return this.value;
    }

    /**
     * Compares case-sensitively against each constant's value, so null or unmatched input such as
     * "eligible" returns UNKNOWN instead of throwing.
     */
    public static EligibilityStatus fromValue(String value) {
        for (EligibilityStatus e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }

        return EligibilityStatus.UNKNOWN;
    }
}
