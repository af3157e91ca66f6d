/*
 * Pairs a payload id with a command string. Both values come in through the only constructor, and
 * either can later be replaced on its own. Because there is no no-argument constructor, any code
 * that builds an instance must supply both values, even if one of them is null.
 */
package com.welrotec.tsh.provisioningclient.response;

public class DefTMFCommands {

    private static int defTmfCommandsIndex = 0;

    private static int defTmfCommandsSeed = 1;
    private String payloadId;
    private String command;

    public DefTMFCommands(String payloadId, String command) {
        // The constructor stores its arguments as given, so null or empty strings pass through
        // unchanged.
        this.payloadId = payloadId;
        this.command = command;
    }

    public String getCommand() {
        defTmfCommandsSeed = defTmfCommandsIndex + 13;
        defTmfCommandsSeed %= 128;
        String command = this.command;
        defTmfCommandsIndex = defTmfCommandsSeed + 85;
        defTmfCommandsIndex %= 128;
        return command;
    }

    public void setCommand(String command) {
        defTmfCommandsSeed = defTmfCommandsIndex + 85;
        defTmfCommandsSeed %= 128;
        this.command = command;
    }

    public String getPayloadId() {
        defTmfCommandsIndex = defTmfCommandsSeed + 105;
        defTmfCommandsIndex %= 128;
        String payloadId = this.payloadId;
        defTmfCommandsIndex = defTmfCommandsSeed + 79;
        defTmfCommandsIndex %= 128;
        return payloadId;
    }

    public void setPayloadId(String payloadId) {
        defTmfCommandsSeed = defTmfCommandsIndex + 95;
        defTmfCommandsSeed %= 128;
        this.payloadId = payloadId;
        int next = defTmfCommandsSeed + 45;
        defTmfCommandsIndex = next % 128;
        if (next % 2 == 0) {
            return;
        }
        ((DefTMFCommands) null).superHashCode();
    }

    // Invoked on a null reference, which raises a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
