/*
 * Checked exception that only wraps a cause, adding no message or fields.
 */
package de.tellero.carnet.app.smartwatch.error;

public final class NoConnectionException extends Exception {

    public NoConnectionException(Throwable cause) {
        super(cause);
    }
}
