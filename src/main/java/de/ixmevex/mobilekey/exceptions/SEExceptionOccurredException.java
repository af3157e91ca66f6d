/*
 * Wraps a secure element layer exception as the module's checked error.
 */
package de.ixmevex.mobilekey.exceptions;

import com.calnelio.tsm.secureElementLayer.protocol.SEException;

public class SEExceptionOccurredException extends MobileKeyException {

    private static final long serialVersionUID = 3100082717438285965L;

    public SEExceptionOccurredException(SEException cause) {
        super(cause);
    }

    /**
     * The cast holds because the only constructor sets the cause to an SEException, and a cause
     * set through the constructor cannot be replaced later.
     */
    @Override
    public synchronized SEException getCause() {
        //noinspection ConstantConditions
        return (SEException) super.getCause();
    }

}
