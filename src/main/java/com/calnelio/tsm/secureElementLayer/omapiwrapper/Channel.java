/*
 * Abstract channel to a selected applet; subclasses supply every operation except isClosed.
 */
package com.calnelio.tsm.secureElementLayer.omapiwrapper;

import java.io.IOException;

/**
 * A channel to an applet selected on a secure element.
 */
public abstract class Channel {
    public abstract void close();

    public abstract byte[] getSelectResponse();

    public abstract Session getSession();

    public abstract boolean isBasicChannel();

    public abstract boolean isOpen();

    /**
     * isClosed is always the negation of isOpen, so subclasses only report whether the channel is
     * open.
     */
    public boolean isClosed() {
        return !isOpen();
    }

    public abstract boolean selectNext() throws IOException;

    public abstract byte[] transmit(byte[] apdu) throws IOException;
}
