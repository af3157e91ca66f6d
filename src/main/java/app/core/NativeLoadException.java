/*
 * Unchecked exception that only forwards to three RuntimeException constructors: no arguments, a
 * message, or a cause.
 */
package app.core;

import androidx.annotation.Keep;

@Keep
public class NativeLoadException extends RuntimeException {

    public NativeLoadException() {
        super();
    }

    public NativeLoadException(String message) {
        super(message);
    }

    public NativeLoadException(Throwable cause) {
        super(cause);
    }
}
