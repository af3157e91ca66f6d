package com.talnobex.components.thpagent.agent;

/**
 * Answer of the TAM server for an encrypted TA: the unblock SD command and the encrypted
 * symmetric key of the TA binary.
 */
class EncryptedTAUnblockCommands {

    private final byte[] unblockCommand;
    private final byte[] encryptedSymmetricKey;

    EncryptedTAUnblockCommands(byte[] unblockCommand, byte[] encryptedSymmetricKey) {
        this.unblockCommand = unblockCommand;
        this.encryptedSymmetricKey = encryptedSymmetricKey;
    }

    byte[] getUnblockCommand() {
        return unblockCommand;
    }

    byte[] getEncryptedSymmetricKey() {
        return encryptedSymmetricKey;
    }
}
