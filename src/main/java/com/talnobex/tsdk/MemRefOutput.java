package com.talnobex.tsdk;

/**
 * Output memory reference of a trustlet command: the trustlet writes into buffer and sets length
 * to the number of bytes written.
 */
public class MemRefOutput {

    public byte[] buffer;
    public int length;

    public MemRefOutput(int size) {
        this(new byte[size]);
    }

    public MemRefOutput(byte[] buffer) {
        this.buffer = buffer;
        this.length = 0;
    }
}
