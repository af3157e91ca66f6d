package de.ixmevex.mobilekey;

import de.ixmevex.mobilekey.exceptions.MobileKeyException;

/**
 * Callback to notify the result of a APDU exchange to the cardlet.
 */
public interface TransmitCommandsCallback {

    /**
     * Notifies the overall success of a transmit commands function call.
     *
     * @param responses that were evoked to the given transmit commands.
     */
    void onCommandsTransmissionResult(byte[][] responses);

    /**
     * Notifies the overall failure of a transmit commands function call.
     *
     * @param failureReason that caused this method to be called.
     */
    void onCommandsTransmissionFailed(@TransmitFailure int failureReason);

    /**
     * Is called when a partial success is reached, that means that not all commands could be sent, which
     * leads to an error. Therefore, this method is called passing the error that occurred as well as the
     * responses that were received until the error occurred.
     *
     * @param exception  to notify.
     * @param receivedResponses that were received until the error occurred.
     */
    void onError(MobileKeyException exception, byte[][] receivedResponses);
}
