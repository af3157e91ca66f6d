package com.talnobex.tsdk;

/**
 * Input and output memory reference of a trustlet command: buffer holds the input, the trustlet
 * overwrites it with its output and sets length to the number of output bytes.
 */
public class MemRefInOut {

    public byte[] buffer;
    public int length;

    public MemRefInOut(byte[] buffer) {
        this.buffer = buffer;
        this.length = buffer == null ? 0 : buffer.length;
    }
}
