package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * A connection to one secure element: opens a session, exchanges APDUs and reads its identifiers.
 */
public interface ISEConnection {
    void open() throws SEException;

    void close() throws SEException;

    byte[] exchangeData(byte[] data) throws SEException;

    /**
     * The last command and response, as hex strings.
     */
    String[] getLastExchangedData();

    SEConnectionStatus getStatus();

    String getUniqueID() throws SEException;

    String getUniqueID(int idType) throws SEException;

    String getVersions() throws SEException;
}
