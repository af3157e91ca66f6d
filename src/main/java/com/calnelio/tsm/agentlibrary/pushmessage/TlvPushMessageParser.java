/*
 * Walks a BER-TLV byte array that must begin with tag 0x81, reading each tag and length through
 * TlvReader and collecting a string from tag 0x8C and a sequence number and time of day from tag
 * 0x86 into an AgentState. Tags 0x81, 0x83 and 0x89 are entered rather than skipped, so their
 * values are read as further TLVs, while 0x8A and 0x8B are stepped over. Any other tag, a negative
 * length or a 0x81 length that does not reach the end of the data makes the result null.
 */
package com.calnelio.tsm.agentlibrary.pushmessage;

import com.calnelio.tsm.agentlibrary.core.AgentState;
import com.calnelio.tsm.agentlibrary.core.TlvReader;

/**
 * Parser for push messages in TLV format.
 */
final class TlvPushMessageParser {

    /**
     * Holds the tag being handled; the loop stops once readByte yields -1.
     */
    private int tag = -1;
    /**
     * Defaults used when 0x8C or 0x86 never appear, so a message with neither still gives an
     * AgentState with an empty password and zero times; these fields also keep their values across
     * calls, which is why an instance is meant for one parse.
     */
    private String text = "";
    private long sequenceNumber = 0L;
    private long timestampMillis = 0L;

    private int valueOffset = -1;
    private int valueLength = -1;

    private TlvReader reader;

    private byte[] data;

    TlvPushMessageParser(byte[] data) {
        this.data = data;
    }

    /**
     * Parse the push message. This method should only be used once and then the instance may be
     * discarded.
     *
     * @return the parsed result as a {@link AgentState} instance or {@code null} if the TLV does not
     * start with tag 0x81 or there is a parsing error.
     */
    final AgentState parse() {
        AgentState task = null;
        boolean isParsing;
        reader = new TlvReader(data);
        tag = reader.readByte();
        if (tag == 0x81) {
            try {
                isParsing = true;
                while ((tag != -1) && isParsing) {
                    // A negative length ends the loop with isParsing false, so the result is null.
                    valueLength = reader.readBerInt();
                    valueOffset = reader.getPosition();
                    isParsing = (valueLength >= 0);
                    if (isParsing) {
                        boolean needsToSkip = false;
                        switch (tag) {
                            case 0x8C:
                                text = TlvReader.decodeString(data, valueOffset, valueLength);
                                needsToSkip = true;
                                break;
                            case 0x86:
                                sequenceNumber = TlvReader.readInt(data, valueOffset, 2);
                                // Bytes 4, 5 and 6 of the value are taken as hours, minutes and
                                // seconds; for 1, 2 and 3 this gives 1000 * (3600 + 120 + 3) =
                                // 3,723,000. Bytes 2 and 3 are not read.
                                timestampMillis = 1000L * ((TlvReader.readInt(data, valueOffset + 4, 1) *
                                        3600) + (TlvReader.readInt(data, valueOffset + 5, 1) * 60) +
                                        TlvReader.readInt(data, valueOffset + 6, 1));
                                needsToSkip = true;
                                break;
                            case 0x81:
                                // The 0x81 value must run exactly to the end of data; for a
                                // 10-byte array whose value starts at offset 2, the length must be
                                // 8.
                                if ((data.length - valueOffset) != valueLength) {
                                    isParsing = false;
                                }
                                break;
                            case 0x8A:
                            case 0x8B:
                                needsToSkip = true;
                                break;
                            case 0x83:
                            case 0x89:
                                break;
                            default:
                                isParsing = false;
                                needsToSkip = true;
                        }
                        if (needsToSkip)
                            reader.skip(valueLength);
                        tag = reader.readByte();
                    } else {
                        tag = -1;
                    }
                }
                // isParsing is still true only when the data ran out without an error, so any
                // earlier stop leaves task null.
                if (isParsing) {
                    task = new AgentState();
                    task.setPassword(text);
                    task.setStartTime(sequenceNumber);
                    task.setTimestamp(timestampMillis);
                }
            } finally {
                // Runs even if TlvReader throws, so the reader is cleared on every path.
                reader.clear();
            }
        } else {
            reader.clear();
        }
        return task;
    }
}
