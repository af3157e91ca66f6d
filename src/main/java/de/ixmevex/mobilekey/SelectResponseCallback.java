package de.ixmevex.mobilekey;

/**
 * Callback to notify the result of the initial cardlet selection.
 */
public interface SelectResponseCallback extends MobileKeyCallback {

    /**
     * Is called when the selection was successful.
     *
     * @param selectionResponse  that is the response to the original select command.
     */
    void onSelectResponseReceiveSucceeded(byte[] selectionResponse);
}
