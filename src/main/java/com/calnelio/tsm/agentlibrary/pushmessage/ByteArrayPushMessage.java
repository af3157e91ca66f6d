package com.calnelio.tsm.agentlibrary.pushmessage;

import com.calnelio.tsm.agentlibrary.core.AgentState;
import com.calnelio.tsm.agentlibrary.proxy.PALProcessException;

/**
 * Implementation of PushMessage in TLV format
 */
final class ByteArrayPushMessage implements PushMessage {
    private byte[] data;

    /**
     * Constructor
     *
     * @param data The payload raw data.
     */
    public ByteArrayPushMessage(byte[] data) {
        // The array reference is kept, not copied, so changes made before parse() are seen.
        this.data = data;
    }

    /**
     * Parse the push message
     *
     * @return The parsed result produced by the {@link TlvPushMessageParser}
     * or {@code null} if parsing data are null
     */
    @Override
    public final AgentState parse() throws PALProcessException {
        AgentState result = null;
        // Null data yields null without creating a parser. Other input is left to
        // TlvPushMessageParser, which returns null on bad input.
        if (null != data) {
            TlvPushMessageParser parser = new TlvPushMessageParser(data);
            result = parser.parse();
        }
        return result;
    }
}
