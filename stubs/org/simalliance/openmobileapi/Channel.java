// Stand-in for the SIMalliance Open Mobile API channel (device library), over devicestub.SecureElementSimulator.
package org.simalliance.openmobileapi;

import devicestub.SecureElementSimulator;

import java.io.IOException;

/**
 * selectNext always returns false without sending anything, whereas the real Channel selects the
 * next applet matching the AID; transmit checks only closure and length.
 */
public class Channel {
    private final Session session;
    private final boolean basic;
    private final SecureElementSimulator.Applet[] selected = new SecureElementSimulator.Applet[1];
    private boolean closed;
    byte[] selectResponse;

    Channel(Session session, boolean basic) {
        this.session = session;
        this.basic = basic;
    }

    byte[] exchange(byte[] apdu) {
        return session.getReader().element.process(selected, apdu);
    }

    public byte[] transmit(byte[] command) throws IOException {
        if (closed) {
            throw new IllegalStateException("channel is closed");
        }
        if (command == null || command.length < 4) {
            throw new IllegalArgumentException("command must not be shorter than 4 bytes");
        }
        return exchange(command);
    }

    public byte[] getSelectResponse() {
        return selectResponse;
    }

    public boolean selectNext() throws IOException {
        return false;
    }

    public Session getSession() {
        return session;
    }

    public boolean isBasicChannel() {
        return basic;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (!closed) {
            closed = true;
            session.channelClosed(this);
        }
    }
}
