package de.ixmevex.mobilekey;

/**
 * Result of acquiring a session on a secure element.
 */
public interface SessionAcquiringCallback extends MobileKeyCallback {

    /**
     * The session was acquired; a connection can now be opened.
     */
    void onSessionAcquiringSuccessful();

    /**
     * No session could be acquired (service not bound or element not available).
     */
    void onSessionAcquiringFailed();
}
