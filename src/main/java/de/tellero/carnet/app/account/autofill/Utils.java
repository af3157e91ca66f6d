package de.tellero.carnet.app.account.autofill;

/**
 * Autofill results are matched back to their request through this request code.
 */
public final class Utils {
    /**
     * request Id for auto-fill
     */
    public static int REQUEST_AUTOFILL = 943;
}
