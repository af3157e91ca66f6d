package com.talnobex.teec4java;

import com.talnobex.tsdk.TeeException;

/**
 * Error returned by the trustlet itself (origin TRUSTED_APP) for a TEEC command.
 */
public class TaException extends TeeException {

    private final String command;

    public TaException(String command, int returnCode) {
        super(returnCode, ORIGIN_TRUSTED_APP);
        this.command = command;
    }

    @Override
    public String getMessage() {
        return command + ": " + super.getMessage();
    }
}
