package com.calnelio.tsm.secureElementLayer.manager;

/**
 * A SELECT remembered for a reader: the AID (hex) and the response the secure element gave.
 */
public final class SEResponseData {
    private final String commandHex;
    private final byte[] response;

    public SEResponseData(String commandHex, byte[] response) {
        this.commandHex = commandHex;
        this.response = response;
    }

    public String getCommandHex() {
        return commandHex;
    }

    public byte[] getResponse() {
        return response;
    }
}
