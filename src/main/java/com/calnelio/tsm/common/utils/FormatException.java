package com.calnelio.tsm.common.utils;

/**
 * A string is not in the expected format (for example not hexadecimal).
 */
public class FormatException extends Exception {
    private static final long serialVersionUID = 1L;

    public FormatException(String message) {
        super(message);
    }
}
