package com.talnobex.teec4java;

/**
 * Return status and origin of a TEEC call, filled in by the TEE client.
 */
public final class NativeReturn {

    private int status;
    private int origin;

    public int getStatus() {
        return status;
    }

    public int getOrigin() {
        return origin;
    }

    public void set(int status, int origin) {
        this.status = status;
        this.origin = origin;
    }
}
