package de.ixmevex.mobilekey;

/**
 * Callback to notify a changed cardlet present flag.
 */
public interface SecureElementCardletPresentUpdateCallback extends MobileKeyCallback {

    /**
     * Notifies the update of the cardlet present flag of a secure element.
     *
     * @param secureElement that was updated.
     */
    void onSecureElementCardletPresentUpdated(MobileKeySecureElement secureElement);

}
