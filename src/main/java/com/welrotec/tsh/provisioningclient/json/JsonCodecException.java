package com.welrotec.tsh.provisioningclient.json;

/**
 * A {@link Throwable} for JSON parse/format errors.
 */
public final class JsonCodecException
        extends Exception {

    /**
     * Marked transient, so Java serialization of the exception drops the code and a deserialized
     * copy holds 0.
     */
    private final transient int code;

    /**
     * @param code       An integer error code to identify this kind of {@link JsonCodecException}
     * @param message    A description of this {@link JsonCodecException}
     * @param cause      The runtime error that caused this {@link JsonCodecException}
     */
    public JsonCodecException(int code, String message, RuntimeException cause) {
        super(message, cause);
        this.code = code;
    }
}
