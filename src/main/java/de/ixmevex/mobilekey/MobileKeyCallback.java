package de.ixmevex.mobilekey;

import de.ixmevex.mobilekey.exceptions.MobileKeyException;

/**
 * Callback through which a MobileKeyException is notified.
 */
public interface MobileKeyCallback {

    /**
     * To be called in case of an error.
     *
     * @param exception is the occurred error.
     */
    void onError(MobileKeyException exception);

}
