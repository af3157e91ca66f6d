package de.ixmevex.mobilekey;

/**
 * Result of opening a connection to a secure element.
 */
public interface OpenConnectionCallback extends MobileKeyCallback {

    /**
     * The connection is open; commands can be transmitted.
     */
    void onConnectionOpenedSuccess();

    /**
     * The connection could not be opened.
     *
     * @param failure the reason, one of the {@link TransmitFailure} values.
     */
    void onConnectionOpeningFailed(@TransmitFailure int failure);
}
