// Stand-in for the SIMalliance Open Mobile API session (device library), over devicestub.SecureElementSimulator.
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Both open methods ignore p2, leaving the SELECT's P2 byte zero, and a logical channel sends no
 * MANAGE CHANNEL and shares the element's single selection; the real API passes p2 and opens a
 * separate logical channel.
 */
public class Session {
    private final Reader reader;
    private final List<Channel> channels = new ArrayList<Channel>();
    private boolean closed;
    private boolean basicInUse;

    Session(Reader reader) {
        this.reader = reader;
    }

    public Reader getReader() {
        return reader;
    }

    public byte[] getATR() {
        return reader.element.getAtr();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closeChannels();
        closed = true;
    }

    public void closeChannels() {
        List<Channel> copy;
        synchronized (channels) {
            copy = new ArrayList<Channel>(channels);
        }
        for (Channel c : copy) {
            c.close();
        }
    }

    public Channel openBasicChannel(byte[] aid) throws IOException {
        return openBasicChannel(aid, (byte) 0x00);
    }

    public Channel openBasicChannel(byte[] aid, byte p2) throws IOException {
        synchronized (channels) {
            if (basicInUse) {
                return null;
            }
            Channel c = open(aid, true);
            basicInUse = true;
            return c;
        }
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        return openLogicalChannel(aid, (byte) 0x00);
    }

    public Channel openLogicalChannel(byte[] aid, byte p2) throws IOException {
        synchronized (channels) {
            return open(aid, false);
        }
    }

    private Channel open(byte[] aid, boolean basic) throws IOException {
        if (closed) {
            throw new IllegalStateException("session is closed");
        }
        Channel channel = new Channel(this, basic);
        if (aid != null && aid.length > 0) {
            byte[] select = new byte[5 + aid.length];
            select[1] = (byte) 0xA4;
            select[2] = 0x04;
            select[4] = (byte) aid.length;
            System.arraycopy(aid, 0, select, 5, aid.length);
            byte[] response = channel.exchange(select);
            int sw = ((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF);
            if (sw == 0x6A82) {
                throw new NoSuchElementException("Applet not found");
            }
            if (sw != 0x9000) {
                throw new IOException("SELECT failed: " + Integer.toHexString(sw));
            }
            channel.selectResponse = response;
        }
        channels.add(channel);
        return channel;
    }

    void channelClosed(Channel channel) {
        synchronized (channels) {
            channels.remove(channel);
            if (channel.isBasicChannel()) {
                basicInUse = false;
            }
        }
    }
}
