/*
 * Like DefTMFCommands, it pairs a payload id with a command, and it adds an integer order. The
 * class is final, and its single constructor takes all three values, so every instance starts with
 * an order, a payload id and a command as given.
 */
package com.welrotec.tsh.provisioningclient.response;

public final class TMFCommand {

    private static int tmfCommandIndex = 0;

    private static int tmfCommandSeed = 1;
    /**
     * Stored as given by the constructor or setOrder, with no range check. Nothing in this class
     * sorts by it or compares it.
     */
    private int order;
    /**
     * Spelled payloadID with a capital D, unlike payloadId in DefTMFCommands. The accessor names
     * therefore differ between the two types: getPayloadID here and getPayloadId there.
     */
    private String payloadID;
    private String command;

    public TMFCommand(int order, String payloadID, String command) {
        // The constructor assigns all three fields directly and does not check any of them, so
        // null strings are accepted.
        this.order = order;
        this.payloadID = payloadID;
        this.command = command;
    }

    public final int getOrder() {
        int next = tmfCommandSeed + 57;
        tmfCommandIndex = next % 128;
        int order;
        if (next % 2 == 0) {
            order = this.order;
        } else {
            order = this.order;
            ((TMFCommand) null).superHashCode();
        }
        tmfCommandIndex = tmfCommandSeed + 15;
        tmfCommandIndex %= 128;
        return order;
    }

    public final void setOrder(int order) {
        int index = tmfCommandIndex;
        tmfCommandSeed = index + 105;
        tmfCommandSeed %= 128;
        this.order = order;
        tmfCommandSeed = index + 45;
        tmfCommandSeed %= 128;
    }

    public final String getPayloadID() {
        tmfCommandSeed = tmfCommandIndex + 109;
        tmfCommandSeed %= 128;
        return payloadID;
    }

    public final void setPayloadID(String payloadID) {
        int next = tmfCommandSeed + 9;
        tmfCommandIndex = next % 128;
        boolean odd = next % 2 != 0;
        this.payloadID = payloadID;
        if (!odd) {
            return;
        }
        ((TMFCommand) null).superHashCode();
    }

    public final String getCommand() {
        tmfCommandSeed = tmfCommandIndex + 85;
        tmfCommandSeed %= 128;
        String command = this.command;
        int next = tmfCommandSeed + 29;
        tmfCommandIndex = next % 128;
        if (next % 2 == 0) {
            return command;
        }
        ((TMFCommand) null).superHashCode();
        return command;
    }

    public final void setCommand(String command) {
        tmfCommandIndex = tmfCommandSeed + 71;
        tmfCommandIndex %= 128;
        this.command = command;
        tmfCommandSeed = tmfCommandIndex + 13;
        tmfCommandSeed %= 128;
    }

    // Invoked on a null reference, which raises a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
