package de.ixmevex.mobilekey;

import java.util.Collection;

/**
 * Callback to notify fetched {@link MobileKeySecureElement}s.
 */
public interface SecureElementsFetchedCallback extends MobileKeyCallback {

    /**
     * Notifies the fetched {@link MobileKeySecureElement}s.
     *
     * @param secureElements to notify.
     */
    void onSecureElementsFetched(Collection<MobileKeySecureElement> secureElements);

}
