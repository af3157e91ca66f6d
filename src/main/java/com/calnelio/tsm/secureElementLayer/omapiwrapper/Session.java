/*
 * Abstract session that opens basic or logical channels to an applet by AID; concrete subclasses
 * supply every operation.
 */
package com.calnelio.tsm.secureElementLayer.omapiwrapper;

import java.io.IOException;

/**
 * A session on a secure element reader.
 */
public abstract class Session {
    public abstract void close();

    public abstract void closeChannels();

    public abstract byte[] getATR();

    public abstract Reader getReader();

    public abstract boolean isClosed();

    public abstract Channel openBasicChannel(byte[] aid) throws IOException;

    /**
     * The p2 overloads pass an explicit SELECT P2 byte; the overloads without it leave that choice
     * to the subclass.
     */
    public abstract Channel openBasicChannel(byte[] aid, byte p2) throws IOException;

    public abstract Channel openLogicalChannel(byte[] aid) throws IOException;

    public abstract Channel openLogicalChannel(byte[] aid, byte p2) throws IOException;
}
