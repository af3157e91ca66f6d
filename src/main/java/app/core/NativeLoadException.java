package app.core;

import support.meta.rules.annotation.Keep;

/**
 * Unchecked, so callers need neither declare nor catch it.
 */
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
