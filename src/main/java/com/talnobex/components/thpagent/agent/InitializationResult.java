package com.talnobex.components.thpagent.agent;

/**
 * Result of NativeWrapper.otainit: the return code (1 on success) and the TEE client actually
 * used (a TEEClients value).
 */
public class InitializationResult {

    private final int returnCode;
    private final int teeUsed;

    public InitializationResult(int returnCode, int teeUsed) {
        this.returnCode = returnCode;
        this.teeUsed = teeUsed;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getTeeUsed() {
        return teeUsed;
    }
}
